package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.StaticText;
import com.minetro.vitax.gui.WindowUtils;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;
import com.jhlabs.image.BoxBlurFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImageOp;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationAction;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.BindingListener;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.effect.BufferedImageOpEffect;
import org.jdesktop.jxlayer.plaf.effect.LayerEffect;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A specialized Root Pane which shows a header, a content area and a button
 * bar.
 *
 */
public class VxRootPane extends JRootPane {
	/**
	 * Represents a glue component in the list of action names which separates
	 * the buttons on the left from the buttons on the right.
	 */
	public static final String GLUE = new String("ACTION_FILLER_GLUE");

	/**
	 * Represents a strut component in the list of action names which adds a
	 * gap between buttons.
	 */
	public static final String STRUT = new String("ACTION_FILLER_STRUT");

	/**
	 * The {@link InputMap} and {@link ActionMap} constant for the default
	 * button pressed call.
	 */
	private static final String defaultActionName = "DEFAULT_BUTTON_PRESSED";

	/**
	 * The {@link InputMap} and {@link ActionMap} constant for the cancel button
	 * pressed call.
	 */
	private static final String cancelActionName = "CANCEL_BUTTON_PRESSED";

	/** UID for serialization. */
	private static final long serialVersionUID = 872192360575349019L;

	/** Logging facility */
	private static final Logger log = LoggerFactory.getLogger(VxRootPane.class);

	/**
	 * These are key suffixes appended to the header property with a dot, e.g. "page.description".
	 */
	private static final String HEADER_TITLE = "title";
	private static final String HEADER_DESCRIPTION = "description";
	private static final String HEADER_ICON = "icon";

	private JXLayer<JComponent> lockableContentPane;

	/** Content pane */
	private JPanel contentPane;

	/** A blurring UI used to prevent user actions while performing tasks */
	private LockableUI contentLock;

	/** The header part of a {@link VxRootPane} */
	public VxHeader header;

	/** The contents of the content pane. */
	private Container content;

	/** The button bar. */
	private JComponent buttonBar;

	/**
	 * The actions of the buttons in the button bar, indexed like the action
	 * names.
	 * <p>
	 * TODO : check if this and {@link #buttons} can be united.
	 */
	private Action[] actions;

	/**
	 * The buttons of the button bar by action name.
	 * <p>
	 * TODO : check if this and {@link #actions} can be united.
	 */
	private Map<String, JButton> buttons;

	/** The {@link BindingGroup} needed for button bar actions. */
	private BindingGroup bindingGroup;

	/**
	 * Map of menu and their respective enabled state that have been stored
	 * during content locking.
	 */
	private final transient Map<JMenu, Boolean> menuState = new HashMap<JMenu, Boolean>();

	/** Whether to auto-close this view when a button is pressed. */
	private final boolean autoClose;

	/**
	 * This only decides whether setHeader adds a separator below the header.
	 */
	private boolean g3Look;

	/**
	 * Whether this component has already been completely initialized. This is
	 * used to prevent premature operations, e.g. by BeansBinding, which might
	 * trigger crashes in Swing.
	 */
	private boolean initialized = false;

	private VxHtmlTools html;

	/**
	 * Creates a new instance of this region.
	 *
	 * @param controller
	 *            the instance containing action methods, if null the root pane
	 *            itself will be used
	 * @param autoClose
	 *            whether to auto-close the associated window when a button is
	 *            pressed or not
	 * @param actionNames
	 *            the action names of the buttons as defined in a control class
	 */
	public VxRootPane(Object controller, boolean autoClose, String... actionNames) {
		this(controller, autoClose, false, actionNames);
	}

	/**
	 * Creates a new instance of this region.
	 *
	 * @param controller
	 *            the instance containing action methods, if null the root pane
	 *            itself will be used
	 * @param autoClose
	 *            whether to auto-close the associated window when a button is
	 *            pressed or not
	 * @param assistant
	 *            indicates whether the current page is to be displayed in
	 *            assistant mode or not
	 * @param actionNames
	 *            the action names of the buttons as defined in a control class
	 */
	public VxRootPane(Object controller, boolean autoClose, boolean assistant, String... actionNames) {
		this(controller, autoClose, assistant, false, actionNames);
	}

