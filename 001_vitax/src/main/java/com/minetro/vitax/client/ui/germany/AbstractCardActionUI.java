package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.card.CardReader;
import com.minetro.vitax.client.card.CardTask;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link JPanel} that displays a message before and while communicating with a
 * smart card.
 * Provides basic formating of the {@link JLabel}, firing the task and error logging.
 * 
 */
public abstract class AbstractCardActionUI extends VxForm {
	private static final long serialVersionUID = -2579213516616082863L;

	private static final Logger log = LoggerFactory.getLogger(AbstractCardActionUI.class);

	private JButton tryAgain;
	private JLabel message;
	private String lastCardError = null;

	private transient CardTask<?> cardActionTask;
	private final String infoLabel;
	private final DssProject selectedDssProject;
	private final BindingGroup bindingGroup;

	private final VxHtmlTools htmlTools;

	protected AbstractCardActionUI(BindingGroup bindingGroup, String infoLabel, DssProject selectedDssProject) {
		super(bindingGroup);
		this.bindingGroup = bindingGroup;
		this.infoLabel = infoLabel;
		this.selectedDssProject = selectedDssProject;
		this.htmlTools = new VxHtmlTools("", selectedDssProject);
		// Runs from the constructor, so subclass overrides such as createIntroSection execute
		// before the subclass's own fields are initialised.
		createPanel();
		addHierarchyListener(new HierarchyListener() {
			@Override
			public synchronized void hierarchyChanged(HierarchyEvent evt) {
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					// Showing changes caused by wrapping this panel in a JXLayer neither start nor
					// cancel the card action.
					if (evt.getChangedParent() instanceof JXLayer) {
						return;
					}
					if (isShowing()) {
						// when showing, execute task
						startCardAction(false);
					} else if (cardActionTask != null) {
						// cancel task if another panel takes over and makes this one invisible
						Future<?> task = cardActionTask;
						cardActionTask = null;
						task.cancel(true);
					}
				}

			}
		});
	}

	protected void createPanel() {
		JLabel intro = createIntroSection();
		if (intro != null) {
			addComponent(intro);
		}
		Box contentSection = createContentSection();
		if (contentSection != null) {
			addComponent(contentSection);
		}
		injectResources(selectedDssProject);
	}

	private Box createContentSection() {
		// This gap is added to the form, above the content box.
		addGap(20, 20);
		Box box = Box.createHorizontalBox();
		message = new JLabel() {
			private static final long serialVersionUID = -4589822430910615064L;

			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// Keeps the label at least 350 pixels wide, so short messages do not shrink the
				// layout.
				return new Dimension(Math.max(d.width, 350), d.height);
			}
		};
		VxForm infoPanel = new VxForm(bindingGroup);
		infoPanel.setAutoCreateContainerGaps(false);
		if (infoLabel != null) {
			infoPanel.addComponent(infoLabel, new JPanel());
		}
		infoPanel.addComponent(message);
		infoPanel.addGap();
		// Calls the @Action startCardAction, which passes triggeredByUser = true. The button stays
		// disabled until a started task completes.
		tryAgain = getFactory().createButton("retry", this, "startCardAction");
		tryAgain.setEnabled(false);
		infoPanel.addComponent(tryAgain);
		if (SmartCardInterface.isScanner()) {
			tryAgain.setVisible(false);
		}
		JPanel p = new JPanel();
		GroupLayout layout = new GroupLayout(p);
		layout.setAutoCreateGaps(true);
		p.setLayout(layout);

		JLabel cardReaderIcon = new JLabel();

		CardReader cardReader = SmartCardInterface.getCardReader();
		if (cardReader != null) {
			cardReaderIcon.setIcon(cardReader.getImage());
			// The bevel is only drawn when the reader actually supplies an image.
			if (cardReaderIcon.getIcon() != null) {
				cardReaderIcon.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}
		}

		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addComponent(cardReaderIcon)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(infoPanel));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(cardReaderIcon)
				.addComponent(infoPanel));
		box.add(p);
		return box;
	}

	/**
	 * Creates the section to display before the actual content and the buttons. Might be <code>null</code> if no
	 * header is needed and just the card section is to be displayed.
	 * 
	 * @return a panel to display the intro text or simply <code>null</code> for no text
	 */
	protected JLabel createIntroSection() {
		return null;
	}

	/**
	 * Starts the task for the card/scanner action from within the action framework.
	 */
	@Action
	public void startCardAction() {
		startCardAction(true);
	}

	/**
	 * Starts the task for the card/scanner action. Separated so that it easier to distinguish the origin of the call
	 * in the action framework and so that this method can also be called by application logic instead of by the action framework alone.
	 * 
	 * @param triggeredByUser <code>true</code> if the request to start card action has been triggered by a user's button click,
	 *        otherwise <code>false</code> (used when card action is initially shown)
	 */
	protected abstract void startCardAction(boolean triggeredByUser);

	/**
	 * Starts the given task and displays the given message while it is executing. <br>
	 * <b>Note</b> that only a single task is tracked at a time.
	 * 
	 * @param prompt the message to show as a prompt
	 * @param task the task to execute
	 */
	protected void startTask(String prompt, CardTask<?> task) {
		// Only the latest task is kept in the field; a task replaced here is not cancelled. The
		// completion routine re-enables retry.
		tryAgain.setEnabled(false);
		message.setForeground(Color.GREEN.darker());
		message.setText(prompt);
		cardActionTask = task;
		cardActionTask.addCompletionRoutine(new Runnable() {
			@Override
			public void run() {
				tryAgain.setEnabled(true);
			}
		});
		cardActionTask.start();
	}

	/**
	 * Sets the error and displays it in the label with an error message type. Recursively searches for a suitable
	 * string in the throwable to display. Logs unexpected exceptions. 
	 * 
	 * @param exn the exception to display or <code>null</code> to clear the error
	 */
	protected void setError(Throwable exn) {
		// Wrapper exceptions are unwrapped recursively; an ExecutionException without a cause
		// falls through to the generic branch.
		if (exn == null) {
			setErrorString(null);
		} else if (exn instanceof ExecutionException
				&& ((ExecutionException) exn).getCause() != null) {
			setError(exn.getCause());
		} else if (exn instanceof InvocationTargetException) {
			setError(((InvocationTargetException) exn).getTargetException());
		} else if (exn instanceof CancellationException) {
			setErrorString(Application
					.getInstance()
					.getContext()
					.getResourceMap(getClass())
					.getString(
							AbstractCardActionUI.class.getSimpleName()
									+ ".InputCanceled.Text")); //$NON-NLS-1$
		} else if (exn instanceof TimeoutException) {
			setErrorString(Application
					.getInstance()
					.getContext()
					.getResourceMap(getClass())
					.getString(
							AbstractCardActionUI.class.getSimpleName()
									+ ".Timeout.Text")); //$NON-NLS-1$
		} else {
			log.error(exn.getMessage(), exn);
			String s = exn.getLocalizedMessage();
			// Falls back to toString, which at least gives the exception class name.
			if (s == null || s.isEmpty()) {
				s = exn.toString();
			}
			setErrorString(s);
		}
	}

	/**
	 * Sets the error string to the label using an error message type.
	 * 
	 * @param error the error string to display
	 */
	protected void setErrorString(String error) {
		lastCardError = error;
		// Null or empty clears the label without changing its colour.
		if (lastCardError == null || lastCardError.isEmpty()) {
			// a blank instead of an empty text keeps the label's height
			message.setText(" ");
		} else {
			message.setForeground(Color.RED.darker());
			message.setText(lastCardError);
		}
	}

	/**
	 * Sets the message to display in the label using the default label color.
	 * 
	 * @param message the message to display
	 */
	protected void setMessage(String message) {
		// A fresh JLabel supplies the current look and feel's default label colour.
		this.message.setForeground(new JLabel().getForeground());
		this.message.setText(message);
	}

	/**
	 * Gets the message that is being displayed.
	 */
	protected String getMessage() {
		return message.getText();
	}

	/**
	 * Sets the message to display in the label as a prompt.
	 * 
	 * @param message the message to display
	 */
	protected void setPrompt(String message) {
		this.message.setForeground(Color.GREEN.darker());
		this.message.setText(message);
	}

	protected String getLastCardError() {
		return lastCardError;
	}
	
	public VxHtmlTools getHtmlTools() {
		return htmlTools;
	}

}
