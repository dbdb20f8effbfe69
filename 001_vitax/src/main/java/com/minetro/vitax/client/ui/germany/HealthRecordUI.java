/*
 * Builds a patient health record panel: showFrame looks up the selected network, puts the medical
 * record view in the centre and a blue header with logo, patient name, birthday and address on
 * top. Views are identified by the Views enum, whose names serve both as resource key prefixes and
 * as component names. selectView either returns the single centre view when no tabbed pane is set,
 * switches to an existing tab, or adds a tab that shows a progress wheel until createView returns.
 * List selection events fire an "mdoSelected" property change and then let subclasses update their
 * export, delete and preview buttons; all texts and icons come from this class's resource map.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.ui.IMdoView;
import com.minetro.vitax.client.ui.LatentInitThread;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.germany.views.MedicalRecordPanel;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressWheel;
import com.minetro.vitax.gui.StaticText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel presenting medical record data to the user.
 */
public abstract class HealthRecordUI extends JPanel implements ListSelectionListener {

    private static final Logger log = LoggerFactory.getLogger(HealthRecordUI.class);

    // fixed data
    private static final long serialVersionUID = -4660419035899619164L;
    /**
     * Each constant name is used as a resource key prefix (".text", ".smallicon", ".icon",
     * ".helpId") and as the name of the tab panel that selectView searches for.
     */
    public enum Views {
        medicalrecord
    }
    /**
     * Holds the active view.
     */
    private Views activeView;

    // variables without reset
    private final String primarySystem;
    private final UUID institutionUid;
    private final Patient patData;

    private final List<DssProject> networks;
    private final Map<String, DpPropertyDescription> supportedMdoTypes;

    // resettable variables
    private JTabbedPane tabbbedPane;
    /**
     * Null before showFrame and whenever the selected tab's content is not an IMdoView;
     * isMdoSelected then reports false.
     */
    private IMdoView currentMdoView = null;
    /**
     * Stays at its earlier value (null at first) when the lookup in showFrame throws.
     */
    private DssProject selectedDssProject = null;
    private JButton exportButton = null;
    private JButton deleteButton = null;
    private JButton previewButton = null;

    public Views getActiveView() {
        return activeView;
    }

    /** Instantiates a new UI.
     * @param primarySystem
     * @param institutionUid
     * @param patData
     * @param networks
     * @param supportedMdoTypes
     */
    public HealthRecordUI(String primarySystem, UUID institutionUid, Patient patData, List<DssProject> networks, Map<String, DpPropertyDescription> supportedMdoTypes) {
        // BorderLayout lets showFrame place the record view in CENTER and the patient header in
        // NORTH.
        super(new BorderLayout());
        this.primarySystem = primarySystem;
        this.institutionUid = institutionUid;
        this.patData = patData;
        this.networks = networks;
        this.supportedMdoTypes = supportedMdoTypes;

        // The help key is bound only when the resource map has a "Window.helpId" entry; the same
        // id is the fallback in showHelp.
        String helpId = getResources().getString("Window.helpId");
        if (helpId != null) {
            VxHelp.getInstance().enableHelpKey(this, helpId);
        }
    }

