/*
 * Shows the questionnaires submitted to one institution in a sortable table and lets the user
 * preview, save, confirm the receipt of, or transfer the selected entries. The constructor and
 * refresh both call readMyQuestionnaires, which loads the questionnaires, gives each one without
 * attachments an attachment built from its JSON content, sorts them by creation time, and fills
 * the participant-name and appointment maps that the table model shows. Each toolbar action works
 * on collectSelectedRows, which maps selected view rows back to model entries through the row
 * sorter. While the panel is displayed, its listener is registered on the result handler, and
 * content changes trigger refresh.
 */
package com.minetro.vitax.client.ui.germany.questionnaire;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.QuestionnaireListener;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.DocPortalReply;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.handler.DpAttachmentFileHandler;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireHandler;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireResultHandler;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.germany.message.MessageAttachmentListHandler;
import com.minetro.vitax.client.ui.germany.views.ViewInitializer;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.Buttons;
import com.minetro.vitax.gui.FileChooser;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.util.StringTools;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuestionnaireUI extends VxPanel implements ListSelectionListener {

    private static final Logger log = LoggerFactory.getLogger(QuestionnaireUI.class);

    private final VxComponentFactory factory;

    private final ResourceMap resMap;

    private QuestionnaireTableModel questionnaireModel = null;
    private QuestionnaireTableList questionnaireList = null;

    /**
     * Maps a patient's vx uid, as a string, to the display text of that patient. Only
     * readParticipantNames adds or overwrites entries, and it adds them only for participants that
     * are IPatient.
     */
    private final Map<String, String> participantNames = new HashMap<String, String>();

    /**
     * Maps a questionnaire id to its appointment. It is filled by readAppointments, and several
     * questionnaires can point to the same Appointment.
     */
    private Map<String, Appointment> questionnaireAppointments = new HashMap<String, Appointment>();

    private final UUID vxInstitutionUid;

    private final String primarySystem;

    private JButton btnPreview;
    private JButton btnDone;
    private JButton btnSend;
    private JButton btnSave;
    private JButton btnRefresh;

    /**
     * Takes the listener registration in addNotify and removeNotify. Replace it only while the
     * panel is not displayed, because removeNotify unregisters from whichever handler is current
     * at that time.
     */
    private DpQuestionnaireResultHandler resultHandler = new DpQuestionnaireResultHandler();

    /**
     * Of its three callbacks, only contentChanged does anything: it reloads the whole table
     * through refresh.
     */
    private final QuestionnaireListener listener = new QuestionnaireListener() {

        public void questionnaireAdded(Questionnaire questionnaire) {
        }

        public void contentChanged() {
            refresh();
        }

        public void questionnaireUiClosed() {

        }
    };

    /**
     * The order of steps matters here. readMyQuestionnaires fills the participant-name and
     * appointment maps as a side effect, so it must run before those maps are passed to the model.
     * The same sorter is set both as the JTable row sorter and as the list's own sorter. After the
     * view is built, the data-changed event and the selection of row 0 give an initial selection
     * when rows exist.
     */
    @SuppressWarnings("serial")
    public QuestionnaireUI(UUID vxInstitutionUid, String primarySystem, BindingGroup bindingGroup) {
        super(bindingGroup);
        resMap = Application.getInstance().getContext().getResourceMap(getClass());
        this.vxInstitutionUid = vxInstitutionUid;
        this.primarySystem = primarySystem;
        factory = new VxComponentFactory(getBindingGroup());
        List<Object> questionnaires = readMyQuestionnaires();

        questionnaireList = initTable(questionnaires);
        questionnaireModel = (QuestionnaireTableModel) questionnaireList.getModel();
        questionnaireModel.setParticipants(getParticipantNames());
        questionnaireModel.setQuestionnaireAppointments(this.getQuestionnaireAppointments());
        TableRowSorter<QuestionnaireTableModel> sorter = new TableRowSorter<QuestionnaireTableModel>(getQuestionnaireModel());
        questionnaireList.setRowSorter(sorter);
        questionnaireList.setSpecialRowSorter(sorter);
        initView();
        questionnaireModel.fireTableDataChanged();
        getQuestionnaireList().selectRow(0);
    }

    /**
     * Builds the table over an observable list and adds two listeners. One turns the
     * selection-dependent toolbar buttons on only while at least one row is selected, and it
     * ignores intermediate events while the selection is still adjusting. The other opens a
     * preview on a double click. preview works on the current selection, not on the clicked row
     * itself, so it relies on the click having selected that row.
     */
    private QuestionnaireTableList initTable(List<Object> questionnaires) {
        final QuestionnaireTableList table = new QuestionnaireTableList(ObservableCollections.observableList(questionnaires));
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    if (table.getSelectedRowCount() > 0) {
                        enableToolbarButtons(true);
                    } else {
                        enableToolbarButtons(false);
                    }
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // rowAtPoint gives a view index, which is converted to a model index because
                    // the sorter can reorder rows.
                    Questionnaire entry = (Questionnaire) table.getEntry(table.convertRowIndexToModel(table.rowAtPoint(evt.getPoint())));
                    if (entry != null) {
                        preview();
                    }
                }
            }
        });
        return table;
    }

    /**
     * Loads the submitted questionnaires for this institution, with no further filter arguments,
     * and prepares them for the table. A questionnaire whose attachment list is null or empty gets
     * one attachment created from its JSON content, and a null list is replaced by a new list
     * first. The patient uids are collected into a set, so several questionnaires for one patient
     * lead to one participant lookup. Afterwards the name and appointment maps are filled, and
     * each stage is timed for debug logging.
     */
    private List<Object> readMyQuestionnaires() {
        List<Object> results = new ArrayList<Object>();

        // get questionnaires
        long t1 = System.currentTimeMillis();
        Collection<Questionnaire> questionnaires = OfficeModel.getInstance(getVxInstitutionUid()).getEServices().getSubmittedQuestionnaires(getVxInstitutionUid().toString(), null, null);
        if (log.isDebugEnabled()) {
            // The debug guard avoids working out the elapsed time and the count when debug logging
            // is off. A null or empty result is logged as "0".
            log.debug("getQuestionnaires took {} ms and found {} questionnaires", (System.currentTimeMillis() - t1), (CollectionUtils.isNotEmpty(questionnaires)) ? questionnaires.size() : "0");
        }

        Set<UUID> patientsToRead = new HashSet<UUID>();

        if (CollectionUtils.isNotEmpty(questionnaires)) {

            long t2 = System.currentTimeMillis();

            for (Questionnaire q : questionnaires) {

                if (CollectionUtils.isEmpty(q.getAttachments())) {
                    AttachmentFile pdfContentFromJson = createAttachmentFromJsonContent(q);
                    if (pdfContentFromJson != null) {
                        if (q.getAttachments() == null) {
                            q.setAttachments(new ArrayList<AttachmentFile>());
                        }

                        q.getAttachments().add(pdfContentFromJson);
                    }
                }

                results.add(q);
                // UUID.fromString needs the patient uid in standard UUID text form and throws
                // IllegalArgumentException otherwise.
                patientsToRead.add(UUID.fromString(q.getPatientUid()));
            }

            sortQuestionnaires(results);

            if (log.isDebugEnabled()) {
                log.debug("Filtering and sorting of relevant questionnaires took {} ms", (System.currentTimeMillis() - t2));
            }
        }

        long t3 = System.currentTimeMillis();
        readParticipantNames(patientsToRead);

        if (log.isDebugEnabled()) {
            log.debug("Find patient of questionnaire took {} ms and found {} patients", (System.currentTimeMillis() - t3), (CollectionUtils.isNotEmpty(getParticipantNames().values())) ? getParticipantNames().values().size() : "0");
        }

        long t4 = System.currentTimeMillis();
        // Receives the original collection, which can be null, while the sorted results list holds
        // the same objects.
        readAppointments(questionnaires);

        if (log.isDebugEnabled()) {
            log.debug("Find appointments of questionnaire took {} ms and found {} appointments", (System.currentTimeMillis() - t4), (CollectionUtils.isNotEmpty(getQuestionnaireAppointments().values())) ? getQuestionnaireAppointments().values().size() : "0");
            log.debug("The whole data collection of questionnaires took {} ms.", (System.currentTimeMillis() - t1));
        }

        return results;
    }

    /**
     * Resolves appointments in two batched service calls: questionnaire id to appointment id, then
     * appointment id to Appointment. The nested loop then links every questionnaire whose
     * appointment id matches, so if questionnaires Q1 and Q2 both map to appointment A1, both keys
     * get A1. Questionnaires without an appointment id get no entry.
     */
    private void readAppointments(Collection<Questionnaire> questionnaires) {
        if (CollectionUtils.isNotEmpty(questionnaires)) {
            List<String> questionnaireIds = new ArrayList<String>(questionnaires.size());

            for (Questionnaire questionnaire : questionnaires) {
                questionnaireIds.add(questionnaire.getId());
            }

            Map<String, String> appointmentIdsByQuestionnaireIds = OfficeModel.getInstance(getVxInstitutionUid()).getQuestionnaireService().findAppointmentIdsByQuestionnaireIds(questionnaireIds);
            Collection<Appointment> appointmentsById = OfficeModel.getInstance(getVxInstitutionUid()).getAppointmentService().getAppointmentsById(appointmentIdsByQuestionnaireIds.values());

            for (Appointment appointment : appointmentsById) {
                for (String questionnaireId : appointmentIdsByQuestionnaireIds.keySet()) {
                    if (StringUtils.equals(appointment.getId(), appointmentIdsByQuestionnaireIds.get(questionnaireId))) {
                        getQuestionnaireAppointments().put(questionnaireId, appointment);
                    }
                }
            }
        }
    }


    /**
     * Sorts in place by createdOn in ascending order, so the oldest questionnaire comes first. A
     * null createdOn on the left-hand item of a comparison throws a NullPointerException.
     */
    private synchronized void sortQuestionnaires(List<Object> questionnaires) {
        Collections.sort(questionnaires, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                return ((Questionnaire) o1).getCreatedOn().compareTo(((Questionnaire) o2).getCreatedOn());
            }
        });
    }

    /**
     * Puts the table, wrapped in a LatentTable, in the centre with an 8-pixel right gap. The
     * selection-dependent buttons start disabled until the selection listener turns them on.
     */
    private void initView() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new LatentTable(getQuestionnaireList(), false), BorderLayout.CENTER);
        listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));

        add(listPanel, BorderLayout.CENTER);
        getQuestionnaireList().setColumnWidth();
        enableToolbarButtons(false);
        injectResources(null);
    }

    /**
     * Builds the toolbar. The transfer button is added only when a host id exists for the primary
     * system and that host allows saving questionnaires, so btnSend can stay null. Its label is
     * formatted with the primary system's name. Horizontal glue pushes the optional help button to
     * the right edge.
     */
    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setRollover(true);
        toolbar.setFloatable(false);
        toolbar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        btnPreview = createButton("preview");
        toolbar.add(btnPreview);
        toolbar.add(Box.createHorizontalStrut(5));

        btnDone = createButton("receipt");
        toolbar.add(btnDone);
        toolbar.add(Box.createHorizontalStrut(5));

        // Looked up once and used only to decide whether the transfer button appears.
        final String hostIdByName = DocPortal.getInstance().findHostIdByName(getPrimarySystem());
        if (StringUtils.isNotEmpty(hostIdByName) && DocPortal.getInstance().isSaveQuestionnaire(hostIdByName)) {
            btnSend = createButton("transfer");
            btnSend.setText(StringTools.formatMessage(btnSend.getText(), getPrimarySystem()));
            toolbar.add(btnSend);
            toolbar.add(Box.createHorizontalStrut(5));
        }

        btnSave = createButton("save");
        toolbar.add(btnSave);
        toolbar.add(Box.createHorizontalStrut(5));

        btnRefresh = createButton("refresh");
        toolbar.add(btnRefresh);
        toolbar.add(Box.createHorizontalStrut(5));

        if (VxHelp.getInstance().isAvailable()) {
            toolbar.add(Box.createHorizontalGlue());
            toolbar.add(createMessageHelpBtn());
        }
        return toolbar;
    }

    private JButton createButton(String action) {
        JButton button = new JButton(getAction(action));
        button.setMargin(new Insets(5, 5, 5, 5));
        button.setHideActionText(false);
        button.setVerticalTextPosition(JButton.CENTER);
        button.setHorizontalTextPosition(JButton.TRAILING);
        return button;
    }

    private Action getAction(String name) {
        return Application.getInstance().getContext().getActionMap(this).get(name);
    }

    private JButton createMessageHelpBtn() {
        final JButton helpButton = getFactory().createButton("showHelp", this, "showHelp");
        helpButton.setIcon(Buttons.createHelpButton().getIcon());
        helpButton.setMargin(new Insets(5, 5, 5, 5));
        helpButton.setHideActionText(false);
        helpButton.setVerticalTextPosition(JButton.CENTER);
        helpButton.setHorizontalTextPosition(JButton.TRAILING);
        helpButton.setHorizontalAlignment(SwingConstants.RIGHT);
        return helpButton;
    }

    /**
     * The refresh button is left out on purpose, so it stays usable with no selection. Any button
     * that was never created is skipped.
     */
    public void enableToolbarButtons(boolean enable) {
        enableButton(btnPreview, enable);
        enableButton(btnDone, enable);
        enableButton(btnSave, enable);
        enableButton(btnSend, enable);
    }

    private void enableButton(JButton button, boolean enable) {
        // Skips null buttons and calls setEnabled only when the state actually changes.
        if (button != null && enable != button.isEnabled()) {
            button.setEnabled(enable);
        }
    }

    private VxComponentFactory getFactory() {
        return factory;
    }

    /**
     * Reloads the questionnaires and swaps them into the model through a ViewInitializer. Data
     * loading sits in initData, and the GUI update and cursor reset sit in updateUI, so the wait
     * cursor set here is reset only in updateUI.
     */
    @org.jdesktop.application.Action
    public void refresh() {
        GUI.setWaitCursor(this);
        new ViewInitializer(this) {

            @Override
            protected void initData() throws Exception {
                List<Object> questionnaires = readMyQuestionnaires();
                getQuestionnaireModel().setData(questionnaires);
            }

            @Override
            protected void updateUI() {
                refreshGUI();
                GUI.setDefaultCursor(QuestionnaireUI.this);
            }

        }.start();
    }

    /**
     * fireTableDataChanged clears the JTable selection, so the selected entries are stored first
     * and found again by equals after the reload. For example, if entry E was selected in view row
     * 3 and is now in row 1, row 1 is selected again. If none of the old entries are found, the
     * first row is selected.
     */
    private void refreshGUI() {
        int[] selection = getQuestionnaireList().getSelectedRows();
        Object[] selectedValues = new Object[selection.length];

        for (int i = 0; i < selection.length; i++) {
            selectedValues[i] = getQuestionnaireList().getEntry(getQuestionnaireList().convertRowIndexToModel(selection[i]));
        }

        getQuestionnaireModel().fireTableDataChanged();

        for (Object value : selectedValues) {
            for (int i = 0; i < getQuestionnaireList().getRowCount(); i++) {
                if (getQuestionnaireList().getEntry(getQuestionnaireList().convertRowIndexToModel(i)).equals(value)) {
                    getQuestionnaireList().getSelectionModel().addSelectionInterval(i, i);
                }
            }
        }

        selection = getQuestionnaireList().getSelectedRows();

        if (selection == null || selection.length == 0) {
            getQuestionnaireList().selectRow(0);
        }
    }

    /**
     * Looks up all patients in one call, and only when there are uids to read. Participants that
     * are not IPatient are ignored. The name comes from Patient.toString after OfficeModel.map.
     */
    private void readParticipantNames(Set<UUID> patientsToRead) {
        OfficeModel office = OfficeModel.getInstance(getVxInstitutionUid());
        Map<UUID, IParticipant> participants = null;

        if (CollectionUtils.isNotEmpty(patientsToRead)) {
            participants = office.getParticipants(patientsToRead);
        }

        if (participants != null) {
            for (IParticipant participant : participants.values()) {
                if (participant instanceof IPatient) {
                    Patient patient = OfficeModel.map((IPatient) participant);
                    getParticipantNames().put(participant.getVxUid().toString(), patient.toString());
                }
            }
        }
    }


    /**
     * Each attachment of each selected questionnaire is downloaded to its own temp file. It is
     * opened only when its format is allowed. An IOException for one attachment is shown and does
     * not stop the others.
     */
    @org.jdesktop.application.Action
    public void preview() {
        List<Questionnaire> questionnaires = collectSelectedRows();
        for (Questionnaire questionnaire : questionnaires) {
            if (CollectionUtils.isNotEmpty(questionnaire.getAttachments())) {
                for (AttachmentFile attachment : questionnaire.getAttachments()) {
                    try {
                        File file = createTempFile(questionnaire, attachment);
                        // createTempFile returns null after a failed download, which it has
                        // already reported, so nothing is opened in that case.
                        if (file != null && MessageAttachmentListHandler.isFileFormatAllowed(file)) {
                            FileTools.open(file);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        OptionPane.error(getQuestionnaireList(), e1);
                    }
                }
            }
        }
    }

    /**
     * The name is split at its last dot so the extension survives as the temp file suffix. For
     * example, "report.v2.pdf" gives the prefix "report.v2" and the suffix ".pdf". A name without
     * a dot gets a null suffix, which File.createTempFile turns into ".tmp". File.createTempFile
     * requires the prefix to have at least three characters. A failed download is shown and gives
     * null.
     */
    private File createTempFile(Questionnaire currentQuestionnaire, AttachmentFile attachmentFile) throws IOException {
        String fileName = attachmentFile.getName();
        String name = fileName;
        String fileType = null;
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            name = fileName.substring(0, index);
            fileType = fileName.substring(index);
        }
        // rightPad meets the three-character prefix rule of createTempFile. For example, "a.pdf"
        // becomes the prefix "a__" with the suffix ".pdf". File.createTempFile also adds random
        // characters, so names never clash.
        File tmpFile = File.createTempFile(StringUtils.rightPad(name, 3, '_'), fileType);
        try {
            DpAttachmentFileHandler.downloadQuestionnaireAttachment(getVxInstitutionUid(), attachmentFile, currentQuestionnaire, tmpFile);
        } catch (Exception e) {
            String msg = StringTools.formatMessage(getResMap().getString("loadFileError.text"), fileName, tmpFile.getPath(),
                    e.getMessage());
            log.error(msg, e);
            String title = getResMap().getString("loadFileError.title");
            OptionPane.message(getQuestionnaireList(), msg, title, 0);
            // The empty or partial temp file is removed before null is returned.
            tmpFile.delete();
            return null;
        }
        // remove file when shutting down program
        tmpFile.deleteOnExit();
        return tmpFile;
    }

    @org.jdesktop.application.Action
    public void receipt() {
        List<Questionnaire> questionnaires = collectSelectedRows();

        if (CollectionUtils.isNotEmpty(questionnaires)) {
            List<String> ids = new ArrayList<String>(questionnaires.size());

            for (Questionnaire questionnaire : questionnaires) {
                ids.add(questionnaire.getId());
            }
            int result = OptionPane.confirm(getQuestionnaireList(), getResMap().getString("doReceipt.text"),
                    getResMap().getString("doReceipt.title"),
                    1);
            if (result == 0) {
                OfficeModel.getInstance(getVxInstitutionUid()).confirmQuestionnaireReceipt(ids);
                refresh();
            }
        }
    }

    @org.jdesktop.application.Action
    public void transfer() {
        List<Questionnaire> transfer2Ais = collectSelectedRows();
        if (CollectionUtils.isNotEmpty(transfer2Ais)) {
            GUI.setWaitCursor(this);
            try {
                sendQuestionnaires(transfer2Ais);
            } catch (ClientException e) {
                GUI.setDefaultCursor(this);
                String msg = StringTools.formatMessage(getResMap().getString("sendFileError.text"), e.getMessage());
                log.error(msg, e);
                String title = StringTools.formatMessage(getResMap().getString("sendFileError.title"), getPrimarySystem());

                OptionPane.message(getQuestionnaireList(), msg, title, 0);
            } finally {
                GUI.setDefaultCursor(this);
            }
        }
    }

    /**
     * Converts the questionnaire attachments to DocPortal documents and sends them one at a time,
     * each as a new object state with a random id addressed to the primary system's host. Names
     * build up as a comma-separated list. The first non-zero reply throws, and the message lists
     * every name so far, including the one that failed, while earlier documents have already been
     * sent. Returns the joined names, or "" when there was nothing to send.
     */
    private String sendDocumentsOnly(List<Questionnaire> questionnaires) throws ClientException {
        StringBuilder selectedFiles = new StringBuilder();
        List<DpPatientFileDocument> dpQuestionnaireAttachments = DpQuestionnaireHandler.createDpQuestionnaireAttachments(getVxInstitutionUid(), questionnaires);
        if (CollectionUtils.isNotEmpty(dpQuestionnaireAttachments)) {
            for (DpPatientFileDocument dpDocument : dpQuestionnaireAttachments) {
                ObjectstateObject objectstateObject = dpDocument.toObjectstateObject(UUID.randomUUID().toString(), DocPortal.getInstance().findHostIdByName(getPrimarySystem()), "new");
                if (selectedFiles.length() > 0) {
                    selectedFiles.append(", ");
                }
                selectedFiles.append(dpDocument.getName());

                int result = new DocPortalReply().sendReply2DocPortal(objectstateObject);
                if (result != 0) {
                    throw new ClientException(ClientErrorType.UNKNOWN, StringTools.formatMessage(getResMap().getString("sendFileError.text"), selectedFiles.toString()));
                }
            }

            log.debug(StringTools.formatMessage(getResMap().getString("sendFileOK.text"), selectedFiles.toString(), getPrimarySystem()));
        }

        return selectedFiles.toString();
    }

    private int sendQuestionnaires(List<Questionnaire> questionnaires) throws ClientException {
        // Passes sentByDialog so that the handler can tell this send path apart from others.
        return DpQuestionnaireHandler.sendQuestionnaire2Host(getVxInstitutionUid(), questionnaires, getPrimarySystem(), DpQuestionnaireResultHandler.sentByDialog);
    }

    /**
     * Create AttachmentFile from json content of questionnaire
     *
     * @param questionnaire - given questionnaire
     * @return - AttachmentFile
     */
    public AttachmentFile createAttachmentFromJsonContent(Questionnaire questionnaire) {
        AttachmentFile attachment = null;

        if (questionnaire.getQuestionnaireDefinition() != null) {
            String jsonStr = DpQuestionnaireHandler.generateDefinitionAndAnswersAsJsonString(questionnaire);
            attachment = new AttachmentFile();
            attachment.setContent(jsonStr.getBytes(Charset.forName("UTF-8")));
            attachment.setContentSize(attachment.getContent().length);
            attachment.setName(questionnaire.getId() + ".txt");
            attachment.setMimetype("application/json");
        }

        return attachment;
    }

    /**
     * Create AttachmentFile from json content of questionnaire as PDF file
     *
     * @param questionnaire - given questionnaire
     * @return - AttachmentFile
     */
    public AttachmentFile createPdfContentFromJson(Questionnaire questionnaire) {
        AttachmentFile attachment = null;

        if (questionnaire.getQuestionnaireDefinition() != null) {
            String jsonStr = DpQuestionnaireHandler.generateDefinitionAndAnswersAsJsonString(questionnaire);

            Document document = new Document();
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

            try {
                PdfWriter.getInstance(document, byteOutStream);
            } catch (DocumentException e) {
                e.printStackTrace();
                return attachment;
            }

            document.open();
            Font font = FontFactory.getFont(FontFactory.COURIER, 16, new Color(0, 0, 0));
            Chunk chunk = new Chunk(jsonStr, font);

            try {
                document.add(chunk);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            document.close();

            attachment = new AttachmentFile();
            attachment.setContent(byteOutStream.toByteArray());
            // Read after document.close(), so the size covers the complete PDF output.
            attachment.setContentSize(byteOutStream.size());
            attachment.setName(questionnaire.getId() + ".pdf");
            attachment.setMimetype("application/pdf");
        }

        return attachment;
    }

    @org.jdesktop.application.Action
    public void save() {
        List<Questionnaire> questionnaires = collectSelectedRows();
        for (Questionnaire questionnaire : questionnaires) {
            if (CollectionUtils.isNotEmpty(questionnaire.getAttachments())) {
                for (AttachmentFile attachment : questionnaire.getAttachments()) {
                    try {
                        saveFile(questionnaire, attachment);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A null target from the chooser means the user cancelled, and nothing is downloaded. The
     * chooser opens in the application directory and suggests the attachment's own name.
     */
    private void saveFile(Questionnaire questionnaire, AttachmentFile selectedFile) {
        FileChooser fileChooser = new FileChooser(VxClient.getApplicationDirectory());
        File targetFile = fileChooser.standardPutFile(getQuestionnaireList(), selectedFile.getName());
        if (targetFile != null) {
            try {
                DpAttachmentFileHandler.downloadQuestionnaireAttachment(getVxInstitutionUid(), selectedFile, questionnaire, targetFile);
            } catch (Exception e) {
                String msg = StringTools.formatMessage(getResMap().getString("saveFileError.text"), targetFile, e.getMessage());
                log.error(msg, e);
                String title = getResMap().getString("saveFileError.title");
                OptionPane.message(getQuestionnaireList(), msg, title, 0);
            }
        }
    }


    /**
     * Selected view rows are mapped to model indices so the sorter's order does not matter. The
     * result keeps the selection order, leaves out entries that are not Questionnaire, and is
     * empty when nothing is selected.
     */
    private List<Questionnaire> collectSelectedRows() {
        List<Questionnaire> questionnaires = new ArrayList<>();
        int[] selection = getQuestionnaireList().getSelectedRows();
        Object[] selectedValues = new Object[selection.length];

        for (int i = 0; i < selection.length; i++) {
            selectedValues[i] = getQuestionnaireList().getEntry(getQuestionnaireList().convertRowIndexToModel(selection[i]));
            if (selectedValues[i] instanceof Questionnaire) {
                Questionnaire questionnaire = (Questionnaire) selectedValues[i];
                questionnaires.add(questionnaire);
            }
        }

        return questionnaires;
    }


    @org.jdesktop.application.Action
    public void showHelp() {
        String helpId = getResMap().getString("helpId");
        VxHelp.getInstance().showHelp(helpId);
    }

    private ResourceMap getResMap() {
        return resMap;
    }

    private QuestionnaireTableModel getQuestionnaireModel() {
        return questionnaireModel;
    }

    private QuestionnaireTableList getQuestionnaireList() {
        return questionnaireList;
    }

    private UUID getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    private String getPrimarySystem() {
        return primarySystem;
    }

    private Map<String, String> getParticipantNames() {
        return participantNames;
    }

    @Override
    public List<String> validateData() {
        // Returns null, which means there is nothing to validate.
        return null;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
    }

    private DpQuestionnaireResultHandler getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(DpQuestionnaireResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The listener is registered only while the panel is in a displayed hierarchy, and
     * removeNotify undoes this. Result updates therefore refresh the panel only while it is
     * visible.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        getResultHandler().addListener(listener, getVxInstitutionUid());
    }

    @Override
    public void removeNotify() {
        getResultHandler().removeListener(listener, getVxInstitutionUid());
        super.removeNotify();
    }

    public Map<String, Appointment> getQuestionnaireAppointments() {
        return questionnaireAppointments;
    }

    /**
     * Replaces the map itself. A table model that was given the old map in the constructor keeps
     * that old reference.
     */
    public void setQuestionnaireAppointments(Map<String, Appointment> questionnaireAppointments) {
        this.questionnaireAppointments = questionnaireAppointments;
    }

    /**
     * These setters let outside code supply the buttons. enableToolbarButtons then manages any of
     * them that are not null.
     */
    public void setBtnPreview(JButton btnPreview) {
        this.btnPreview = btnPreview;
    }

    public void setBtnDone(JButton btnDone) {
        this.btnDone = btnDone;
    }

    public void setBtnSend(JButton btnSend) {
        this.btnSend = btnSend;
    }

    public void setBtnSave(JButton btnSave) {
        this.btnSave = btnSave;
    }

    public void setBtnRefresh(JButton btnRefresh) {
        this.btnRefresh = btnRefresh;
    }
}
