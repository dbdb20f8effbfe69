/*
 * Shows every local and central dispatch order in a sortable table, with a preview of the selected
 * order below it and actions to delete or retry that order. The constructor reads both stores into
 * one observable list sorted by creation time. The table model and the selection handler work on
 * that same list, so view rows are converted to model indices before any lookup. Selection drives
 * the preview and the enabling of both buttons. While the panel is on screen, a one-second timer
 * repaints the table and, on every tenth tick, reloads the list from the database, keeping the
 * selection by row position.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.client.BackgroundTaskExecuter;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.BackgroundTaskResult;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.CentralBackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.TaskActionType;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.ui.TablePanel;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A user interface listing the dispatch orders with a preview of the selected one.
 */
public class DispatchOrderUI extends VxPanel {

    private static final long serialVersionUID = 2395447067326070227L;

    private static final Logger log = LoggerFactory.getLogger(DispatchOrderUI.class);

    /**
     * Resource map for this class; it supplies the confirmation, error and message texts and is
     * also handed to the table and the preview.
     */
    private final ResourceMap resMap;

    /**
     * Observable list handed to the table model; reloads clear and refill this same instance
     * instead of replacing it, so the model keeps seeing the current data. The sort and the
     * selection handler cast its items to BackgroundTaskResult.
     */
    private List<Object> listDispatchOrders;

    private DispatchOrderTable dispatchOrderTable;
    private final DispatchOrderView preview;
    
    private final Institution institution;
    private JButton btnDelete;
    private JButton btnRetry;

    /**
     * Created lazily the first time the panel becomes visible, then started and stopped as the
     * showing state changes.
     */
    private Timer refreshTimer = null;