    protected void showFrame(String selectNetwork) {
        try
        {
            // A ClientException is only logged, so the frame is still built with whatever project
            // was selected before.
            setSelectedDssProject(ClientAPI.findDssProject(selectNetwork));
        }
        catch(ClientException e) {
            log.error("Couldn't find selected network: {}", selectNetwork);
        }
        // The record view is added before the header, so it is child 0 of this panel, which
        // selectView returns when there is no tabbed pane.
        MedicalRecordPanel mRec = createHealthRecordView(Views.medicalrecord);
        mRec.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
        add(mRec, BorderLayout.CENTER);
        setCurrentMdoView((IMdoView) mRec);

        // configure patient name and logo panel
        JPanel patientInfo = new JPanel(new GridLayout(2, 3));

        // With 2 rows fixed, GridLayout derives the columns from the count: five components give 3
        // columns, so row one holds logo, name and a blank, and row two a blank and the address
        // (or another blank) below the name.
        JLabel recordType = null;
        // Only a German or Austrian default locale gets the German logo; every other country gets
        // the English one.
        if ("DE".equals(Locale.getDefault().getCountry()) || "AT".equals(Locale.getDefault().getCountry()) ) {
            recordType = new JLabel(Images.load("logo_chronicle_de.png"), SwingConstants.LEFT);
        } else {
            recordType = new JLabel(Images.load("logo_chronicle_en.png"), SwingConstants.LEFT);
        }
        recordType.setBorder(new EmptyBorder(new Insets(11, 12, 0, 0)));
        patientInfo.add(recordType);

        // Renders as "<full name>, *<birthday>" with the default locale's medium date format.
        String txt = getPatData().getFullName() + ", *" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(getPatData().getBirthday());
        JLabel fullName = new JLabel(txt.toString(), SwingConstants.CENTER);
        fullName.setFont(new Font(fullName.getFont().getFontName(), Font.BOLD, 15));
        fullName.setForeground(Color.WHITE);
        fullName.setBorder(new EmptyBorder(new Insets(11, 0, 0, 0)));
        patientInfo.add(fullName);
        patientInfo.add(new JLabel());
        patientInfo.add(new JLabel());
        if (getPatData().getAddress() != null) {
            JLabel address = new JLabel(getPatData().getAddress().getInfo(", "), SwingConstants.CENTER);
            address.setFont(new Font(address.getFont().getFontName(), Font.PLAIN, 12));
            address.setForeground(Color.WHITE);
            address.setVerticalAlignment(SwingConstants.TOP);
            setBorder(BorderFactory.createEmptyBorder());

            patientInfo.add(address);
        }
        else {
            patientInfo.add(new JLabel());
        }
        // BorderLayout stretches the NORTH component to the full width and uses only the preferred
        // height of 66, so the -1 width has no effect.
        patientInfo.setPreferredSize(new Dimension(-1,66));
        patientInfo.setBackground(new Color(0,116,188));
        patientInfo.setBorder(BorderFactory.createEmptyBorder());

        add(patientInfo, BorderLayout.NORTH);
    }

    /**
     * createView is abstract; the cast requires subclasses to return a MedicalRecordPanel for this
     * view, otherwise a ClassCastException is thrown.
     */
    private MedicalRecordPanel createHealthRecordView(Views medicalrecord) {
        return (MedicalRecordPanel) createView(medicalrecord);
    }

    @Action
    public void showHelp() {
        String helpId = null;

        log.debug("current view:  {}", getActiveView());

        // Looks up "<view>.helpId", e.g. "medicalrecord.helpId", and falls back to "Window.helpId"
        // when no view is active or the view has no entry.
        if (getActiveView() != null) {
            helpId = getResources().getString(getActiveView() + ".helpId");
        }

        if (helpId == null) {
            helpId = getResources().getString("Window.helpId");
        }
        log.debug("* Action help: \"{}\"", helpId);
        VxHelp.getInstance().showHelp(helpId);
    }

    @Action
    public void print() {
        getToolkit().beep();
    }

    /**
     * @return <code>true</code> if any MDO elements are selected.
     * Can be used to enable/disable actions or buttons based on the selected element.
     */
    public boolean isMdoSelected() {
        if (getCurrentMdoView() == null) {
            return false;
        }

        return getCurrentMdoView().getSelectedMdoCount() > 0;
    }

    /** Creates a tree node for a section title and the views below it; a null view adds a separator. */
    @SuppressWarnings("unused")
    private MutableTreeNode createSection(String title, Views... views) {
        // The label comes from "<title>.text" or else the raw title; children are appended in
        // argument order, a null entry as a separator node and each view as a node carrying its
        // Action.
        String label = getResources().getString(title + ".text");
        if (label == null) {
            label = title;
        }
        MutableTreeNode section = new DefaultMutableTreeNode(label);
        for (Views view : views) {
            if (view == null) {
                section.insert(new DefaultMutableTreeNode(new JSeparator(SwingConstants.HORIZONTAL)), section.getChildCount());
            }
            else {
                section.insert(new DefaultMutableTreeNode(createViewAction(view)), section.getChildCount());
            }
        }
        return section;
    }

