/*
 * Shows the threads of the message center's first mailbox in a sortable table, with a toolbar
 * above it and a preview of the selected thread below it. Selecting a row turns the answer and
 * done buttons on or off and passes the thread to the preview, and a double click opens an answer.
 * Each toolbar action ends by reselecting the row that was selected before it ran, through
 * selectRow. While the panel is in a displayed hierarchy, a listener reloads the mailbox and the
 * table when the center reports an update to this mailbox or any sent message. Table rows are view
 * indices and are converted to model indices before a thread is fetched.
 */
package com.minetro.vitax.client.ui.germany.message;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.Mailbox;
import com.minetro.vitax.client.MessageCenter;
import com.minetro.vitax.client.MessageCenterEvent;
import com.minetro.vitax.client.MessageCenterListener;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageListUI extends MessageUIs {

    private static final long serialVersionUID = 1554672895995877419L;
    private static final Logger log = LoggerFactory.getLogger(MessageListUI.class);

    /**
     * Table over the mailbox's threads; it is both the data source for every action and the target
     * of every refresh.
     */
    private final MessageList messages;
    private final MessageThreadView preview;
    private final Mailbox mailbox;

    private JButton btnAnswer;
    private JButton btnDone;
    /**
     * Created in the constructor but registered only in addNotify and removed in removeNotify.
     */
    private MessageCenterListener messageCenterListener;

    public MessageListUI(String primaryHcpSystem, MessageCenter model, InstitutionConfig institutionConfig, String viewName) {
        super(primaryHcpSystem, model, institutionConfig, viewName);
        preview = new MessageThreadView(primaryHcpSystem, model, getInstitutionConfig());
        // Only the mailbox at index 0 is ever shown or refreshed by this panel.
        mailbox = getMessageCenter().getMailbox(0);
        messages = new MessageList(mailbox);
        messages.setBorder(BorderFactory.createEmptyBorder());
        messageCenterListener = new MessageCenterListener() {

            @Override
            public void mailboxUpdated(MessageCenterEvent event) {
                // Compared by identity, so events for any other mailbox object are ignored.
                if (event.getMailbox() == mailbox) {
                    mailbox.update();
                    messages.tableChanged(new TableModelEvent(messages.getModel()));
                }
            }

            @Override
            public void messageSent(MessageCenterEvent event) {
                // Unlike mailboxUpdated there is no mailbox check here, so any sent message
                // reloads this mailbox.
                mailbox.update();
                messages.tableChanged(new TableModelEvent(messages.getModel()));
            }
        };

        init();
        messages.getMessageModel().fireTableDataChanged();
    }

    private void init() {
        // init builds the whole panel from scratch, so anything added before is dropped first.
        removeAll();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));

        // One sorter serves as the table's row sorter and is also passed to setSpecialRowSorter;
        // after this, view rows and model rows can differ.
        TableRowSorter<MessageListModel> sorter = new TableRowSorter<>((MessageListModel) messages.getModel());
        messages.setRowSorter(sorter);
        messages.setSpecialRowSorter(sorter);
        messages.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are skipped; only the final selection updates
                // the buttons and preview.
                if (!e.getValueIsAdjusting()) {
                    int selectedRow = messages.getSelectedRow();
                    // Uses btnAnswer and btnDone, which init creates before it sets the first
                    // selection near its end.
                    btnAnswer.setEnabled(messages.getRowCount() > 0 && selectedRow != -1);
                    btnDone.setEnabled(messages.getRowCount() > 0 && selectedRow != -1);
                    if ((selectedRow == -1) || (messages.getMessageModel().getRowCount() <= 0)) {
                        preview.setMessageThread(null);
                    } else {
                        // With sorting, the view row and model row can differ, e.g. after a
                        // reversed sort of 5 rows view row 0 is model row 4.
                        int i = messages.convertRowIndexToModel(selectedRow);
                        MessageThread messageThread = messages.getMessageThread(i);
                        preview.setMessageThread(messageThread);
                    }
                }
            }
        });
        /*
		 * MouseListener for doubleclick --> answer
		 */
        messages.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // The first click of a double click has already selected the row, so answerMessage
                // acts on the clicked thread.
                if (e.getClickCount() == 2) {
                    answerMessage();
                }
            }
        });

        JToolBar toolbar = new JToolBar();
        toolbar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        /*
		 * Antworten
		 */
        btnAnswer = getFactory().createButton("answerMessage", this, "answerMessage");
        btnAnswer.setMargin(new Insets(5, 5, 5, 5));
        toolbar.add(btnAnswer);
        // Stays off until the selection listener sees a selected row in a non-empty table.
        btnAnswer.setEnabled(false);

        toolbar.add(Box.createHorizontalStrut(5));

        /*
		 * Erledigt
		 */
        btnDone = getFactory().createButton("doneMessage", this, "doneMessage");
        btnDone.setMargin(new Insets(5, 5, 5, 5));
        toolbar.add(btnDone);
        btnDone.setEnabled(false);

        toolbar.add(Box.createHorizontalStrut(5));

        /*
		 * neue Nachricht
		 */
        JButton btnNew = getFactory().createButton("newMessage", this, "newMessage");
        btnNew.setMargin(new Insets(5, 5, 5, 5));
        toolbar.add(btnNew);

        toolbar.add(Box.createHorizontalStrut(5));

        /*
		 * Nachrichten aktualisieren
		 */
        JButton btnUpdateMessageList = getFactory().createButton("updateMessages", this, "updateMessages");
        btnUpdateMessageList.setMargin(new Insets(5, 5, 5, 5));
        toolbar.add(btnUpdateMessageList);

        // Glue pushes the help button to the right edge; it is added only when help is available.
        if (VxHelp.getInstance().isAvailable()) {
            toolbar.add(Box.createHorizontalGlue());

            /**
             * help button
             */
            toolbar.add(createMessageHelpBtn());
        }

        add(toolbar, BorderLayout.NORTH);

        LatentTable latentTable = new LatentTable(messages, false);

        // isShowPreview returns true, so the split layout with the preview 200 pixels below the
        // top is the path taken.
        if (isShowPreview()) {
            JSplitPane splitPane = new JSplitPane();
            splitPane.setBorder(BorderFactory.createEmptyBorder());
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            splitPane.setTopComponent(latentTable);
            splitPane.setBottomComponent(preview);
            splitPane.setDividerLocation(200);
            add(splitPane, BorderLayout.CENTER);
        } else {
            add(latentTable, BorderLayout.CENTER);
        }

        messages.setColumnWidth();
        messages.requestFocusInWindow();

        // Selects the first row so the preview starts filled; in an empty table the listener sees
        // a row count of 0, keeps both buttons off and clears the preview.
        messages.getSelectionModel().setSelectionInterval(0, 0);

        injectResources(null);
    }

    private boolean isShowPreview() {
        return true;
    }

    public MessageList getMessages() {
        return messages;
    }

    /*
	 * --------------------------------------------------------------------------
	 * -- Nachricht anworten --------------------------------------------------
     * --------------------------------------------------------------------------
     */

    @Action
    public void answerMessage() {
        // With no selection nothing opens, and selectRow(-1) at the end changes nothing.
        int selectedRow = messages.getSelectedRow();
        if (selectedRow != -1) {
            Frame parentFrame = GUI.getFrameForComponent(MessageListUI.this);
            MessageThread messageThread = messages.getMessageThread(messages.convertRowIndexToModel(selectedRow));

            try {
                MessageAnswerDialog dlg = new MessageAnswerDialog(parentFrame, getPrimaryHcpSystem(), getMessageCenter(), messageThread, getInstitutionConfig());
                dlg.setVisible(true);
            } catch (ClientException e) {
                // A ClientException shows only its localized text; any other exception is passed
                // to the error dialog whole.
                OptionPane.error(null, e.getLocalizedMessage());
            } catch (Exception e) {
                OptionPane.error(null, e);
            }
        }
        selectRow(selectedRow);
    }

    /**
     * set selection to row specified by row.
     *
     * @param row
     */
    public void selectRow(int row) {
        // Clamps to the last row and ignores negatives, e.g. with 5 rows selectRow(7) selects row
        // 4, selectRow(-1) leaves the selection as is, and an empty table is left untouched.
        if (messages.getRowCount() > 0) {
            if (row >= messages.getRowCount()) {
                row = messages.getRowCount() - 1;
            }
            if (row > -1) {
                messages.setRowSelectionInterval(row, row);
            }
        }
    }

    /*
	 * --------------------------------------------------------------------------
	 * -- Nachricht erledigt... --------------------------------------------------
     * --------------------------------------------------------------------------
     */
    @Action
    public void doneMessage() {
        int selectedRow = messages.getSelectedRow();
        if (selectedRow != -1) {
            String winTitle = getMessageResourceMap().getString("doneMessageTitle.text");
            String winText = getMessageResourceMap().getString("doneMessageTextLine1.text");
            // The confirmedRead option, parsed from its string property, inserts an extra line
            // into the confirmation text between the two fixed lines.
            if (BooleanHelper.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.confirmedRead.name()))) {
                winText = winText + getMessageResourceMap().getString("doneMessageTextConfirm.text");

            }
            winText = winText + getMessageResourceMap().getString("doneMessageTextLine2.text");
            if (JOptionPane.showConfirmDialog(MessageListUI.this, winText, winTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                try {
                    GUI.setWaitCursor(MessageListUI.this);

                    MessageThread messageThread = messages.getMessageThread(messages.convertRowIndexToModel(selectedRow));

                    //Check if message read-confirmation is set
                    if (BooleanHelper.valueOf(getInstitutionConfig().getProperties().get(InstitutionConfigOption.confirmedRead.name()))) {
                        // With read confirmation on, the default confirmation text is sent to the
                        // thread's patient under the existing thread id; otherwise the row is only
                        // marked read in the table.
                        getMessageCenter().sendMessage(
                                messageThread.getPatient().getVxUid(),
                                messageThread.getSubject(),
                                getInstitutionConfig().getProperties().get(InstitutionConfigOption.defaultConfirmedReadText.name()),
                                messageThread.getThreadId()
                        );
                    } else {
                        messages.markMessageAsRead(selectedRow, true);
                    }

                    //Mark the leading messages sent by the patient as read
                    List<Message> messages = messageThread.getMessages();
                    if (messages != null && messages.size() > 0) {
                        // Marks only the leading run of patient messages, e.g. senders patient,
                        // patient, staff, patient mark the first two and stop at the third.
                        for (int i = 0; i < messages.size(); i++) {
                            //Stop at the first message not sent by the patient
                            if (!(messages.get(i).getSender() instanceof IPatient)) {
                                break;
                            }
                            Message message = messages.get(i);
                            message.setRead(true);
                        }
                    }
                } catch (Exception exn) {
                    // Any failure, including the send, shows an error; the finally block restores
                    // the cursor in every case.
                    OptionPane.error(null, exn);
                } finally {
                    GUI.setDefaultCursor(MessageListUI.this);
                }
            }
        }
        selectRow(selectedRow);
    }

    /*
	 * --------------------------------------------------------------------------
	 * -- neue Nachricht hinzufügen --------------------------------------------
     * --------------------------------------------------------------------------
     */

    @Action
    public void newMessage() {
        // The dialog is modeless, so setVisible returns at once and btnRecipient runs while it is
        // still open.
        int selectedRow = messages.getSelectedRow();
        try {
            GUI.setWaitCursor(MessageListUI.this);

            MessageNewMessageDialog dlg = new MessageNewMessageDialog(GUI.getWindowForComponent(MessageListUI.this), getPrimaryHcpSystem(), getMessageCenter(), getInstitutionConfig());
            dlg.setVisible(true);
            dlg.messageUI.btnRecipient();

            // The cursor is reset on both the success and the error path instead of in a finally
            // block.
            GUI.setDefaultCursor(MessageListUI.this);
        } catch (Exception e) {
            GUI.setDefaultCursor(MessageListUI.this);
            OptionPane.error(null, e);
        }
        selectRow(selectedRow);
    }

    /*
	 * --------------------------------------------------------------------------
	 * -- Nachrichten aktualisieren --------------------------------------------
     * --------------------------------------------------------------------------
     */
    @Action
    public void updateMessages() {
        // Set before the try so the finally block always restores the cursor.
        GUI.setWaitCursor(MessageListUI.this);
        try {
            int selectedRow = messages.getSelectedRow();

            // refresh messages
            getMessageCenter().refreshMessages();

            // update mailboxes
            getMessageCenter().updateMailbox(mailbox);

            // Inside the try, so after a failed refresh the selection is not restored.
            selectRow(selectedRow);
        } catch (Exception exn) {
            OptionPane.error(null, exn);
        } finally {
            GUI.setDefaultCursor(MessageListUI.this);
        }
    }

    /*
	 * --------------------------------------------------------------------------
	 * -- component overrides --------------------------------------------------
     * --------------------------------------------------------------------------
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Registering only while displayable keeps a removed panel from reloading on center
        // events.
        getMessageCenter().addMessageCenterListener(messageCenterListener);
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        getMessageCenter().removeMessageCenterListener(messageCenterListener);
    }

    @Override
    public void pageGetFocus() {
        // Gives keyboard focus to the table when the page is shown.
        messages.requestFocusInWindow();
    }

}