    public DispatchOrderUI(Institution institution, User hcp, BindingGroup bg) {
        super(bg);
        try {
        	this.institution = institution;

            resMap = Application.getInstance().getContext().getResourceMap(getClass());

            // Read the dispatch orders
            List<Object> list = new ArrayList<Object>();
            readData(list);

            // Put it in the observable list
            listDispatchOrders = ObservableCollections.observableList(list);
            // Sorted before the table is built, so the model's first rows are already in creation
            // order.
            sortDispatchOrders(listDispatchOrders);

            // Load table
            dispatchOrderTable = new DispatchOrderTable(listDispatchOrders, resMap);

            // Sort the rows
            TableRowSorter<DispatchOrderModel> sorter = new TableRowSorter<DispatchOrderModel>((DispatchOrderModel) dispatchOrderTable.getModel());
            // Because the sorter can reorder view rows, every lookup into listDispatchOrders below
            // goes through convertRowIndexToModel first.
            dispatchOrderTable.setRowSorter(sorter);
            dispatchOrderTable.setSpecialRowSorter(sorter);

            preview = new DispatchOrderView(this, this.institution, resMap);
            
            // The third argument names the @Action method the button invokes; both buttons start
            // disabled until a row is selected.
            btnDelete = new VxComponentFactory(getBindingGroup()).createButton("deleteDispatchOrder", this,
                    "deleteDispatchOrder");
            btnDelete.setEnabled(false);
            btnRetry = new VxComponentFactory(getBindingGroup()).createButton("retryDispatchOrder", this,
                    "retryDispatchOrder");
            btnRetry.setEnabled(false);

            // Fires on each selection change, including the programmatic ones from selectRow, and
            // so keeps the preview and both buttons in step with the selected row.
            dispatchOrderTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent evt) {
                    int selectedRow = dispatchOrderTable.getSelectedRow();
                    if (selectedRow != -1) {
                        preview.setDispatchOrder(listDispatchOrders.get(dispatchOrderTable.convertRowIndexToModel(selectedRow)));
                    } else {
                        preview.setDispatchOrder(null);
                    }
                    // Enable or disable delete button.
                    btnDelete.setEnabled(dispatchOrderTable.getRowCount() > 0 && selectedRow != -1);
                    
                    // disable retry button
                    btnRetry.setEnabled(false);
                    // Retry stays disabled unless a row is selected and that item's dispatch state
                    // passes the check below.
                    if(selectedRow != -1){
                        int modelRow = dispatchOrderTable.convertRowIndexToModel(selectedRow);
                        Object item = listDispatchOrders.get(modelRow);
                        // retry is only offered for dispatch states other than 1 and 2
                        if(((BackgroundTaskResult) item).getDispatchState() != 1
                        		&& ((BackgroundTaskResult) item).getDispatchState() != 2){
                            btnRetry.setEnabled(dispatchOrderTable.getRowCount() > 0);
                        }
                    }
                }
            });

            // Configure properties.
            setLayout(new BorderLayout());
            TablePanel userTable = new TablePanel("lblDispatchOrders", dispatchOrderTable, btnDelete, btnRetry);
            // Runs after the listener is registered, so selecting the first row fills the preview
            // and enables the buttons; with an empty table, selectRow disables them instead.
            selectRow(0);
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            // With a preferred height of 600 and the divider at 300, the table and the preview
            // each start with about half of the height.
            splitPane.setPreferredSize(new Dimension(1000, 600));
            splitPane.setBorder(null);
            splitPane.setTopComponent(userTable);
            JScrollPane previewPane = new JScrollPane(preview);
            splitPane.setBottomComponent(previewPane);
            splitPane.setDividerLocation(300);
            add(splitPane, BorderLayout.CENTER);
            injectResources(null);

            addHierarchyListener(new HierarchyListener() {

                // Counts timer ticks across show and hide cycles; it is not reset when the timer
                // restarts.
                long tickCount = 0;

                public void hierarchyChanged(HierarchyEvent evt) {
                    // If the panel is visible, refresh the list regularly.
                    if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                        if (isShowing()) {
                            if (refreshTimer == null) {
                                // Ticks every 1000 ms on the event thread. Because of tickCount %
                                // 10 == 0, ticks 10, 20, 30 and so on reload from the database,
                                // while ticks 1 to 9, 11 to 19 and so on only repaint, so a full
                                // reload happens about every ten seconds while the panel is shown.
                                refreshTimer = new Timer(1000, new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                        tickCount++;
                                        refreshList(tickCount % 10 == 0);
                                    }
                                });
                                // Coalescing merges queued ticks into one if the event thread
                                // falls behind, so a slow reload does not cause a burst of
                                // catch-up ticks.
                                refreshTimer.setCoalesce(true);
                                refreshTimer.setRepeats(true);
                            }
                            refreshTimer.start();
                        } else if (refreshTimer != null) {
                            refreshTimer.stop();
                        }
                    }
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any failure during construction is logged and rethrown as an Error, so construction
            // either completes or fails outright.
            throw new Error(e);
        }
    }

    /**
     * Reads all dispatch orders from the database.
     * 
     * @param list the list model
     */
    private void readData(List<Object> list) {
        // add dispatch orders
        BackgroundTaskDao backgroundTaskDao = Database.getInstance().getLocalBackgroundTaskDao();
        // Local orders are added first and central ones appended; the order does not matter
        // because the list is sorted by creation time afterwards.
        list.addAll(backgroundTaskDao.findAll());

        // add central dispatch orders
        CentralBackgroundTaskDao centralBackgroundTaskDao = Database.getInstance().getCentralBackgroundTaskDao();
        list.addAll(centralBackgroundTaskDao.findAll());
    }

    /**
     * Deletes the selected dispatch order.
     */
    @Action
    public void deleteDispatchOrder() {
        int selectedRow = dispatchOrderTable.getSelectedRow();
        if (selectedRow != -1) {
            String text = resMap.getString("confirmDelete.text");
            String title = resMap.getString("confirmDelete.title");
            int retVal = OptionPane.confirm(this, text, title,
                    JOptionPane.OK_CANCEL_OPTION);
            if (retVal == JOptionPane.OK_OPTION) {
                removeSelectedDispatchOrder(true);
            }
        }
        // Runs whether or not a row was deleted. After a deletion the next order moves up into the
        // same view row. If the last row was removed, selectRow clamps the index; for example,
        // deleting row 4 of 5 leaves 4 rows and selects row 3.
        selectRow(selectedRow);
    }

    /**
     * Retry selected mdo upload of task.
     */
    @Action
    public void retryDispatchOrder() {
        // The cursor is reset in finally, so it returns to normal even when the retry throws.
        // Exceptions are logged and reported.
        GUI.setWaitCursor(this);
        try {
            int selectedRow = dispatchOrderTable.getSelectedRow();
            // refresh
            if (selectedRow != -1) {
                // On success the list is reloaded from the database, since the retry can change
                // the stored state of the order.
                if (retrySelectedDispatchOrder()) {
                    refreshList(true);
                }
            }
            selectRow(selectedRow);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            OptionPane.error(this, e);
        } finally {
            GUI.setDefaultCursor(this);
        }
    }

    /**
     * Re-runs the selected order if it is a BackgroundTask and no task of the same type is
     * running; otherwise it only informs the user. Its only return gives true, so the caller
     * reloads whenever no exception escapes.
     */
    private boolean retrySelectedDispatchOrder() {
        int selectedRow = dispatchOrderTable.getSelectedRow();
        int modelRow = dispatchOrderTable.convertRowIndexToModel(selectedRow);
        Object item = listDispatchOrders.get(modelRow);
        if (item instanceof BackgroundTask) {
            final BackgroundTask backgroundTask = (BackgroundTask) item;
            // only if no such task is running
            if (BackgroundTaskExecuter.isSameTaskTypeRunning(backgroundTask) == false) {
                BackgroundTaskExecuter.executeBackgroundTask(backgroundTask);

                // if task enrolls an institution
                if (backgroundTask.getTaskType() == TaskType.ENROLL_INSTITUTION) {
                    if (backgroundTask.getInstitutionUid() != null) {
                        try {
                            BackgroundTaskDao dao;
                            // The DAO is chosen by the task's class, so the stored copy is read
                            // from the store the order came from.
                            if (backgroundTask instanceof CentralBackgroundTask) {
                                dao = Database.getInstance().getCentralBackgroundTaskDao();
                            } else {
                                dao = Database.getInstance().getLocalBackgroundTaskDao();
                            }
                            // Reading the stored copy after execution gives the lastError recorded
                            // for it; a null result means the order is no longer stored, and
                            // nothing more is done.
                            BackgroundTask task = dao.find(backgroundTask.getUid());
                            if (task != null) {
                                // if the task failed, activate the institution and run it again
                                if (StringUtils.isNotEmpty(task.getLastError())) {
                                    // Activation and the second run happen on a separate thread so
                                    // the event thread is not blocked; the refresh is handed back
                                    // with invokeLater because Swing components must be updated on
                                    // the event thread.
                                    new Thread(new Runnable() {

                                        public void run() {
                                            try {
                                                OfficeModel.getInstance(null).activateInstitution(backgroundTask.getInstitutionUid(), null);
                                                BackgroundTaskExecuter.executeBackgroundTask(backgroundTask);
                                                SwingUtilities.invokeLater(new Runnable() {

                                                    public void run() {
                                                        refreshList(true);
                                                    }
                                                });
                                            } catch (ActivationException e) {
                                                // Retry didn't work -> Do nothing.
                                            }
                                        }

                                    }).start();
                                }
                            }
                        } catch (Exception e) {
                            // Nothing to do here.
                        }
                    }
                }
            } else {
                String message = resMap.getString("sameTaskType.text");
                OptionPane.message(this, message);
            }
        }

        // Restores the selection at the same view row before returning.
        selectRow(selectedRow);
        return true;
    }

    /**
     * Refresh the table.
     */
    private void refreshList(boolean reload) {
        // With reload, the list contents are replaced from the database; otherwise only a repaint
        // runs, which redraws the cells from the current objects without touching the database.
        // The selection is kept by view row position, not by order, so after new orders arrive the
        // same row number may show a different order.
        if (reload) {
            // Save selected dispatch order
            int selectedRow = dispatchOrderTable.getSelectedRow();
            // Read the dispatch orders
            List<Object> list = new ArrayList<Object>();
            readData(list);

            // Put it in the observable list.
            listDispatchOrders.clear();
            // Refilling keeps the instance the table model holds; fireTableDataChanged then tells
            // the table that every row may have changed.
            listDispatchOrders.addAll(list);
            sortDispatchOrders(listDispatchOrders);
            dispatchOrderTable.getDispatchOrderModel().fireTableDataChanged();
            // Select previous selected dispatch order.
            selectRow(selectedRow);
        } else {
            dispatchOrderTable.repaint();
        }
    }

    /**
     * Removes the selected dispatch order from the list.
     */
    private void removeSelectedDispatchOrder(boolean delete) {
        int selectedRow = dispatchOrderTable.getSelectedRow();
        // The list is indexed in model order, so the view row must be converted first.
        int modelRow = dispatchOrderTable.convertRowIndexToModel(selectedRow);
        Object item = listDispatchOrders.get(modelRow);
        // Items that are not BackgroundTasks are removed from the list only. BackgroundTasks are
        // removed only if removeBackgroundTask allows it; otherwise the method returns and leaves
        // the selection untouched.
        if ((item instanceof BackgroundTask) == false
                || removeBackgroundTask((BackgroundTask) item, delete)) {
            listDispatchOrders.remove(modelRow);
            // The model is notified with the model index, so the table and its sorter drop just
            // that row.
            dispatchOrderTable.getDispatchOrderModel().fireTableRowsDeleted(modelRow, modelRow);
        } else {
            return;
        }

        // Select the correct row again.
        selectRow(selectedRow);
    }

    /**
     * Refuses to delete a task that has a processor and was modified within the last 60 minutes,
     * showing an error and returning false. Example: with a processor set, a task modified 30
     * minutes ago is kept, while one modified 90 minutes ago is deleted. A deleted task is first
     * protocolled as cancelled, then removed from the central or local store according to its
     * class. With delete false, nothing is checked or changed and true is returned.
     */
    private boolean removeBackgroundTask(BackgroundTask backgroundTask, boolean delete) {
        Calendar timeOffset = Calendar.getInstance();
        // The cutoff is now minus 60 minutes; a modifiedOn at or after it counts as recent.
        timeOffset.add(Calendar.MINUTE, -60);
        if (delete) {
            // Process running.
            if (backgroundTask.getProcessor() != null
                    && backgroundTask.getModifiedOn().compareTo(timeOffset.getTime()) >= 0) {
                OptionPane.error(null,
                        resMap.getString("DispatchOrderUI.DeleteNotPossible.Text"));
                return false;
            }
        }

        if (delete) {
            backgroundTask.getTask().protocol(TaskActionType.CANCELLED);
            if (backgroundTask instanceof CentralBackgroundTask) {
                Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
            } else {
                Database.getInstance().getLocalBackgroundTaskDao().delete(backgroundTask);
            }
        }
        return true;
    }

    /**
     * Sort a list with dispatch orders using the date of creation.
     * 
     * @param dispatchOrders the list with dispatch orders
     */
    private synchronized void sortDispatchOrders(List<Object> dispatchOrders) {
        // Sorts in place with the earliest creation date first; every element must be a
        // BackgroundTaskResult, or the cast throws a ClassCastException.
        Collections.sort(dispatchOrders, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                return ((BackgroundTaskResult) o1).getCreatedOn().compareTo(
                        ((BackgroundTaskResult) o2).getCreatedOn());
            }
        });
    }

    /**
     * Select the specified row.
     * 
     * @param selectedRow the row to select
     */
    private void selectRow(int selectedRow) {
        // Don't select the row if we have no rows left.
        if (dispatchOrderTable.getRowCount() > 0) {
            // In case the selected was the last line. Make sure, that selectedRow stays
            // within the table if the last row was deleted.
            if (selectedRow >= dispatchOrderTable.getRowCount()) {
                // Example: with 4 rows left, a requested row 4 becomes 3.
                selectedRow = dispatchOrderTable.getRowCount() - 1;
            }
            // A value of -1, meaning there was no previous selection, selects nothing.
            if (selectedRow > -1) {
                dispatchOrderTable.setRowSelectionInterval(selectedRow, selectedRow);
            }
        } else {
            // Disable delete and retry buttons
            btnDelete.setEnabled(false);
            btnRetry.setEnabled(false);
        }
    }

    /**
     * The panel only lists, deletes and retries orders, so there is no input to check and null is
     * returned instead of a list.
     */
    @Override
    public List<String> validateData() {
        // No changes to validate.
        return null;
    }

	/**
	 * The same institution is also handed to the preview.
	 */
	public Institution getInstitution() {
		return institution;
	}
    
}
