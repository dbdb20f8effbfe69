/*
 * Shows the message threads of one mailbox in a sortable, filterable table, with a preview of the
 * selected thread below it and a toolbar for answering, limiting by time period and searching. The
 * MessageArchive table is wrapped in a TableRowSorter whose MessageFilter keeps a row only if it
 * passes both the search-text test and the time-period test. Selection changes drive the preview
 * and the answer button, while edits in the search field and the period setting re-run the filter.
 * A message center listener, attached only while the panel is displayed, reloads the mailbox and
 * restores the selected row by index.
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
import com.minetro.vitax.client.ui.VxIconButton;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageArchiveUI extends MessageUIs {

    private static final long serialVersionUID = -8898967311667555264L;
    private static final Logger
        log = LoggerFactory.getLogger( MessageArchiveUI.class );
    /**
     * Table of archived threads, built on the mailbox at index 0; also the source the filter and
     * preview read threads from.
     */
    private final MessageArchive messages;
    private final MessageThreadView preview;
    private JButton btnAnswer;
    private JTextField searchField;
    private JCheckBox timePeriodCheckBox;
    /**
     * When true, and the checkbox is visible, rows whose last activity is older than the
     * configured number of days are hidden; changed through setMessageArchiveTimePeriod, which
     * also re-runs the filter.
     */
    private boolean messageArchiveTimePeriod;
    /**
     * Kept in a field so removeNotify can unregister the same instance that addNotify registered.
     */
    private MessageCenterListener messageCenterListener;
    private TableRowSorter<MessageArchiveModel> sorter;


    public MessageArchiveUI( String primaryHcpSystem, MessageCenter model,
                             InstitutionConfig institutionConfig,
                             final String viewName ){
        // preview and messages must exist before init runs, because init places them in the layout
        // and wires listeners to them.
        super( primaryHcpSystem, model, institutionConfig, viewName );
        preview = new MessageThreadView( primaryHcpSystem,
                                         model, getInstitutionConfig() );
        final Mailbox mailbox = getMessageCenter().getMailbox( 0 );
        messages = new MessageArchive( mailbox );
        messageCenterListener = new MessageCenterListener() {

            public void mailboxUpdated( MessageCenterEvent event ){
                // Reloads only for events whose mailbox is a different object from the one
                // captured here; events for that captured mailbox leave the table untouched.
                if( event.getMailbox() != mailbox ){
                    mailbox.update();
                    messages.tableChanged(
                        new TableModelEvent( messages.getModel() ) );
                }
            }

            public void messageSent( MessageCenterEvent event ){
                // The view index is saved before the reload so the same position can be reselected
                // afterwards; it is an index, not a thread, so a different thread may end up
                // selected if rows moved.
                int selectedRow = messages.getSelectedRow();
                mailbox.update();
                messages.tableChanged(
                    new TableModelEvent( messages.getModel() ) );
                selectRow( selectedRow );
            }
        };
        init();
        // Fired after init so the sorter and filter, installed in init, evaluate the loaded rows.
        messages.getMessageModel().fireTableDataChanged();
    }

    private void init(){
        // Clears any earlier children so init builds the panel from scratch.
        removeAll();
        setLayout( new BorderLayout() );
        setBorder( BorderFactory.createEmptyBorder( 3, 8, 3, 8 ) );

        // The sorter maps view rows to model rows; every lookup by selection therefore goes
        // through convertRowIndexToModel.
        sorter = new TableRowSorter<MessageArchiveModel>(
            (MessageArchiveModel)messages.getModel() );
        sorter.setRowFilter( new MessageFilter() );

        messages.setRowSorter( sorter );
        messages.setSpecialRowSorter( sorter );
        messages.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {

                public void valueChanged( ListSelectionEvent e ){
                    if( ! e.getValueIsAdjusting() ){
                        int selectedRow = messages.getSelectedRow();
                        // Both the view selection and a non-empty model are required; otherwise
                        // the preview is cleared.
                        if( selectedRow != -1 && messages.getMessageModel()
                            .getRowCount() > 0 ){
                            preview.setMessageThread(
                                messages.getMessageThread(
                                    messages.convertRowIndexToModel(
                                        selectedRow ) ) );
                        }
                        else{
                            preview.setMessageThread( null );
                        }
                        // Uses the view row count, so a filter that hides every row disables
                        // answering.
                        btnAnswer.setEnabled( messages.getRowCount() > 0 );
                    }
                }
            } );
        messages.addMouseListener( new MouseAdapter() {

            @Override
            public void mouseClicked( MouseEvent e ){
                // A double click answers the selected thread, the same as the toolbar button.
                if( e.getClickCount() == 2 ){
                    answerMessage();
                }
            }
        } );

        JToolBar toolbar = new JToolBar();
        toolbar.setBorder( BorderFactory.createEmptyBorder( 2, 5, 2, 5 ) );

        btnAnswer = getFactory()
            .createButton( "answerMessage", this, "answerMessage" );
        btnAnswer.setMargin( new Insets( 5, 5, 5, 5 ) );
        btnAnswer.setHorizontalAlignment( SwingConstants.CENTER );
        toolbar.add( btnAnswer );
        btnAnswer.setEnabled( false );

        toolbar.add( Box.createHorizontalStrut( 30 ) );

        timePeriodCheckBox = getFactory()
            .createCheckBox( "messageArchiveTimePeriod", this,
                             "messageArchiveTimePeriod" );
        // The day count is put into the checkbox label only when the days option is configured.
        if( getInstitutionConfig().getProperties().get(
            InstitutionConfigOption.messageArchiveTimePeriodDays.name() )
            != null ){
            timePeriodCheckBox.setText( getMessageResourceMap().getString(
                "messageArchiveTimePeriod", new Object[] { getInstitutionConfig()
                .getProperties().get( InstitutionConfigOption.messageArchiveTimePeriodDays.name() ) } ) );
        }
        // Initial selection comes from the "active" option; BooleanHelper converts the stored
        // value to a boolean.
        timePeriodCheckBox.setSelected( BooleanHelper.valueOf(getInstitutionConfig()
                        .getProperties().get( InstitutionConfigOption.messageArchiveTimePeriodActive.name() ) ) );
        toolbar.add( timePeriodCheckBox );

        toolbar.add( Box.createHorizontalStrut( 30 ) );

        // Glue pushes the search box and help button to the right edge of the toolbar.
        toolbar.add( Box.createHorizontalGlue() );

        Box rb = Box.createHorizontalBox();
        rb.setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
        addSearchComponent( rb );

        toolbar.add( rb );
        if( VxHelp.getInstance().isAvailable() ){
            toolbar.add( Box.createHorizontalStrut( 10 ) );
            toolbar.add( createMessageHelpBtn() );
        }
        add( toolbar, BorderLayout.NORTH );
        LatentTable latentTable = new LatentTable( messages, false );
        // isShowPreview returns true, so the table and preview share a vertical split with the
        // divider 200 pixels from the top.
        if( isShowPreview() ){
            JSplitPane splitPane = new JSplitPane();
            splitPane.setBorder( BorderFactory.createEmptyBorder() );
            splitPane.setOrientation( JSplitPane.VERTICAL_SPLIT );
            splitPane.setTopComponent( latentTable );
            splitPane.setBottomComponent( preview );
            splitPane.setDividerLocation( 200 );
            add( splitPane, BorderLayout.CENTER );
        }
        else{
            add( latentTable, BorderLayout.CENTER );
        }
        messages.setColumnWidth();
        // Selecting the first row here fires the selection listener, which needs btnAnswer, so
        // this must stay after the button is created.
        messages.getSelectionModel().setSelectionInterval( 0, 0 );
        injectResources( null );

    }

    protected void addSearchComponent( Box box ){
        JButton searchBtn = VxIconButton.createImageButton( Images.load(
            "magnifier.png" ), this, "findAndSelect" );
        box.add( searchBtn );
        // Forty columns set the preferred width; the size overrides stop the box layout from
        // stretching the field.
        searchField = new JTextField( 40 ) {

            private static final long serialVersionUID = 7118970037184913667L;

            @Override
            public Dimension getMaximumSize(){
                return new Dimension( super.getPreferredSize().width,
                                      super.getPreferredSize().height );
            }

            @Override
            public void setBorder( Border border ){
                // The passed border is ignored, so every setBorder call, from any source, results
                // in a one-pixel white matte border.
                super.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1,
                                                                  Color.WHITE ) );
            }
        };
        // Every change to the text re-runs the filter, so results update while typing.
        GUI.addDocumentChangeListener( searchField, new DocumentChangeListener() {

            public void documentChanged( DocumentEvent evt ){
                findAndSelect();
            }
        } );
        searchField.setEditable( true );
        box.add( Box.createHorizontalStrut( 8 ) );
        box.add( searchField );
    }

    @Action
    public void findAndSelect(){
        // Sorting re-applies the filter; the previous view index is then reselected, clamped by
        // selectRow to the new row count.
        int selectedRow = messages.getSelectedRow();
        sorter.sort();
        selectRow( selectedRow );
    }

    private boolean isShowPreview(){
        return( true );
    }

    public MessageArchive getMessages(){
        return messages;
    }

    private class MessageFilter extends RowFilter<MessageArchiveModel, Integer> {

        public MessageFilter(){
        }

        @Override
        public boolean include(
                Entry<? extends MessageArchiveModel, ? extends Integer> entry ){
            // The entry identifier is the model row index, so the thread is looked up directly in
            // the model.
            MessageThread messageThread = messages.getMessageThread(
                entry.getIdentifier().intValue() );
            boolean result = isSearchFieldInFilter( messageThread ) && isTimePeriodInFilter(
                messageThread );
            return( result );
        }

    }

    /**
     * Matches the search text case-insensitively against the subject first, then the patient's
     * full name; for example "mül" becomes "MÜL" and keeps a thread whose patient is named
     * "Müller".
     */
    private boolean isSearchFieldInFilter( MessageThread messageThread ){
        String filter = null;
        if( searchField != null && searchField.getText() != null ){
            filter = searchField.getText().toUpperCase();
        }
        // An empty or missing search text, or a null thread, keeps the row.
        if( messageThread != null && ! StringTools.isEmpty( filter ) ){
            String str =
                messageThread.getSubject() != null ?
                messageThread.getSubject().toUpperCase() : null;
            if( str != null && str.contains( filter ) ){
                return( true );
            }
            str = messageThread.getPatient() != null ? messageThread.getPatient()
                .getFullName().toUpperCase() : null;
            if( str != null && str.contains( filter ) ){
                return( true );
            }
            else{
                return( false );
            }
        }
        return( true );
    }

    private boolean isTimePeriodInFilter( MessageThread messageThread ){
        // The period test applies only when the checkbox exists, is visible and the period flag is
        // set; otherwise every row passes.
        if( timePeriodCheckBox != null && timePeriodCheckBox.isVisible()
            && messageArchiveTimePeriod ){
            Calendar lastDate = messageThread.getLastDate();
            Calendar now = Calendar.getInstance();
            now.setTime( new Date() );
            // Adds the configured days to the thread's last date; the option must parse as an
            // integer or Integer.valueOf throws. With 30 days, a thread last active 10 days ago
            // reaches 20 days ahead of now and stays, while one last active 40 days ago reaches 10
            // days ago and is hidden.
            lastDate.add( Calendar.DAY_OF_YEAR, Integer.valueOf( getInstitutionConfig().getProperties()
                    .get( InstitutionConfigOption.messageArchiveTimePeriodDays.name() ) ) );
            if( now.getTimeInMillis() > lastDate.getTimeInMillis() ){
                return( false );
            }
        }
        return( true );
    }

    @Action
    public void answerMessage(){
        int selectedRow = messages.getSelectedRow();
        // Without a selection no dialog opens, but selectRow still runs.
        if( selectedRow != -1 ){
            Frame parentFrame = GUI.getFrameForComponent( this );
            MessageThread messageThread = messages.getMessageThread( messages
                .convertRowIndexToModel( selectedRow ) );
            try{
                new MessageAnswerDialog( parentFrame, getPrimaryHcpSystem(),
                                         getMessageCenter(), messageThread,
                                         getInstitutionConfig() ).setVisible( true );
            }
            catch( ClientException e ){
                // Client errors show only their localized text; any other exception is passed
                // whole to the error dialog.
                OptionPane.error( null, e.getLocalizedMessage() );
            }
            catch( Exception e ){
                OptionPane.error( null, e );
            }
        }
        // Reselects the same view index after the dialog, since its actions may refresh the table.
        selectRow( selectedRow );
    }

    @Override
    public void addNotify(){
        super.addNotify();
        // Registering here and unregistering in removeNotify ties mailbox updates to the time the
        // panel is part of a displayed hierarchy.
        getMessageCenter().addMessageCenterListener( messageCenterListener );
    }

    @Override
    public void removeNotify(){
        super.removeNotify();
        getMessageCenter().removeMessageCenterListener( messageCenterListener );
    }

    @Override
    public void pageGetFocus(){
        messages.requestFocusInWindow();
        if( timePeriodCheckBox != null ){
            // Visibility follows the "active" option each time the page gains focus, and the
            // period filter ignores the flag while the checkbox is hidden.
            timePeriodCheckBox.setVisible( BooleanHelper.valueOf(getInstitutionConfig()
                    .getProperties().get( InstitutionConfigOption.messageArchiveTimePeriodActive.name() ) ) );
            if( getInstitutionConfig().getProperties().get(
                InstitutionConfigOption.messageArchiveTimePeriodDays.name() )
                != null ){
                timePeriodCheckBox.setText( getMessageResourceMap()
                    .getString( "messageArchiveTimePeriod.text",
                                new Object[] { getInstitutionConfig()
                .getProperties().get( InstitutionConfigOption.messageArchiveTimePeriodDays
                                    .name() ) } ) );
                // A selected checkbox turns the period filter on and re-filters; a cleared one
                // leaves the current flag as it is.
                if( timePeriodCheckBox.isSelected() ){
                    setMessageArchiveTimePeriod( true );
                }
            }
        }

    }

    public void selectRow( int selectedRow ){
        // An empty table leaves selection untouched; an index past the end is clamped to the last
        // row, so 7 in a five-row view selects row 4, and -1 selects nothing.
        if( messages.getRowCount() > 0 ){
            if( selectedRow >= messages.getRowCount() ){
                selectedRow = messages.getRowCount() - 1;
            }
            if( selectedRow > - 1 ){
                if( log.isTraceEnabled() ){
                    log.trace( "MessageArchiveUI: SelectedRow={}",
                               selectedRow );
                }
                messages.setRowSelectionInterval( selectedRow, selectedRow );
            }
        }

    }

    public void setMessageArchiveTimePeriod( boolean messageArchiveTimePeriod ){
        this.messageArchiveTimePeriod = messageArchiveTimePeriod;
        RowSorter<? extends TableModel> sorter = messages.getRowSorter();
        // allRowsChanged makes the sorter evaluate MessageFilter again for every row, so the new
        // flag takes effect immediately.
        sorter.allRowsChanged();
    }

    public boolean isMessageArchiveTimePeriod(){
        return messageArchiveTimePeriod;
    }

}