    /**
     * Select and show the data view specified.
     */
    public Future<Component> selectView(final HealthRecordUI.Views view) {
        // Without a tabbed pane there is only one view, child 0; it beeps if the requested name
        // differs from child 0's name but still returns child 0.
        if(getTabbbedPane()==null)
        {
            if(!view.name().equals(getComponent(0).getName()))
            {
                getToolkit().beep();
            }
            // Running this FutureTask calls run on a Thread with no target, which does nothing,
            // and then completes with the given component, so the caller gets an already completed
            // future.
            Future<Component> future=new FutureTask<Component>(new Thread(),getComponent(0));
            ((FutureTask<Component>)future).run();
            return future;
        }
        for(int i=0;i<getTabbbedPane().getTabCount();i++)
        {
            // Tabs are matched by their panel's name; the returned component is the panel's first
            // child, which is still the progress wheel if loading has not finished.
            if(view.name().equals(getTabbbedPane().getComponentAt(i).getName()))
            {
                getTabbbedPane().setSelectedIndex(i);
                Component selectedComponent = getTabbbedPane().getSelectedComponent();
                selectedComponent=((Container) selectedComponent).getComponent(0);
                Future<Component> future=new FutureTask<Component>(new Thread(),selectedComponent);
                ((FutureTask<Component>)future).run();
                return future;
            }
        }
        try
        {
            final String id = view.name();
            final JPanel panel = new JPanel(new GridBagLayout());
            // Naming the panel after the view lets later calls find this tab by name instead of
            // adding a second one.
            panel.setName(id);

            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            final ProgressWheel wheel;
            wheel = new ProgressWheel();
            wheel.setPreferredSize(new Dimension(64, 64));
            panel.add(wheel, gbc);
            // The new tab is appended at the end and selected at once, showing the wheel centred
            // by GridBagLayout until the content arrives.
            int index=getTabbbedPane().getTabCount();
            // The tab title comes from "<id>.text" and the icon from "<id>.smallicon".
            getTabbbedPane().insertTab(getResources().getString(id+".text"),getResources().getIcon(id+".smallicon"), panel, null, index);
            getTabbbedPane().setSelectedIndex(index);
            panel.requestFocusInWindow();
            // The task is not run here; initData runs it and waits on get, so the returned future
            // completes only once createView has returned.
            final Future<Component> future=new FutureTask<Component>(new Callable<Component>(){
                @Override
                public Component call() throws Exception {
                    return createView(view);
                }});
            LatentInitThread m_initThread = new LatentInitThread(this)
            {
                private Component content;

                @Override
                protected void initData() throws InterruptedException, ExecutionException
                {

                    ((FutureTask<Component>)future).run();
                    content = future.get();
                    // The active view changes only after creation succeeds, so showHelp keeps the
                    // earlier view's help id until then.
                    setActiveView(view);
                }

                @Override
                protected void updateUI() {

                    // Uses the content stored by initData; switching to BorderLayout makes the
                    // view fill the tab instead of sitting centred at its preferred size.
                    panel.removeAll();
                    panel.setLayout(new BorderLayout()); //as GridBagLayout initially
                    panel.add(content);
                    panel.revalidate();
                    panel.repaint();
                    // currentViewChanged reads whichever tab is selected now, so if the user
                    // switched tabs meanwhile the current MDO view follows that tab.
                    currentViewChanged();
                }
            };
            m_initThread.start();
            return future;
        }
        catch (Exception exn) {
            // Failures while building the tab are logged, shown in an error dialog, and null is
            // returned; exceptions from createView itself arise in initData, not here.
            log.error("Could not create view", exn);
            OptionPane.error(this, getResources().getString("HealthRecordUI.ErrorCreateView.Text"), exn);
        }
        return null;
    }

    private javax.swing.Action createViewAction(final Views view) {
        // getValue resolves the name and small icon from resources on every call under the key
        // strings of Action.NAME and Action.SMALL_ICON; the icon uses "<view>.icon", not the tab's
        // ".smallicon". Triggering the action calls selectView.
        return new AbstractAction() {
            private static final long serialVersionUID = -1881544161931766966L;

            @Override
            public Object getValue(String key) {
                if ( key.equals("Name") ) {
                    return getResources().getString(view.name() + ".text");
                }
                else if ( key.equals("SmallIcon") ) {
                    return getResources().getIcon(view.name() + ".icon");
                }
                return super.getValue(key);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                selectView(view);
            }
        };
    }

    @SuppressWarnings("unused")
    private javax.swing.Action getAction(String name) {
        // Looks up the application context's action map for this instance, keyed by @Action method
        // name such as "showHelp".
        return Application.getInstance().getContext().getActionMap(this).get(name);
    }

    public ResourceMap getResources() {
        // The class literal is fixed, so subclasses read this class's resources rather than their
        // own.
        return Application.getInstance().getContext().getResourceMap(HealthRecordUI.class);
    }

    /**
     * {@link ListSelectionListener} to fire property changes on MDO selection changes.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Only the final selection change is handled; passing the negated value as old value makes
        // old and new always differ, so the property change always fires before the subclass
        // updates its buttons.
        if (!e.getValueIsAdjusting()) {
            firePropertyChange("mdoSelected", !isMdoSelected(), isMdoSelected());

            enableButtons();
        }
    }

    /**
     * enable or disable buttons according to the current statues
     */
    protected abstract void enableButtons();