	/**
	 * Creates a new instance of this region.
	 *
	 * @param controller
	 *            the instance containing action methods, if null the root pane
	 *            itself will be used
	 * @param autoClose
	 *            whether to auto-close the associated window when a button is
	 *            pressed or not
	 * @param assistant
	 *            indicates whether the current page is to be displayed in
	 *            assistant mode or not
	 * @param g3Look
	 *            only based on the G3 look&feels, header has a different style
	 * @param actionNames
	 *            the action names of the buttons as defined in a control class
	 */
	public VxRootPane(Object controller, boolean autoClose, boolean assistant, boolean g3Look, String... actionNames) {
		// This is read by every button wrapper when its action finishes.
		this.autoClose = autoClose;
		this.g3Look = g3Look;
		// Initialize content of this page
		initContent(controller, assistant, actionNames);

		// Create new binding group
		initBindingGroup();

		// Add some key bindings
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Call cancel button when escape has been pressed
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cancelActionName);

		// Set last on purpose: until this flag is true, getContentPane, setContentPane and addImpl
		// fall through to JRootPane, so the JRootPane constructor can install its own panes. After
		// it is set, every add on this root pane lands in the content panel instead.
		initialized = true;
	}

	/**
	 * Initializes the content of this class.
	 *
	 * @param controller
	 *            the instance containing action methods, if null the root pane
	 *            itself will be used
	 * @param assistant
	 *            indicates whether the current page is to be displayed in
	 *            assistant mode or not
	 * @param actionNames
	 *            the action names of the buttons as defined in a control class.
	 */
	private void initContent(Object controller, boolean assistant, final String... actionNames) {
		// Initialize content area
		content = new JPanel(new BorderLayout());
		((JPanel) content).setBorder(BorderFactory.createEmptyBorder(6, 15, 6, 15));

		// There is no header until setHeader is called; removeHeader relies on null meaning
		// nothing to remove.
		header = null;

		// Create the button bar
		buttonBar = createButtonBar(controller, assistant, actionNames);

		// Create the content panel
		contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		// Use the content area as the main content pane
		contentPane.add(content, BorderLayout.CENTER);
		contentPane.add(buttonBar, BorderLayout.SOUTH);

		// Wrap the content panel in a lockable layer
		contentLock = new LockableUI();
		// The layer wraps the whole panel, so the header, content and button bar are all blurred
		// and blocked together.
		lockableContentPane = new JXLayer<JComponent>(contentPane, contentLock);

		// Lock effect
		LayerEffect effect = new BufferedImageOpEffect(new BufferedImageOp[] { new BoxBlurFilter(1, 1, 8) });
		// BoxBlurFilter(1, 1, 8) blurs with a radius of 1 pixel horizontally and vertically,
		// applied in 8 iterations.
		contentLock.setLockedEffects(new LayerEffect[] { effect });

		// We need this to replace the default content pane of the stock root
		// pane implementation
		super.setContentPane(lockableContentPane);
	}

	public VxHtmlTools getHtml() {
		return html;
	}

	public void setHtml(VxHtmlTools html) {
		this.html = html;
	}

	/**
	 * This rebuilds actions, buttons and the Enter/Escape bindings along with the bar, so earlier
	 * JButton references from getButton no longer belong to the shown bar.
	 */
	public void resetButtons(Object controller, boolean assistant, final String... actionNames) {
		// Remove previous button bar
		contentPane.remove(buttonBar);

		// Create a new button bar
		buttonBar = createButtonBar(controller, assistant, actionNames);
		contentPane.add(buttonBar, BorderLayout.SOUTH);
	}

	/**
	 * Initializes a new {@link BindingGroup} which will be used for all
	 * bindings.
	 */
	private void initBindingGroup() {
		bindingGroup = new BindingGroup();
		// Each bound binding gets a listener on its source property. Any source change then
		// refreshes all button actions, not only the bound target.
		bindingGroup.addBindingListener(new BindingListener() {
			PropertyStateListener propertyStateChanged = new PropertyStateListener() {
				@Override
				public void propertyStateChanged(PropertyStateEvent evt) {
					log.trace("{} changed. Updating actions.", evt.getSourceProperty());
					// Re-setting the current enabled and selected values fires property changes,
					// so buttons re-read action state that may have changed without an event of
					// its own.
					updateActions();
				}
			};

			private void installListener(Property<Object, ?> property, Object object) {
				property.addPropertyStateListener(object, propertyStateChanged);
			}

			private void uninstallListener(Property<Object, ?> property, Object object) {
				property.removePropertyStateListener(object, propertyStateChanged);
			}

			@Override
			public void bindingBecameBound(Binding binding) {
				installListener(binding.getSourceProperty(), binding.getSourceObject());
			}

			@Override
			public void bindingBecameUnbound(Binding binding) {
				uninstallListener(binding.getSourceProperty(), binding.getSourceObject());
			}

			@Override
			public void sourceChanged(Binding binding, PropertyStateEvent evt) {
				updateActions();
			}

			@Override
			public void targetChanged(Binding binding, PropertyStateEvent evt) {
				updateActions();
			}

			@Override
			public void synced(Binding binding) {
			}

			@Override
			public void syncFailed(Binding binding, Binding.SyncFailure failure) {
			}
		});
	}

	/**
	 * Updates the {@link Action} objects.
	 */
	private void updateActions() {
		// Before a button bar exists there is nothing to refresh.
		if (actions != null) {
			for (Action action : actions) {
				// Struts and glue have no action
				if (action == null) {
					continue;
				}
				// Update enabled state
				action.setEnabled(action.isEnabled());
				// Update selected state as well if necessary
				if (action instanceof ApplicationAction) {
					((ApplicationAction) action).setSelected(((ApplicationAction) action).isSelected());
				}
			}
		}
	}

	/**
	 * Retrieves the {@link BindingGroup} object which is used to bind all
	 * actions involving a binding.
	 *
	 * @return the {@link BindingGroup} object belonging to this view
	 */
	public BindingGroup getBindingGroup() {
		return bindingGroup;
	}

	/**
	 * Creates the header for an application view.
	 *
	 * @param resourceBundle
	 *            the resource bundle which holds all descriptions for the
	 *            header, or null to use the resource map of this class
	 * @param property
	 *            the property identifier for the title and description
	 * @param netId
	 *            the project information used for the header
	 * @param args
	 *            the arguments which should be used instead of param1, param2 in the used header title and description
	 */
	public void setHeader(Class<?> resourceBundle, String property, DssProject netId, String... args) {
		// Removing first keeps at most one header panel in the north slot.
		removeHeader();

		// A null bundle falls back to the runtime class's own resources. A plain VxRootPane has
		// none, so only subclasses may pass null.
		if (resourceBundle == null) {
			if (this.getClass().equals(VxRootPane.class)) {
				throw new IllegalArgumentException("You must pass a valid ResourceMap to VxView.setHeader()");
			}
			resourceBundle = this.getClass();
		}

		header = createHeader(resourceBundle, property, netId, args);
		JPanel p = new JPanel(new BorderLayout(6, 0));
		// The G3 look draws its header without the separator line below it.
		if (!g3Look) {
			p.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
		}
		p.add(header, BorderLayout.CENTER);

		contentPane.add(p, BorderLayout.NORTH);
	}

	public void removeHeader() {
		// Remove previous header if existing
		if (header != null) {
			// The header's parent is the wrapper panel built in setHeader; removing that wrapper
			// also removes the separator.
			Container p = header.getParent();
			p.getParent().remove(p);
			header = null;
		}
	}

	/**
	 * Creates the header container.
	 *
	 * @param resourceBundle
	 *            the resource bundle containing the header information
	 * @param property
	 *            the property identifier for the title and description
	 * @param netId
	 *            the project information
	 * @param args
	 *            the arguments for the header title and description
	 * @return a fully initialized and functional {@link VxHeader} object
	 */
	private VxHeader createHeader(Class<?> resourceBundle, String property, DssProject netId, String... args) {
		VxHeader header = new VxHeader();
		// get properties from the resource map
		ResourceMap r = Application.getInstance().getContext().getResourceMap(resourceBundle, Object.class);

		// apply header title
		String s = r.getString(property + "." + HEADER_TITLE);
		// A missing key does not fail. It shows an HTML hint naming the expected key and
		// properties file. Example: property "page" looks for "page.title".
		if (s == null) {
			s = "<html>No title found. You should add a property named '" + property + "."
					+ HEADER_TITLE + "' to the file<br>" + getResourceBundleName(resourceBundle)
					+ "<br>or pass a ResourceMap containing this property to VxView.setHeader().";
		} else {
			// Placeholders are filled from args before the HTML tool runs, so formatted values
			// also go through replacePlaceholders.
			s = StringTools.formatMessage(s, (Object[]) args);
		}
		// The html tool is applied only while building the header; setting it later does not
		// change an existing header.
		if (html != null) {
			s = html.replacePlaceholders(s);
		}
		header.setTitle(netId, s);

		// apply header description
		s = r.getString(property + "." + HEADER_DESCRIPTION);
		if (s == null) {
			s = "<html>No description found. You should add a property named '" + property + "."
					+ HEADER_DESCRIPTION + "' to the file<br>" + getResourceBundleName(resourceBundle)
					+ "<br>or pass a ResourceMap containing this property to VxView.setHeader().";
		} else {
			s = StringTools.formatMessage(s, (Object[]) args);
		}
		if (html != null) {
			s = html.replacePlaceholders(s);
		}
		header.setDescription(netId, s);

		// An empty description still gets the minimum height of an empty StaticText, so the header
		// does not collapse.
		if (StringTools.isEmpty(header.getDescription().getText())) {
			header.getDescription().setMinimumSize(new StaticText("").getPreferredSize());
		}

		// apply header icon
		s = r.getString(property + "." + HEADER_ICON);
		// Only the Application.logo64 fallback is suppressed for the ESERVICES and AMK networks;
		// an explicit icon property is still used.
		if (s == null || s.isEmpty()) { // or use Application logo
			s = r.getString("Application.logo64");

			if (netId != null) {
				if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId.getNetId())) {
					s = null;
				} else if (NetworkType.AMK.getNetId().equalsIgnoreCase(netId.getNetId())) {
					s = null;
				}
			}
		}
		if (s != null) {
			URL iconResource = null;
			// A name containing '/' is looked up from the classpath root via the system class
			// loader. Its leading '/' is stripped because ClassLoader resource names have none.
			if (s.indexOf('/') >= 0) {
				// try to find absolute resource URL
				if (s.startsWith("/")) {
					s = s.substring(1);
				}
				iconResource = ClassLoader.getSystemResource(s);
			} else {
				// try to find relative resource URL
				String resolvedName = "resources/" + s;
				// A plain name resolves against the package of resourceBundle. Example: "logo.png"
				// for a.b.Foo becomes a/b/resources/logo.png.
				iconResource = resourceBundle.getResource(resolvedName);
			}
			// An icon that cannot be found is skipped without error, and the header has no icon.
			if (iconResource != null) {
				header.setIcon(new ImageIcon(iconResource));
			}
		}

		return header;
	}

	/**
	 * Returns a String identifying the location of the resource bundle file for
	 * a given class.
	 *
	 * @param cls
	 *            the class which resource bundle name needs to be determined
	 * @return a String representing the resource bundle file name for this
	 *         class
	 */

	private String getResourceBundleName(Class<?> cls) {
		String className = cls.getName();
		// Example: class a.b.Foo gives "a.b.resources.Foo.properties". This is used only in the
		// missing-property hint text.
		return cls.getPackage().getName() + ".resources." + className.substring(className.lastIndexOf('.') + 1)
				+ ".properties";
	}

	/**
	 * Returns the contents of the content pane.
	 * <p>
	 * <strong>NOTE</strong> : Returns the actual content pane, not the layer
	 * for the look and disabled actions !
	 *
	 * @return the content pane of this {@link VxRootPane}
	 */
	@Override
	public Container getContentPane() {
		// We return the content here to allow the client app
		// to add components and set font settings. The actual
		// ordering of components is done by VxRootPane.
		if (!initialized) {
			// During JRootPane construction this returns the real pane, because content does not
			// exist yet.
			return super.getContentPane();
		}
		return content;
	}

	/**
	 * Sets the contents of the content pane.
	 * <p>
	 * <strong>NOTE</strong> : Sets the actual content pane, not the layer for
	 * the look and disabled actions !
	 *
	 * @param contentPane
	 *            the new content pane
	 */
	@Override
	public void setContentPane(Container contentPane) {
		// We want everything added to the content pane to go to the content,
		// which is placed in the actual content pane. This is to
		// allow the client app to add custom components.
		if (!initialized) {
			super.setContentPane(contentPane);
		} else {
			// The old content is removed before the new one takes the center slot, so the content
			// panel never holds two children in CENTER.
			if (content != null) {
				this.contentPane.remove(content);
			}
			content = contentPane;
			if (content == null) {
				throw new IllegalArgumentException("Content pane cannot be null");
			}
			this.contentPane.add(content, BorderLayout.CENTER);
		}
	}

	/**
	 * {@inheritDoc} <strong>NOTE</strong> : Adds content to the actual content
	 * pane, not the layer for the look and disabled actions !
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// We want everything added to the root pane to go to the content,
		// which is placed in the actual content pane. This is to
		// allow the client app to add custom components.
		if (!initialized) {
			super.addImpl(comp, constraints, index);
		} else {
			// After construction, components added to the root pane go into the content panel, not
			// beside the layered pane.
			content.add(comp, constraints, index);
		}
	}

	/**
	 * Creates a button bar.
	 *
	 * @param controller
	 *            the instance containing action methods, if null the root pane
	 *            itself will be used
	 * @param assistant
	 *            indicates whether the current page is to be displayed in
	 *            assistant mode or not
	 * @param actionNames
	 *            the action names of the buttons as defined in a control class
	 * @return a button bar
	 */
	private JComponent createButtonBar(Object controller, boolean assistant, String[] actionNames) {
		String defaultAction = null;
		String cancelAction = null;

		ApplicationActionMap actionMap = Application.getInstance().getContext()
				.getActionMap(Object.class, controller != null ? controller : this);

		List<JComponent> leftButtons = null;
		List<JComponent> rightButtons = null;
		List<JComponent> currentButtons = new ArrayList<JComponent>();

		// Its length is the number of names, fillers included. The window close listener relies on
		// this length: zero disposes directly, one invokes actions[0].
		actions = new Action[actionNames.length];

		// Map to hold references by action name
		buttons = new HashMap<String, JButton>();

		// The index counts every entry, including struts, glue and nulls, so actions has one slot
		// per name and filler slots stay null. Default and cancel are picked by a separate count of
		// real buttons, so {GLUE, "ok", "cancel"} makes "ok" the default and "cancel" the cancel.
		int i = 0;
		int buttonIndex = 0;
		for (String actionName : actionNames) {
			// A null entry or STRUT becomes a null placeholder, which the layout turns into a
			// fixed 12 pixel gap.
			if (actionName == null || actionName.equals(STRUT)) {
				// Use null as a supported parameter for struts as well
				currentButtons.add(null);
			} else if (actionName.equals(GLUE)) {
				// Check if glue component occurs multiple times
				if (leftButtons != null) {
					// Only one glue is allowed, because the list before it becomes the left bar
					// and there is only one left side.
					throw new IllegalArgumentException("You cannot add more than one glue component");
				}
				// Add buttons to left side
				leftButtons = currentButtons;
				// Create new currentButtons list for right buttons
				currentButtons = new ArrayList<JComponent>();
			} else {
				// Create button for button bar
				JButton button = new VxButton();
				// Set name to easily identify this button
				button.setName(actionName);
				buttons.put(actionName, button);

				// Retrieve action from action map
				Action action = actionMap.get(actionName);
				if (action == null) {
					throw new IllegalArgumentException("Could not find an action named " + actionName);
				}

				// Wrap the action so that it is ignored while locked and
				// disposes the window afterwards if requested
				// TODO : Check if this method wastes references and is
				// resource-heavy.
				actions[i] = new PerformActionAndDisposeWindow(action);

				// Set action in button
				button.setAction(actions[i]);

				// Store default button and cancel button(the first and second)
				if (buttonIndex == 0) {
					defaultAction = actionName;
					cancelAction = actionName;
				} else if (buttonIndex == 1) {
					cancelAction = actionName;
				}
				buttonIndex++;

				// Add to current buttons
				currentButtons.add(button);
			}
			i++;
		}

		// Everything after the glue, or every entry when there is no glue, goes to the right-hand
		// bar.
		rightButtons = currentButtons;

		// Create left and right button bars
		JComponent leftButtonBar = null;
		JComponent rightButtonBar = null;

		// Create left button bar
		if (leftButtons != null && !leftButtons.isEmpty()) {
			leftButtonBar = createButtonBar(assistant, leftButtons, GroupLayout.Alignment.LEADING);
		}

		// Create right button bar
		if (!rightButtons.isEmpty()) {
			rightButtonBar = createButtonBar(assistant, rightButtons, GroupLayout.Alignment.TRAILING);
		}

		// Special case if we have an assistant view or buttons on the left
		JPanel p = new JPanel(new BorderLayout());

		// With an assistant view or left buttons, the bars sit at the west and east edges. The 100
		// pixel strut in the center keeps at least that much space between them. Otherwise the
		// right bar is centered in a gapless FlowLayout.
		if (assistant || leftButtonBar != null) {
			if (leftButtons != null && !leftButtons.isEmpty()) {
				p.add(leftButtonBar, BorderLayout.WEST);
			}

			if (rightButtonBar != null && !rightButtons.isEmpty()) {
				p.add(Box.createHorizontalStrut(100), BorderLayout.CENTER);
				p.add(rightButtonBar, BorderLayout.EAST);
			}
		} else {
			JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			if (rightButtonBar != null) {
				p2.add(rightButtonBar);
			}
			// The hook runs even when there is no right bar, so overrides must accept a null
			// buttonBar.
			changeButtonPanelStyle(p2, rightButtonBar);
			p.add(p2, BorderLayout.CENTER);
		}

		// Set default and cancel actions
		setDefaultActions(defaultAction, cancelAction);
		return p;
	}

	/**
	 *
	 * @param assistant
	 *            indicates whether the current page is to be displayed in
	 *            assistant mode or not
	 * @param buttons
	 *            the buttons to be placed in the button bar
	 * @param alignment
	 *            the alignment to be used when positioning the buttons
	 * @return a button bar component
	 */
	private JComponent createButtonBar(boolean assistant, List<JComponent> buttons, final GroupLayout.Alignment alignment) {
		JPanel buttonBar = new JPanel();

		GroupLayout.Group vertical = null;
		GroupLayout.SequentialGroup horizontal = null;
		GroupLayout layout = new GroupLayout(buttonBar);
		buttonBar.setLayout(layout);
		// Autocreate container gaps
		layout.setAutoCreateContainerGaps(true);

		// In assistant mode, buttons touch each other except where a strut puts an explicit 12
		// pixel gap.
		if (assistant) {
			// NEVER change this to 'true'
			layout.setAutoCreateGaps(false);
		} else {
			layout.setAutoCreateGaps(true);
		}

		// Vertical group
		vertical = layout.createBaselineGroup(false, true);
		// Horizontal group
		horizontal = layout.createSequentialGroup();

		// Align widgets according to specified alignment orientation.
		GroupLayout.ParallelGroup column = layout.createParallelGroup(alignment, true);
		// The sequential row is nested in a parallel group with the given alignment, so a row
		// narrower than its panel sticks to the leading or trailing edge.
		column.addGroup(alignment, horizontal);
		layout.setHorizontalGroup(column);
		layout.setVerticalGroup(vertical);

		// Now layout the buttons on the horizontal and vertical axis
		for (Component c : buttons) {
			if (c == null) {
				// TODO : Use a few static LayoutStyle.ComponentPlacement
				// instances.
				horizontal.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 12, 12);
			} else {
				horizontal.addComponent(c);
				vertical.addComponent(c);
			}
		}
		return buttonBar;
	}

	/**
	 * Whether content is currently locked, e.g. during a running job.
	 *
	 * @return whether content is currently locked or not
	 */
	public boolean isLocked() {
		return contentLock.isLocked();
	}

	/**
	 * Locks or unlocks the content of this component. While locked, the menus
	 * of the menu bar are disabled.
	 *
	 * @param locked
	 *            whether to lock or unlock this component
	 */
	public void setLocked(boolean locked) {
		if (locked) {
			// This is skipped when already locked, so a second lock cannot overwrite the saved
			// menu states with the disabled ones.
			if (!contentLock.isLocked()) {
				// Disable all menu items if some existed
				JMenuBar menuBar = getJMenuBar();
				if (menuBar != null) {
					// And store their old state if not previously
					// stored
					for (int i = menuBar.getMenuCount() - 1; i >= 0; i--) {
						JMenu menu = menuBar.getMenu(i);
						// Store menu state
						menuState.put(menu, menu.isEnabled());
						// Disable menu
						menu.setEnabled(false);
					}
				}
			}
		} else {
			// Restore previous menu state if it was stored
			JMenuBar menuBar = getJMenuBar();
			if (menuBar != null) {
				for (int i = menuBar.getMenuCount() - 1; i >= 0; i--) {
					JMenu menu = menuBar.getMenu(i);
					Boolean enabled = menuState.get(menu);
					// Only menus saved at lock time are restored; a menu added while locked keeps
					// its own state.
					if (enabled != null) {
						menu.setEnabled(enabled);
					}
				}
			}
			menuState.clear();
		}
		// LockableUI blurs and blocks input to the content. Button actions also check this lock,
		// so Enter and Escape, which go through doClick, are ignored too.
		contentLock.setLocked(locked);
	}

	/**
	 * Disposes the application window which contains this pane if it is
	 * currently shown.
	 */
	private void disposeWindow() {
		// Does only make sense if the window is actually shown
		if (isShowing()) {
			// Disposing only while showing avoids acting on a pane that is not in a visible
			// window.
			Window window = GUI.getWindowForComponent(this);
			if (window != null) {
				window.dispose();
			}
		}
	}

	/**
	 * Creates a default window listener which disposes existing windows when
	 * the close button was pressed.
	 *
	 * @return a window listener that disposes existing windows when the close
	 *         button was pressed.
	 */
	private WindowListener createWindowCloseListener() {
		// The window close button behaves like pressing a button: with no entries it disposes,
		// with exactly one enabled action it runs that action, and otherwise it only beeps. The
		// single action closes the window only if autoClose is set.
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Window has been requested to close. Check if it
				// can be
				// safely disposed
				if (actions.length == 0) {
					// There are no buttons, so simply dispose
					disposeWindow();
				} else if (actions.length == 1 && actions[0].isEnabled()) {
					// There is only one button and it's enabled, so
					// call the action
					actions[0].actionPerformed(new ActionEvent(VxRootPane.this,
							ActionEvent.ACTION_PERFORMED, String.valueOf(actions[0].getValue("Name"))));
				} else {
					// Otherwise give user some feedback on the event
					getToolkit().beep();
				}
			}
		};
	}

	/**
	 * Shows this {@link VxRootPane} in a {@link JDialog} with the desired
	 * {@link Dialog.ModalityType}.
	 *
	 * @param parent
	 *            the parent frame for the dialog
	 * @param title
	 *            the dialog title
	 * @param modality
	 *            the modality of the dialog
	 */
	public void showDialog(JFrame parent, String title, Dialog.ModalityType modality) {
		// The initializer block swaps in this root pane before the dialog is packed, so pack
		// measures this pane.
		JDialog window = new JDialog(parent, title, modality) {
			/** UID for serialization. */
			private static final long serialVersionUID = 7649461848654415960L;

			{
				// Use this root pane in the dialog
				setRootPane(VxRootPane.this);
			}
		};

		// Do not automatically close the window, since the close listener
		// will handle this
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Add close listener if close button was pressed
		window.addWindowListener(createWindowCloseListener());

		window.pack();
		// Taking the packed size as the minimum keeps the user from shrinking the window below its
		// layout.
		window.setMinimumSize(window.getPreferredSize());
		WindowUtils.setLocationRelativeTo(window, parent);
		window.setVisible(true);
	}

	/**
	 * Shows this {@link VxRootPane} in a {@link JFrame}.
	 *
	 * @param title
	 *            the frame title
	 */
	public void showFrame(String title) {
		JFrame window = new JFrame(title) {
			/** UID for serialization. */
			private static final long serialVersionUID = -5045521555396628960L;

			{
				// Use this root pane in the frame
				setRootPane(VxRootPane.this);
			}
		};

		// Do not automatically close the window, since the close listener
		// will handle this
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Add close listener if close button was pressed
		window.addWindowListener(createWindowCloseListener());

		window.pack();
		// Taking the packed size as the minimum keeps the user from shrinking the frame below its
		// layout.
		window.setMinimumSize(window.getPreferredSize());
		WindowUtils.setLocation(window, 0);
		window.setVisible(true);
	}

	/**
	 * A wrapper around actions started from buttons which ignores calls while
	 * the root pane is locked and disposes the window afterwards if auto-close
	 * is enabled.
	 */
	private class PerformActionAndDisposeWindow implements Action {
		private final Action parentAction;

		public PerformActionAndDisposeWindow(Action parentAction) {
			if (parentAction == null) {
				throw new IllegalArgumentException();
			}
			this.parentAction = parentAction;
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			// Listeners are registered on the wrapped action, so buttons see its enabled, name and
			// icon changes directly.
			parentAction.addPropertyChangeListener(listener);
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			parentAction.removePropertyChangeListener(listener);
		}

		@Override
		public Object getValue(String key) {
			return parentAction.getValue(key);
		}

		@Override
		public void putValue(String key, Object value) {
			parentAction.putValue(key, value);
		}

		@Override
		public boolean isEnabled() {
			return parentAction.isEnabled();
		}

		@Override
		public void setEnabled(boolean enabled) {
			parentAction.setEnabled(enabled);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Check if the pane is not locked
			if (!contentLock.isLocked()) {
				// Then perform the action
				parentAction.actionPerformed(evt);
				// And dispose if supposed to
				if (autoClose) {
					// The window is disposed after the action returns, and only when the action
					// actually ran, not while the pane is locked.
					disposeWindow();
				}
			}
		}
	}

	/**
	 * Maps key OK and key ESCAPE for defined ok and cancel buttons.
	 *
	 * @param okAction
	 *            the action to map to key ok
	 * @param cancelAction
	 *            the action to map to key escape
	 */
	public void setDefaultActions(String okAction, String cancelAction) {
		ActionMap am = getActionMap();

		// Set default button
		am.put(defaultActionName, null);
		// Both bindings are cleared first, so calling with null removes an earlier default or
		// cancel button.
		setDefaultButton(null);
		if (okAction != null) {
			final JButton button = buttons.get(okAction);
			if (button != null) {
				// Set a default button
				setDefaultButton(button);

				// Add keystroke to default button
				am.put(defaultActionName, new AbstractAction() {
					/** UID for serialization. */
					private static final long serialVersionUID = -5612268059664374255L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// doClick runs the wrapped action, so the lock check and auto-close apply
						// to keystrokes as well.
						button.doClick();
					}
				});
			}
		}

		// Set cancel button
		am.put(cancelActionName, null);
		if (cancelAction != null) {
			final JButton button = buttons.get(cancelAction);
			if (button != null) {
				// Add keystroke
				am.put(cancelActionName, new AbstractAction() {
					/** UID for serialization. */
					private static final long serialVersionUID = -1738878091483166977L;

					@Override
					public void actionPerformed(ActionEvent e) {
						button.doClick();
					}
				});
			}
		}
	}

	/**
	 * Returns the label of the button which uses the passed action.
	 *
	 * @param action
	 *            the id of the action
	 * @return the button label or null if no such an action was found
	 */
	public String getButtonName(String action) {
		JButton button = buttons.get(action);
		if (button != null) {
			return button.getText();
		}
		return null;
	}

	/**
	 * Changes the button label for the passed action.
	 *
	 * @param action
	 *            the action which button label should be changed
	 * @param name
	 *            the new button label or null if the according button should be
	 *            hidden
	 */
	public void setButtonName(String action, String name) {
		JButton button = buttons.get(action);
		if (button != null) {
			if (name == null) {
				// A null name hides the button rather than removing it; its action and map entry
				// stay in place.
				button.setVisible(false);
			} else {
				button.setText(name);
				button.setVisible(true);
			}
		}
	}

	/**
	 * Returns the button for the passed action.
	 *
	 * @param action
	 *            the id of the action which button should be returned
	 * @return the button object
	 */
	public JButton getButton(String action) {
		// This returns null for struts, glue and unknown names.
		return buttons.get(action);
	}

	/**
	 * @return the header
	 */
	public VxHeader getHeader() {
		return header;
	}

	/**
	 * Hook to change the style of the centered button panel. Does nothing by
	 * default.
	 *
	 * @param buttonPanel
	 *            the panel holding the centered button bar
	 * @param buttonBar
	 *            the centered button bar
	 */
	protected void changeButtonPanelStyle(JPanel buttonPanel, JComponent buttonBar) {
	}
}
