/*
 * Shows a document-modal dialog that lists institutions and lets the user pick one, delete an
 * institution's stored key and record, or view its private key, with each button added only when
 * its constructor flag is set. The constructor builds the table and attaches its selection and
 * mouse listeners, then creates the UI panel and finally the root pane, in that order. enableBtns
 * keeps the delete and show-key buttons in step with the current selection. ok stores the chosen
 * institution and sets vxOk before disposing, so callers read vxOk and getSelectedInstitution once
 * the modal dialog returns; close leaves vxOk false.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstitutionSelectorDialog extends VxDialog {
    private static final long serialVersionUID = 3642874996301770240L;
    private static final Logger log = LoggerFactory.getLogger(InstitutionSelectorDialog.class);

    /**
     * Stays false unless ok accepted a selection; callers check it after the dialog closes.
     */
    public boolean vxOk = false;
    /**
     * Starts as the preselected institution, is overwritten on each mouse click in the table and
     * finally by ok.
     */
    private Institution selectedInstitution;
    private final InstitutionSelectorUI institutionSelectorUI;
    private final InstitutionSelector institutionTable;

    /**
     * Stays null until setContent runs, which makes enableBtns ignore the selection events fired
     * while the UI panel preselects a row.
     */
    private VxRootPane rootPane = null;
    private final boolean showSelectBtn;
    private final boolean showDeleteBtn;
    private final boolean showInstitutionKey;


    public InstitutionSelectorDialog(Window parent, InstitutionSelectorModel institutionSelectorModel,
                                     Institution selectedInstitution, boolean enableSelect, boolean enableDelete, boolean showInstitutionKey) {
        // With DOCUMENT_MODAL, the caller's setVisible(true) blocks until dispose, so code after
        // it sees the final vxOk and selection.
        super(parent, null, Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(getResources().getString("Window.title"));
        this.showSelectBtn = enableSelect;
        this.showDeleteBtn = enableDelete;
        this.showInstitutionKey = showInstitutionKey;
        this.selectedInstitution = selectedInstitution;
        this.institutionTable = new InstitutionSelector(institutionSelectorModel);
        this.institutionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                enableBtns();
            }
        });
        this.institutionTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Every click stores the institution under the pointer, converting the view row
                // from rowAtPoint to a model row; on a double click ok then runs, and ok reads the
                // table selection rather than this stored value.
                int click = e.getClickCount();
                int selectedRow = institutionTable.rowAtPoint(e.getPoint());
                selectedRow = institutionTable.convertRowIndexToModel(selectedRow);
                InstitutionSelectorDialog.this.selectedInstitution = institutionTable.getInstitution(selectedRow);
                if (click == 2) {
                    ok();
                }
            }
        });
        // Created after the listeners are attached; its constructor preselects a row, which fires
        // valueChanged while rootPane is still null.
        this.institutionSelectorUI = new InstitutionSelectorUI(this.selectedInstitution, this.institutionTable);
        setContent();
        setResizable(true);
        setPreferredSize(new Dimension(900, 600));
        pack();
    }

    private void enableBtns() {

        if (rootPane != null) {
            // When the model list is empty, delete stays disabled and show key is disabled below.
            final boolean empty = CollectionUtils.isEmpty(getUI().getInstitutionTable().getInstitutionSelectorModel().getInstitutions());

            final JButton deleteBtn = rootPane.getButton("delete");
            if (deleteBtn != null) {
                // Delete is disabled first and re-enabled only when rows exist and the selected
                // row's status does not equal ACTIVE ignoring case, so an active institution
                // cannot be deleted from here.
                deleteBtn.setEnabled(false);
                if (!empty &&
                        CollectionUtils.isNotEmpty(getUI().getInstitutionTable().getInstitutionSelectorModel().getInstitutions())) {
                    String status = getUI().getInstitutionTable().getSelectedInstitutionStatus();
                    if (!StringUtils.equalsIgnoreCase(status, ActivationState.ACTIVE.name())) {
                        deleteBtn.setEnabled(true);
                    }
                }
            }
            final JButton showKeyBtn = rootPane.getButton("showKey");
            if (showKeyBtn != null) {
                // Show key needs a selected row that resolves to an institution.
                if (!empty && getUI().getInstitutionTable().getSelectedInstitution() != null) {
                    showKeyBtn.setEnabled(true);
                } else {
                    showKeyBtn.setEnabled(false);
                }
            }
        }
    }

    private void setContent() {
        // The button names match this class's @Action methods showKey, delete, ok and close, and
        // enableBtns and the search listener look buttons up by the same names.
        List<String> btns = new ArrayList<>();

        if (isShowInstitutionKey()) {
            btns.add("showKey");
        }
        if (isShowDeleteBtn()) {
            btns.add("delete");
        }
        if (isShowSelectBtn()) {
            btns.add("ok");
        }
        // The glue is added only after at least one optional button, so with all three flags off
        // the bar holds just close and a strut.
        if (CollectionUtils.isNotEmpty(btns)) {
            btns.add(VxRootPane.GLUE);
        }
        btns.add("close");
        btns.add(VxRootPane.STRUT);

        rootPane = new VxRootPane(this, false, false, true, btns.toArray(new String[btns.size()]));

        rootPane.add(getUI());
        // With selection enabled, ok is the first default action, otherwise close; close is passed
        // as the second in both cases.
        rootPane.setDefaultActions(isShowSelectBtn() ? "ok" : "close", "close");
        setRootPane(rootPane);
        // Now that rootPane exists, this first call sets the buttons for the row the UI panel
        // preselected.
        enableBtns();
    }

    @Action
    public void ok() {
        // Does nothing unless selection is enabled and a row is selected, so a double click in a
        // dialog without an ok button leaves it open.
        if (isShowSelectBtn()) {
            int selectedRow = getUI().getInstitutionTable().getSelectedRow();
            if (selectedRow != -1 && getUI().getInstitutionTable().getSelectedInstitution() != null) {
                this.selectedInstitution = getUI().getInstitutionTable().getSelectedInstitution();
                vxOk = true;
                dispose();
            }
        }
    }

    @Action
    public void close() {
        dispose();
    }


    @Action
    public void delete() {
        // Deletes the institution key first and only then removes the row and the institution
        // record; if finding or deleting the key throws, the error is logged and shown and the
        // method returns with the table unchanged.
        if (isShowDeleteBtn()) {

            int selectedRow = getUI().getInstitutionTable().getSelectedRow();
            if (selectedRow != -1) {

                Institution institutionToDelete = this.getUI().getInstitutionTable().getSelectedInstitution();
                if (institutionToDelete != null) {

                    int retVal = OptionPane.confirm(this,
                            StringTools.formatMessage(getResources().getString("confirmDelete.text"),
                                    institutionToDelete.getLongName(), institutionToDelete.getVxInstitutionUid()),
                            getResources().getString("confirmDelete.title"), JOptionPane.YES_NO_CANCEL_OPTION);
                    // JOptionPane gives OK_OPTION and YES_OPTION the same value 0, so choosing Yes
                    // proceeds, while No and Cancel do nothing.
                    if (retVal == JOptionPane.OK_OPTION) {
                        UUID vxInstitutionUid = null;
                        try {
                            InstitutionKey institutionKey = Database.getInstance().getInstitutionKeyDao()
                                    .findByVxUid(institutionToDelete.getVxInstitutionUid());
                            // The UID is taken from the stored key, and the record lookup below
                            // uses this value.
                            vxInstitutionUid = institutionKey.getVxInstitutionUid();
                            Database.getInstance().getInstitutionKeyDao().delete(institutionKey);
                            log.info("InstitutionKey of institution ({}) successfully deleted .",
                                    institutionToDelete.getVxInstitutionUid());
                        } catch (Exception ex) {
                            String errorMsg = StringTools.formatMessage(
                                    "Cannot delete institution key of institution {0}, because\n{1}!", institutionToDelete.getVxInstitutionUid(),
                                    ex.getMessage());
                            log.error(errorMsg);
                            OptionPane.error(null, errorMsg);
                            return;
                        }
                        getUI().getInstitutionTable().removeSelectedInstitution(institutionToDelete);
                        // Reselects the same view index; selectRow moves it to the new last row
                        // when the deleted row was last, and does nothing if the table is now
                        // empty.
                        getUI().selectRow(selectedRow);

                        // Only reached when a key was found. Errors deleting the institution
                        // record are logged and shown, though the key stays deleted.
                        if (vxInstitutionUid != null) {
                            try {
                                Institution institution = Database.getInstance().getInstitutionDao()
                                        .findByVxUid(vxInstitutionUid);
                                if (institution != null) {
                                    Database.getInstance().getInstitutionDao().delete(institution);
                                    log.info("Institution record of institution ({}) successfully deleted .",
                                            institutionToDelete.getVxInstitutionUid());
                                }
                            } catch (Exception ex) {
                                //could not delete institution
                                String errorMsg = StringTools.formatMessage(
                                        "Cannot delete institution record of institution {0}, because\n{1}!",
                                        institutionToDelete.getVxInstitutionUid(), ex.getMessage());
                                log.error(errorMsg, ex);
                                OptionPane.error(null, errorMsg);
                            }
                        }
                    }
                }
            }
        }
    }

    @Action
    public void showKey() {
        // Reads the key from the cache rather than the database, decodes its private key and shows
        // the Base64 text of the key's encoded bytes in an InstitutionKeyDialog owned by this
        // dialog.
        if (isShowInstitutionKey()) {

            int selectedRow = getUI().getInstitutionTable().getSelectedRow();
            if (selectedRow != -1) {

                Institution institutionToShow = getUI().getInstitutionTable().getSelectedInstitution();
                if (institutionToShow != null) {
                    try {
                        InstitutionKey key = CacheManager.getInstitutionKeyCache().findInstitutionKey(institutionToShow.getVxInstitutionUid());
                        PrivateKey privateKey = key.decodePrivateKey();
                        String institutionKey = Base64.getEncoder().encodeToString(privateKey.getEncoded());
                        new InstitutionKeyDialog(this,
                                institutionToShow.getVxInstitutionUid(), institutionKey).setVisible(true);


                    } catch (Exception e) {
                        // Any exception from the lookup, decoding or encoding is only logged, and
                        // the user sees no message.
                        log.error(StringTools.formatMessage("Couldn't determine institutionkey of institution {0}",
                                institutionToShow.getVxInstitutionUid()), e);
                    }
                }
            }
        }
    }

    /**
     * Holds the accepted institution after ok, otherwise the last clicked or the preselected one;
     * it counts as a result only when vxOk is true.
     */
    public Institution getSelectedInstitution() {
        return this.selectedInstitution;
    }

    public boolean isShowSelectBtn() {
        return showSelectBtn;
    }

    public boolean isShowDeleteBtn() {
        return showDeleteBtn;
    }

    public InstitutionSelectorUI getUI() {
        return institutionSelectorUI;
    }

    public boolean isShowInstitutionKey() {
        return showInstitutionKey;
    }
}