    /**
     * enable or disable export button according to the current statues
     */
    protected abstract void enableExportButton();
    /**
     * enable or disable delete button according to the current statues
     */
    protected abstract void enableDeleteButton();
    /**
     * enable or disable preview button according to the current statues
     */
    protected abstract void enablePreviewButton();

    private void currentViewChanged() {
        // Needs a tabbed pane with a selected tab whose panel has at least one child.
        Container selectedComponent = (Container) getTabbbedPane().getSelectedComponent();
        Component component = selectedComponent.getComponent(0);
        if (component instanceof IMdoView) {
            setCurrentMdoView((IMdoView) component);
        }
        else {
            setCurrentMdoView(null);
        }
        firePropertyChange("mdoSelected", !isMdoSelected(), isMdoSelected());
    }

    /**
     * @return the networks
     */
    public List<DssProject> getNetworks() {
        return networks;
    }

    /**
     * @return the currentMdoView
     */
    public IMdoView getCurrentMdoView() {
        return currentMdoView;
    }

    /**
     * @param currentMdoView the currentMdoView to set
     */
    public void setCurrentMdoView(IMdoView currentMdoView) {
        this.currentMdoView = currentMdoView;
    }

    /**
     * @return the institution
     */
    public UUID getInstitution() {
        return institutionUid;
    }

    public Patient getPatData() {
        return patData;
    }

    /**
     * @return the selectedDssProject
     */
    public DssProject getSelectedDssProject() {
        return selectedDssProject;
    }

    /**
     * @param selectedDssProject
     *            the selectedDssProject to set
     */
    public void setSelectedDssProject(DssProject selectedDssProject) {
        this.selectedDssProject = selectedDssProject;
    }

    /**
     * Sets the active view.
     */
    public void setActiveView(Views activeView) {
        this.activeView = activeView;
    }

    protected int confirmExport(JComponent component) {
        // The message is "Text0" + primary system + "Text1", followed by a blank line and the
        // caller's component; the return value is OptionPane.confirm's OK/Cancel choice.
        StaticText msg=new StaticText(getResources().getString("HealthRecordUI.RepeatExport.Text0")+getPrimarySystem()+
                getResources().getString("HealthRecordUI.RepeatExport.Text1"));
        return OptionPane.confirm(this, new Object[]
                { msg, " ",component },
                getResources().getString("HealthRecordUI.CopyData.Text"),
                JOptionPane.OK_CANCEL_OPTION);
    }

    protected JComponent showVaccinationStatus()
    {
        return new JButton(getResources().getString("HealthRecordUI.VaccinationStatus.Text"));
    }

    public abstract void markForExport() throws ClientException, BusinessException;

    public abstract void preview();

    public abstract void delete();

    /**
     * Called directly from showFrame for the medical record view and inside initData for views
     * opened as tabs.
     */
    public abstract Component createView(Views view);
    /**
     * @return the tabbed pane
     */
    public JTabbedPane getTabbbedPane() {
        return tabbbedPane;
    }

    /**
     * @param mainoutPanel the tabbed pane to set
     */
    public void setTabbbedPane(JTabbedPane tabbedPane) {
        this.tabbbedPane = tabbedPane;
    }

    public String getPrimarySystem() {
        return primarySystem;
    }
    /**
     * @return the exportButton
     */
    public JButton getExportButton() {
        return exportButton;
    }

    /**
     * @param exportButton the exportButton to set
     */
    public void setExportButton(JButton exportButton) {
        this.exportButton = exportButton;
    }
    /**
     * checks if the export button should be shown according to services status
     */
    private boolean showExportButton() {
        // enable export according to services status
        return getSupportedMdoTypes()!=null;
    }
    /**
     * @return the deleteButton
     */
    public JButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * @param deleteButton the deleteButton to set
     */
    public void setDeleteButton(JButton deleteButton) {
        this.deleteButton = deleteButton;
    }
    /**
     * @return the previewButton
     */
    public JButton getPreviewButton() {
        return previewButton;
    }

    /**
     * @param previewButton the previewButton to set
     */
    public void setPreviewButton(JButton previewButton) {
        this.previewButton = previewButton;
    }

    /**
     * @return the supportedMdoTypes
     */
    public Map<String, DpPropertyDescription> getSupportedMdoTypes() {
        return supportedMdoTypes;
    }
    public String getExportButtonText(int counter) {
        // The counter is passed as a format argument to the "exportTo.text" resource, so a count
        // of 3 is inserted into that text.
        return getResources().getString("exportTo.text", counter);
    }

    public String getDeleteButtonText(int counter) {
        return getResources().getString("deleteLine.text", counter);
    }

    public String getPreviewButtonText() {
        return getResources().getString("previewLine.text");
    }
}
