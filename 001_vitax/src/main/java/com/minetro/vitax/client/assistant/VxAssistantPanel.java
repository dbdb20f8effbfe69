/*
 * Shows one step of a multi-step assistant: a VxPanel content area with optional instructions
 * above it and a footer below it. The footer switches between an error card, a progress card, an
 * empty card and a button description card. Changes to the panel's flags, to its next step, to
 * bound properties and to the content's properties all reach the registered
 * VxAssistantPanelListeners through stateChanged. Action commands from the content that were
 * linked with addLinkAction become gotoStep requests. init runs the pre-actions and processStep
 * runs the actions; both stop at the first error and show it in the footer.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.StaticText;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.UserCanceledException;
import com.jhlabs.image.BoxBlurFilter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImageOp;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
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

public class VxAssistantPanel {

    private static final Logger log = LoggerFactory.getLogger(VxAssistantPanel.class);

    /**
     * Decides which footer cards exist and what happens when the panel appears. NO_FOOTER hides
     * the footer. NO_BUTTON_DESCRIPTION_NO_ICON drops both the description card and the
     * separator-and-icon strip. NO_BUTTON_DESCRIPTION keeps the card but never shows it on
     * appearance. Only COMPLETE_FOOTER shows it each time the panel becomes visible.
     */
    public static enum FooterType {
        NO_FOOTER,
        NO_BUTTON_DESCRIPTION_NO_ICON,
        NO_BUTTON_DESCRIPTION,
        COMPLETE_FOOTER
    }

    /**
     * Fires this panel's own flag and next-step changes; a listener added in the constructor
     * forwards each one to updateButtons.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private List<VxAssistantPanelListener> assistantListeners = new ArrayList<VxAssistantPanelListener>();
    /**
     * Maps an action command fired by the content to the id of the step to jump to; addLinkAction
     * fills it and commandListener reads it.
     */
    private Map<String, String> commandMap = new HashMap<String, String>();

    private JPanel contentPane;

    private LockableUI contentLock;
    /**
     * Holder with a single-cell GridLayout, so the current content fills it and setContent can
     * swap content with removeAll.
     */
    private JPanel contentContainer;
    private VxPanel content;

    private final BindingGroup bindingGroup;
    private final String id;
    private String nextStep;
    /**
     * Panel-level switches that start enabled; isContinuable also combines canContinue with
     * content validation.
     */
    private boolean canContinue = true;
    private boolean canRewind = true;
    private boolean canCancel = true;

    private StaticText errorMessage;
    private JLabel buttonDescription;
    private JPanel footer;
    /**
     * Holds the separator, the footer and the product icon; it stays null for
     * NO_BUTTON_DESCRIPTION_NO_ICON, where the footer is laid out directly.
     */
    private JPanel iconFooter;

    /**
     * getData returns this same map, so callers change it in place; setData replaces the reference
     * rather than copying entries.
     */
    private Map<String, Object> data = new HashMap<String, Object>();
    private StaticText instructions;

    private ProgressListener progressListener;

    /**
     * processStep runs actions against this panel, while init runs preActions against the
     * predecessor panel.
     */
    private List<VxAssistantPanelAction> actions = new ArrayList<VxAssistantPanelAction>();
    private List<VxAssistantPanelAction> preActions = new ArrayList<VxAssistantPanelAction>();

    private String productIcon;

    public VxAssistantPanel(DssProject netId, final String id) {
        this(netId, id, null);
    }

    public VxAssistantPanel(DssProject netId, final String id, final String nextStep) {
        this(netId, id, nextStep, FooterType.COMPLETE_FOOTER);
    }

    public VxAssistantPanel(DssProject netId, final String id, final String nextStep, String productIcon) {
        this(netId, id, nextStep, FooterType.COMPLETE_FOOTER, productIcon);
    }

    public VxAssistantPanel(DssProject netId, final String id, final String nextStep, FooterType footerType) {
        this(netId, id, nextStep, footerType, null);
    }

    /**
     * Builds the whole UI up front. The hierarchy listener also captures footerType, so it decides
     * on every later showing whether the button description appears.
     */
    public VxAssistantPanel(DssProject netId, final String id, final String nextStep, final FooterType footerType, String productIcon) {
        this.id = id;
        this.nextStep = nextStep;
        this.productIcon = productIcon;

        contentPane = new JPanel();
        GroupLayout layout = new GroupLayout(contentPane);
        contentPane.setLayout(layout);
        contentPane.setBorder(BorderFactory.createEmptyBorder(-1, 15, -1, 15));


        //--- instructions ---

        instructions = new StaticText("");
        instructions.setPreferredColumns(40);
        // Starts hidden because a null text makes setInstructions hide the label; the call needs
        // contentPane to exist already, since it revalidates it.
        setInstructions(null);


        //--- content ---

        contentLock = new LockableUI();
        contentContainer = new JPanel(new GridLayout(1, 1));
        JXLayer<JComponent> lockableContentContainer = new JXLayer<JComponent>(contentContainer, contentLock);

        LayerEffect effect = new BufferedImageOpEffect(new BufferedImageOp[]{new BoxBlurFilter(0, 0, 1)});
        contentLock.setLockedEffects(new LayerEffect[]{effect});


        //--- footer ---

        JPanel errorPanel = new JPanel(new BorderLayout(4, 4));
        errorMessage = new StaticText("...");
        errorMessage.setForeground(Color.BLUE);
        errorPanel.add(errorMessage, BorderLayout.CENTER);

        JPanel progressPanel = new JPanel(new BorderLayout(4, 4));
        final JLabel progressLabel = new JLabel("...");
        // Horizontal bar (orientation 0) over the range 0 to 500; it stays indeterminate until an
        // event gives a real range.
        final JProgressBar progressBar = new JProgressBar(0, 0, 500);
        progressBar.setIndeterminate(true);
        progressPanel.add(progressLabel, BorderLayout.CENTER);
        progressPanel.add(progressBar, BorderLayout.SOUTH);

        // All progress runs share this single listener, and showProgress hands it out so the
        // caller's events update this label and bar.
        progressListener = new ProgressListener() {
            @Override
            public void progressChanged(ProgressEvent evt) {
                String s = evt.getMessage();
                // A message ending in a letter or digit gets an ellipsis, so "Loading" becomes
                // "Loading…" while "Done." is left as is; null or empty text is set unchanged.
                if((s != null) && (s.length() > 0)) {
                    char c = s.charAt(s.length()-1);
                    if(Character.isLetterOrDigit(c)) {
                        s += '\u2026';
                    }
                }
                progressLabel.setText(s);

                // An end that is not past start means there is no known range, so the bar turns
                // indeterminate.
                if(evt.getEnd() <= evt.getStart()) {
                    progressBar.setIndeterminate(true);
                } else {
                    // Scales current from the span start..end onto the bar's range; for example,
                    // start 0, end 10 and current 5 give 0 + 5*500/10 = 250.
                    progressBar.setValue(progressBar.getMinimum()+(int)((evt.getCurrent()-evt.getStart())*(progressBar.getMaximum()-progressBar.getMinimum())/(evt.getEnd()-evt.getStart())));
                    progressBar.setIndeterminate(false);
                }
            }
        };

        // The cards are "error", "progress", "empty" and, for footers with descriptions,
        // "buttonDescription"; the show calls switch between them by these names.
        this.footer = new JPanel(new CardLayout());
        this.footer.add("error", errorPanel);
        this.footer.add("progress", progressPanel);
        this.footer.add("empty", new JPanel());
        // Only NO_BUTTON_DESCRIPTION and COMPLETE_FOOTER get the description label, and
        // showButtonDescription depends on it.
        if (!footerType.equals(FooterType.NO_FOOTER) && !footerType.equals(FooterType.NO_BUTTON_DESCRIPTION_NO_ICON)) {
            this.buttonDescription = new JLabel();
            JPanel buttonDescriptionPanel = new JPanel(new BorderLayout());
            buttonDescriptionPanel.add(this.buttonDescription, BorderLayout.CENTER);
            this.footer.add("buttonDescription", buttonDescriptionPanel);
        }

        // NO_FOOTER hides the footer until showError makes it visible; every other type starts on
        // the empty card.
        if (footerType.equals(FooterType.NO_FOOTER)) {
            this.footer.setVisible(false);
        } else {
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "empty");
        }

        if (!footerType.equals(FooterType.NO_BUTTON_DESCRIPTION_NO_ICON)) {
            
            this.iconFooter = new JPanel(new BorderLayout(20, 4));
            iconFooter.add(new JSeparator(), BorderLayout.NORTH);
            iconFooter.add(this.footer, BorderLayout.CENTER);
            // An explicit product icon takes precedence. Otherwise the image depends on the
            // project's network id, and a null project falls through to the last image. These
            // checks call getNetId().equalsIgnoreCase, so a non-null project must return a
            // non-null id.
            if (StringUtils.isNotEmpty(getProductIcon())) {
                iconFooter.add(new JLabel(Images.load(getProductIcon())), BorderLayout.EAST);
            } else if (netId != null && netId.getNetId().equalsIgnoreCase(NetworkType.ESERVICES.getNetId())) {
                iconFooter.add(new JLabel(Images.load("cgm_life_eSERVICES_143.png")), BorderLayout.EAST);
            } else if (netId != null && netId.getNetId().equalsIgnoreCase(NetworkType.AMK.getNetId())) {
                iconFooter.add(new JLabel(Images.load("amk_50.png")), BorderLayout.EAST);
            } else if (netId != null && !netId.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
                iconFooter.add(new JLabel(Images.load("cgm_pathways.png")), BorderLayout.EAST);
            } else {
                iconFooter.add(new JLabel(Images.load("cgm_life_protected.png")), BorderLayout.EAST);
            }
            
            // Vertical order is instructions, then the lockable content taking the spare height,
            // then the icon strip; the outer rows keep their preferred height.
            layout.setVerticalGroup(layout.createSequentialGroup()
                    .addComponent(instructions, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(lockableContentContainer)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(iconFooter, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
            layout.setHorizontalGroup(layout.createParallelGroup()
                    .addComponent(instructions)
                    .addComponent(lockableContentContainer)
                    .addComponent(iconFooter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE));
            
        } else {

            // Without the icon strip, the footer sits directly under the content; only
            // NO_BUTTON_DESCRIPTION_NO_ICON takes this branch.
            layout.setVerticalGroup(layout.createSequentialGroup()
                    .addComponent(instructions, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(lockableContentContainer)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(footer, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
            layout.setHorizontalGroup(layout.createParallelGroup()
                    .addComponent(instructions)
                    .addComponent(lockableContentContainer)
                    .addComponent(footer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE));
        }

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        // While a binding in this group is bound, its source gets a state listener, so any source
        // change refreshes the listeners, not just sync events.
        this.bindingGroup = new BindingGroup();
        this.bindingGroup.addBindingListener(new BindingListener() {
            PropertyStateListener propertyStateChanged = new PropertyStateListener() {
                public void propertyStateChanged(PropertyStateEvent evt) {
                    updateButtons();
                }
            };

            private void installListener(Property<Object,?> property, Object object) {
                property.addPropertyStateListener(object, propertyStateChanged);
            }
            private void uninstallListener(Property<Object,?> property, Object object) {
                property.removePropertyStateListener(object, propertyStateChanged);
            }

            // Paired with bindingBecameUnbound, so the unbind and bind in setData remove and
            // re-add the listener instead of stacking duplicates.
            public void bindingBecameBound(Binding binding) {
                installListener(binding.getSourceProperty(), binding.getSourceObject());
            }
            public void bindingBecameUnbound(Binding binding) {
                uninstallListener(binding.getSourceProperty(), binding.getSourceObject());
            }

            public void sourceChanged(Binding binding, PropertyStateEvent evt) {
                updateButtons();
            }
            public void targetChanged(Binding binding, PropertyStateEvent evt) {
                updateButtons();
            }

            public void synced(Binding binding) {
                // nothing to do here
            }
            public void syncFailed(Binding binding, Binding.SyncFailure failure) {
                // nothing to do here
            }
        });

        this.pcs.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateButtons();
            }
        });

        // Runs whenever the showing state changes. Only the change to showing refreshes the button
        // description (for COMPLETE_FOOTER) and moves focus into the content.
        contentPane.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                if((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    if(evt.getComponent().isShowing()) {
                        if(footerType.equals(FooterType.COMPLETE_FOOTER)) {
                            showButtonDescription();
                        }
                        if(content != null) {
                            content.requestFocusInWindow();
                        }
                    }
                }
            }
        });
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }
    
    public void addAction(VxAssistantPanelAction action) {
        this.actions.add(action);
    }
    public void addPreAction(VxAssistantPanelAction action) {
        this.preActions.add(action);
    }

    /**
     * Notifies listeners in registration order and is reached from flag, next-step, binding and
     * content property changes.
     */
    private void updateButtons() {
        for (VxAssistantPanelListener listener : this.assistantListeners) {
            listener.stateChanged();
        }
    }

    /**
     * Registers a jump: when the content fires this command, listeners get gotoStep from this
     * panel's id to targetPanel; a repeated command replaces the earlier target.
     */
    public void addLinkAction(String command, String targetPanel) {
        this.commandMap.put(command, targetPanel);
    }

    public BindingGroup getBindingGroup() {
        return bindingGroup;
    }

    public String getInstructions() {
        return this.instructions.getText();
    }
    /**
     * Null or empty text hides the instructions, and revalidate lets the layout give their space
     * to the other rows or take it back.
     */
    public void setInstructions(String text) {
        this.instructions.setText(text);
        this.instructions.setVisible((text != null) && !text.isEmpty());
        this.contentPane.revalidate();
    }

    public void addListener(VxAssistantPanelListener listener) {
        this.assistantListeners.add(listener);
    }
    public void removeListener(VxAssistantPanelListener listener) {
        this.assistantListeners.remove(listener);
    }

    public JComponent getUI() {
        return this.contentPane;
    }

    public String getId() {
        return this.id;
    }

    public String getNextStep() {
        return this.nextStep;
    }
    /**
     * Fires NEXT_STEP, which refreshes the buttons, because a null next step turns Continue into
     * Finish; no event fires when the new id equals the old non-null one.
     */
    public void setNextStep(String nextStep) {
        String oldValue = this.nextStep;
        this.nextStep = nextStep;

        this.pcs.firePropertyChange("NEXT_STEP", oldValue, nextStep);
    }

    /**
     * Detaches the listeners from the old content before attaching them to the new one, so the old
     * panel no longer triggers jumps or refreshes; null just empties the container.
     */
    public void setContent(VxPanel content) {
        if(this.content != null) {
            this.content.removeActionListener(commandListener);
            this.content.removePropertyChangeListener(propertyListener);
            this.contentContainer.removeAll();
        }

        this.content = content;

        if(this.content != null) {
            this.content.addActionListener(commandListener);
            this.content.addPropertyChangeListener(propertyListener);
            this.contentContainer.add(this.content);
        }
    }

    /**
     * Both the flag and the content must allow it: content whose validateData result is not empty
     * blocks continuing, and having no content counts as valid.
     */
    public boolean isContinuable() {
        return this.canContinue && ((this.content == null) || this.content.validateData().isEmpty());
    }
    /**
     * Fires only on a real change, using !value as the old value since a boolean has just two
     * states; the constructor's listener turns the event into a refresh.
     */
    public void setContineable(boolean value) {
        if(this.canContinue != value) {
            this.canContinue = value;

            pcs.firePropertyChange("continuable", !value, value);
        }
    }

    /**
     * The forward label is Finish when there is no next step and Continue otherwise, both looked
     * up through GUI.getString.
     */
    public String getContinueName() {
        if(getNextStep() == null) {
            return GUI.getString("Finish");
        } else {
            return GUI.getString("Continue");
        }
    }

    public boolean isRewindable() {
        return this.canRewind;
    }
    public void setRewindable(boolean value) {
        if(this.canRewind != value) {
            this.canRewind = value;

            pcs.firePropertyChange("rewindable", !value, value);
        }
    }

    public String getRewindName() {
        return GUI.getString("Back");
    }

    public boolean isCancelable() {
        return this.canCancel;
    }
    public void setCancelable(boolean value) {
        if(this.canCancel != value) {
            this.canCancel = value;

            pcs.firePropertyChange("cancelable", !value, value);
        }
    }

    public String getCancelName() {
        return GUI.getString("Cancel");
    }

    public String getFinishName() {
        return GUI.getString("OK");
    }

    public Map<String, Object> getData() {
        return data;
    }
    /**
     * Null is rejected. The map is taken as is, then every binding in the group is unbound and
     * bound again, which removes and re-adds its source listener.
     */
    void setData(final Map<String, Object> data) {
        if(data == null)
            throw new IllegalArgumentException();

        this.data = data;
        bindingGroup.unbind();
        bindingGroup.bind();
    }

    /**
     * Passes the predecessor as the panel, so errors from the pre-actions show on the predecessor,
     * and nothing is shown when the predecessor is null.
     */
    public boolean init(final VxAssistant assistant, final VxAssistantPanel predecessor) {
        return processActions(assistant, predecessor, preActions);
    }
    public boolean processStep(final VxAssistant assistant) {
        return processActions(assistant, this, actions);
    }
    /**
     * Runs actions in list order and stops at the first failure; returns true only if all of them
     * pass and the assistant is still showing. For example, if A returns null and B returns "Name
     * missing", that text goes to the footer, C never runs and the result is false.
     */
    private static boolean processActions(final VxAssistant assistant, final VxAssistantPanel panel, final Collection<VxAssistantPanelAction> actions) {
        for(VxAssistantPanelAction action : actions) {
            // Checked before each action, so if the assistant closes mid-run, the remaining
            // actions are skipped.
            if (!assistant.isShowing()) {
                return false;
            }
            String error = null;
            try {
                error = action.execute(panel);
            } catch(ThreadDeath exn) {
                throw exn;
            } catch (UserCanceledException exn) {
                assistant.cancel();
                return false;
            } catch(Throwable exn) {

                log.error("Error in assistant panel {}", (panel==null)?("<init>"):(panel.getId()), exn);

                // Any other failure becomes error text: its localized message, or toString when
                // that message is null or empty.
                error = exn.getLocalizedMessage();
                if((error == null) || error.isEmpty()) {
                    error = exn.toString();
                }
            }

            if(error != null) {
                if(panel != null) {
                    panel.showError(error);
                }
                return false;
            }
        }

        // This final check catches an action that closed the assistant itself.
        return assistant.isShowing();
    }

    public void setLocked(boolean locked) {
        this.contentLock.setLocked(locked);
    }

    /**
     * An exception without a message falls back to toString, so a bare NullPointerException shows
     * as "java.lang.NullPointerException".
     */
    public void showError(final Throwable exn) {
        String error = exn.getLocalizedMessage();

        if((error == null) || error.isEmpty()) {
            error = exn.toString();
        }

        showError(error);
    }
    /**
     * Non-empty text switches to the error card and makes the footer visible, even for NO_FOOTER;
     * null or empty text goes back to the empty card but leaves the visibility unchanged.
     */
    public void showError(final String error) {
        this.errorMessage.setText(error);

        if((error != null) && !error.isEmpty()) {
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "error");
            this.footer.setVisible(true);
        } else {
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "empty");
        }
    }

    /**
     * Returns the shared progress listener whether showing or hiding; either switch replaces any
     * error or description the footer was showing.
     */
    public ProgressListener showProgress(final boolean visible) {
        if(visible) {
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "progress");
        } else {
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "empty");
        }

        return this.progressListener;
    }

    /**
     * Builds the footer text from the assistant's resource map; it uses buttonDescription, which
     * exists only for footers that have the description card.
     */
    private void showButtonDescription() {
        Frame window = GUI.getFrameForComponent(getUI());
        if (window instanceof VxAssistant) {
            VxAssistant assistant = (VxAssistant)window;
            ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(assistant.getClass());
            VxRootPane rootPane = (VxRootPane)assistant.getRootPane();
            StringBuilder b = new StringBuilder();
            // Fixed order: ok, print, next, prev, cancel; each action that has a resource
            // "<id>.<action>" adds one line.
            for (String action : new String[]{"ok", "print", "next", "prev", "cancel"}) {
                String description = resourceMap.getString(getId() + "." + action);
                if (description != null) {
                    // $BUTTON$ becomes the bold button label. next uses this panel's continue
                    // name; other actions use the root pane's name, or the
                    // "<id>.<action>.buttonName" resource when the root pane has none. For
                    // example, "Press $BUTTON$" for next, with a next step set, becomes "Press
                    // <b>" plus the Continue label plus "</b>".
                    if (action.equals("next")) {
                        description = description.replace("$BUTTON$", "<b>" + getContinueName() + "</b>");
                    } else if (rootPane.getButtonName(action) == null) {
                        description = description.replace("$BUTTON$", "<b>" + resourceMap.getString(getId() + "." + action + ".buttonName") + "</b>");
                    } else {
                        description = description.replace("$BUTTON$", "<b>" + rootPane.getButtonName(action) + "</b>");
                    }
                    if (b.length() > 0) {
                        b.append("<br>");
                    }
                    b.append(description);
                }
            }
            // Wrapped in html only when there is text, so the label renders the bold tags and line
            // breaks; with no descriptions, the card shows an empty label.
            if (b.length() > 0) {
                b.insert(0, "<html>");
                b.append("</html>");
            }
            this.buttonDescription.setText(b.toString());
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "buttonDescription");
        } else {
            ((CardLayout)(this.footer.getLayout())).show(this.footer, "empty");
        }
    }

    /**
     * Commands without a link are ignored; a linked command goes to every listener, with this
     * panel's id as the current step.
     */
    private ActionListener commandListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String step = commandMap.get(e.getActionCommand());
            if(step != null) {
                for(VxAssistantPanelListener listener : assistantListeners) {
                    listener.gotoStep(id, step);
                }
            }
        }
    };

    /**
     * Any content property change notifies the listeners, so they can check isContinuable again
     * after edits.
     */
    private PropertyChangeListener propertyListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            updateButtons();
        }
    };
}
