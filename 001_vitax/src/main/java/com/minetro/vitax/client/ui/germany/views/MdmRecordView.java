/*
 * Shows the medical record entries of the selected project and institution in a multi-select
 * table, next to two side tables (creator and entry type) whose selections decide which rows are
 * visible. A date check, a reliability check and an optional search term also take part in that
 * decision. Data is loaded through MdmRecordService inside a ViewInitializer, then pushed into the
 * main table and into each filter, and every selection change in a filter table re-applies the
 * single shared MdoRowFilter. When the search term is not used as a filter, it only highlights
 * matching rows in green and lets the user jump to the first one. Delete is limited to entries
 * created by this institution's UID, and preview to attachments that hold a document. While the
 * panel is displayed, a listener on the service adds new entries and reloads everything on content
 * changes, keeping the values selected in each filter table.
 */
package com.minetro.vitax.client.ui.germany.views;

import com.jalmenex.life.appstore.dto.AppDetails;
import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.business.contract.MedicalReliability;
import com.minetro.vitax.client.MdmRecordListener;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.filter.MdmCreatorFilter;
import com.minetro.vitax.client.filter.MdmMdoFilter;
import com.minetro.vitax.client.filter.MdmMdoTypeFilter;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.data.IMdmAttachmentRecord;
import com.minetro.vitax.client.medical.data.IMdmHierarchyRecord;
import com.minetro.vitax.client.medical.data.IMdmRecord;
import com.minetro.vitax.client.ui.IMdmRecordView;
import com.minetro.vitax.client.ui.MdmRecordList;
import com.minetro.vitax.client.ui.MdoPreparatory;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.gui.ComponentRenderer;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for representing medical data in the medical records management.
 * 
 */
public class MdmRecordView extends MedicalRecordPanel implements IMdmRecordView {
    private static final long serialVersionUID = 1662970209065238674L;
    private static final Logger log = LoggerFactory.getLogger(MdmRecordView.class);
    
    private MdmRecordList mdoList;
    private MdmRecordService healthRecordService;
    private final Map<String, DpPropertyDescription> supportedMdoTypes;
    /**
     * Passed to every MdoPreparatory created or updated in determineStatusOfMdo; it has no other
     * use in this class.
     */
    private final boolean forceOwnMdos;
    
    /**
     * One filter instance is reused for every refresh; it reads the current filter-table
     * selections, the date range and the search key each time a row is evaluated, so nothing has
     * to be rebuilt when they change.
     */
    private MdoRowFilter mdoRowFilter = new MdoRowFilter();
    /**
     * Maps each side filter model to the table showing it; the LinkedHashMap keeps insertion
     * order, so rows are checked against the creator filter before the type filter, and updateUI
     * fills them in that order.
     */
    private final Map<MdmMdoFilter<?>, JTable> filters = new LinkedHashMap<MdmMdoFilter<?>, JTable>();

    public MdmRecordView(final MdmRecordService healthRecordService,  
                         final DssProject selectedDssProject, final UUID institutionUid,
                         final Map<String, DpPropertyDescription> supportedMdoTypes,
                         final boolean forceOwnMdos) {
        super(null, selectedDssProject, institutionUid);
        // The service and the type map must be assigned before initTable runs, because initTable
        // reads them back through getHealthRecordService and getSupportedMdoTypes.
        this.healthRecordService = healthRecordService;
        this.supportedMdoTypes = supportedMdoTypes;
        this.forceOwnMdos = forceOwnMdos;
        this.mdoList = initTable();
        createHealthRecordFrame();
    }
    
    private MdmRecordList initTable() {
        // Builds the main entry table, wires button enabling to its selection and, when the search
        // term only highlights, wraps every column renderer to colour matches.
        final MdmRecordList mdmRecordList = new MdmRecordList(getHealthRecordService(), true, true, getSupportedMdoTypes());
        mdmRecordList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mdmRecordList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                // Intermediate events during a mouse drag are skipped; the buttons are recomputed
                // once, when the selection settles.
                if (!evt.getValueIsAdjusting()) {
                    // Requesting true here is only a request: both enable methods downgrade it to
                    // false unless a selected entry qualifies.
                    if (mdmRecordList.getSelectedMdoCount() > 0) {
                        enableDeleteButton(true);
                        enablePreviewButton(true);
                    }
                    else {
                        enableDeleteButton(false);
                        enablePreviewButton(false);
                    }
                }
            }
        });
        
        // Highlighting is installed only when the search term is not used as a filter; in filter
        // mode non-matching rows are already hidden by MdoRowFilter.
        if (! isUseSearchTermInFilter()) {
            for (int i = 0; i < mdmRecordList.getColumnModel().getColumnCount(); i++) {
                // The existing renderer of each column is captured so the wrapper can delegate to
                // it and only change the background afterwards.
                final TableCellRenderer cellRenderer = mdmRecordList.getColumnModel().getColumn(i).getCellRenderer();
                mdmRecordList.getColumnModel().getColumn(i).setCellRenderer(new TableCellRenderer() {
                    private final Color matchColor = new Color(0x00, 0xe0, 0x00);
                    
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                                   boolean hasFocus, int row,
                                                                   int column) {

                        Component c = cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                        // This guard is needed because matchesSearch returns true for an empty
                        // key; without it every row would turn green when no search is active.
                        if (getSearchKey() != null && getSearchKey().length() > 0) {
                            // The view row is converted to a model index because sorting and row
                            // filtering make the two differ.
                            final MDO mdo = ((MdmRecordList)table).getEntry(table.convertRowIndexToModel(row));
                            
                            if (matchesSearch(mdo)) {
                                c.setBackground(matchColor);
                            }    
                        }
                        return c;
                    }
                });
            }
        }
        return mdmRecordList;
    }

    private boolean matchesSearch (MDO mdo) {
        // An empty search key matches every entry. Otherwise only IMdmRecord values can match, by
        // a case-insensitive substring test on the short description in the default locale; for
        // example key "blood" matches "Blood Count", while a value of another type or a blank
        // description never matches.
        if (StringUtils.isNotEmpty(getSearchKey())){
            boolean found = false;
            if (mdo.getValue() instanceof IMdmRecord) {

                String description = ((IMdmRecord)mdo.getValue()).getShortDescription(Locale.getDefault());
                
                if (StringUtils.isNotEmpty(description)) {
                    if (description.toLowerCase().contains(getSearchKey().toLowerCase())) {
                        found = true;
                    }
                }
            } 
            if (! found) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public JComponent createFilters() {
        // Two side filters are created, one by creator and one by entry type, each shown as a
        // one-column table.
        final MdmMdoFilter<?> creatorFilter = new MdmCreatorFilter(getHealthRecordService());
        final MdmMdoFilter<?> mdoTypeFilter = new MdmMdoTypeFilter();
        // GridLayout(1,0) makes a single row that grows one column per filter table added, so the
        // two tables share the width equally.
        final JPanel p = new JPanel(new GridLayout(1,0));

        // The 8-pixel right gap separates the creator table from the type table; the last table
        // gets no gap.
        prepareFilterTable(p, creatorFilter, 8);
        prepareFilterTable(p, mdoTypeFilter, 0);

        return p;
    }
    
    private void prepareFilterTable(JPanel p, MdmMdoFilter<?> filter, int gap_right) {
        // Only the first column of a filter table gets the padded renderer.
        final int columnCounter = 1;
        final Table table = new Table(filter);
        TableCellRenderer renderer = getTableCellRenderer();

        for (int i = 0; i < columnCounter; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Row 0 starts selected in every filter table.
        table.getSelectionModel().setSelectionInterval(0, 0);
        final JScrollPane jsp = new JScrollPane(table);
        jsp.getViewport().setBackground(table.getBackground());
        jsp.setBorder(BorderFactory.createEmptyBorder(0,0,0,gap_right));
        p.add(jsp);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting())
                    updateFilter();
            }
        });
        // Registering the table here is what makes MdoRowFilter and the listener methods consult
        // this filter.
        filters.put(filter, table);
    }

    protected TableCellRenderer getTableCellRenderer() {
        return new ComponentRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int viewRow, int viewColumn) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, viewRow, viewColumn);
                try {
                    if (c instanceof JLabel) {
                        final JLabel l = (JLabel)c;
                        l.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
                        l.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
                        // Pads each cell by 3 pixels top and bottom and 8 pixels left and right.
                        l.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
                    }
                }
                catch (Exception e) {
                    // we continue, no matter what happened
                }
                return c;
            }            
        };
    }
    
    @Override
    public void startViewInitializer() {
         new ViewInitializer(this) {
            private Collection<MDO> mdos = new ArrayList<MDO>();
            
             @Override
            protected void initData() {
                // Loads the entries with the flag false, then builds or refreshes their
                // import/export status before updateUI shows them.
                this.mdos =  getHealthRecordService().getMdos(false, getSelectedDssProject(), getInstitutionUid());
                determineStatusOfMdo(this.mdos);
            }
             
            @Override
            protected void updateUI() {
                // The new entries are added to the main table and to every filter; each filter
                // table is then reset to select row 0 before the row filter is re-applied once for
                // all of them.
                getMdoList().addMdos(mdos);
                for (Map.Entry<MdmMdoFilter<?>, JTable> filter : getFilters().entrySet()) {
                    filter.getKey().addAll(mdos);
                    getFilters().get(filter.getKey()).getSelectionModel().setSelectionInterval(0, 0);
                }
                MdmRecordView.this.updateFilter();
            }
        }.start();
    }
    
    @Override
    public void updateFilter() {
        // Hands the shared MdoRowFilter to the list again so the rows are re-evaluated against the
        // current selections and search key.
        getMdoList().setFilter(mdoRowFilter);
    }
    
    @Override
    public Table getMdoTable() {
        return getMdoList();
    }
    
    @Override
    public void jumpToFirstMatchInTable() {
        // Works only in highlight mode. It walks the visible rows in view order and scrolls the
        // first match into view; for example, if rows 0 to 2 miss and row 3 matches, the cell
        // rectangle of row 3, column 0 is scrolled to. It beeps when no visible row matches, and
        // does nothing when the search key is empty.
        if (! isUseSearchTermInFilter()) {
            if (StringUtils.isNotEmpty(getSearchKey())) {
                boolean found = false;
                int rowCount = getMdoList().getRowCount();
                for (int i = 0; ! found && i < rowCount; i++) {
                    MDO mdo = getMdoList().getEntry(getMdoList().convertRowIndexToModel(i));
                    
                    if (matchesSearch(mdo)) {
                        getMdoList().scrollRectToVisible(getMdoList().getCellRect(i, 0, true));
                        found = true;
                    }
                }
                
                if (! found) {
                    getToolkit().beep();
                }
            }
        }
    }
    
    @Override
    public void enableDeleteButton(boolean enable) {
        // A false request always disables. A true request enables only if at least one selected
        // IMdmRecord has a creator string equal to this institution's UID. For instance, a
        // selection holding one foreign entry and one own entry enables the button, because one
        // qualifying entry is enough.
        if (getDeleteButton() != null) {
            if (enable) {
                boolean ok = false;
                Collection<MDO> selectedMdos = getMdoList().getSelectedMdos();
                if (selectedMdos != null && ! selectedMdos.isEmpty()) {
                    
                    for (MDO medical: selectedMdos) {
                        if (medical.getValue() != null && medical.getValue() instanceof IMdmRecord) {
                            if (StringUtils.isNotEmpty(medical.getCreator())
                                    && medical.getCreator().equals(getInstitutionUid().toString())) {
                                ok = true;
                                break;
                            }
                            
                        }
                    }
                }
                enable = ok;
            }
            
            // setEnabled is called only when the state actually changes.
            if (enable != getDeleteButton().isEnabled()) {
                getDeleteButton().setEnabled(enable);
            }
        }
    }
    
    @Override
    public void enablePreviewButton(boolean enable) {
        // Follows the same rule as the delete button, but the qualifying entry must be an
        // IMdmAttachmentRecord whose containsDocument returns true.
        if (getPreviewButton() != null) {
            if (enable) {
                boolean ok = false;
                Collection<MDO> selectedMdos = getMdoList().getSelectedMdos();
                if (selectedMdos != null && ! selectedMdos.isEmpty()) {
                    for (MDO medical: selectedMdos) {
                        if (medical.getValue() != null && medical.getValue() instanceof IMdmAttachmentRecord) {
                            if (((IMdmAttachmentRecord)medical.getValue()).containsDocument()) {
                                ok = true;
                                break;
                            }
                        }
                    }
                }
                enable = ok;
            }
            if (enable != getPreviewButton().isEnabled()) {
                getPreviewButton().setEnabled(enable);
            }
        }
    }
    
    @Override
    @Action()
    public void delete() {
        // Only IMdmRecord entries created by this institution's UID are deleted; other selected
        // entries are silently left out, and without any qualifying entry no confirmation is shown
        // at all.
        Collection<MDO> selectedMdos = getMdoList().getSelectedMdos();
        if (selectedMdos != null && ! selectedMdos.isEmpty()) {
            Collection<MDO> deleteMdoList = new ArrayList<MDO>();
            for (MDO medical: selectedMdos) {
                if (medical.getValue() != null && medical.getValue() instanceof IMdmRecord
                        && medical.getCreator() != null
                        && StringUtils.isNotEmpty(medical.getCreator())
                        && medical.getCreator().equals(getInstitutionUid().toString())) {
                    deleteMdoList.add(medical);
                }
            }

            if (CollectionUtils.isNotEmpty(deleteMdoList)) {
                int result = OptionPane.confirm(getParent(), this.getResources().getString("delete.Text"));
                if (result == javax.swing.JOptionPane.YES_OPTION) {
                    try {
                        // The wait cursor is reset in the finally block, so it is restored even
                        // when a service delete throws.
                        GUI.setWaitCursor(this);

                        Collection<MDO> toDelete = new ArrayList<MDO>();
                        for (MDO medical: deleteMdoList) {
                            toDelete.add(medical);

                            Collection<MDO> children = null;
                            // For hierarchy records, each child is deleted before its parent,
                            // skipping a child whose id equals the parent's ignoring case. A
                            // deleted child is queued for removal from the table only if the table
                            // currently lists it.
                            if (medical.getValue() != null && medical.getValue() instanceof IMdmHierarchyRecord) {
                                children = ((IMdmHierarchyRecord)medical.getValue()).getChildren();
                                if (CollectionUtils.isNotEmpty(children)) {
                                    for (MDO child: children) {
                                        if (! StringUtils.equalsIgnoreCase(medical.getId(), child.getId())) {
                                            getHealthRecordService().deleteMdo(child);
                                            if (getMdoList().mdoListContains(child.getId())) {
                                                toDelete.add(child);
                                            }
                                        }
                                    }
                                }
                            }
                            getHealthRecordService().deleteMdo(medical);
                        }
                        // Rows are removed from the table only after every service delete has
                        // succeeded; if one throws, the table is left unchanged.
                        removeMdos(toDelete);
                    } finally {
                        GUI.setDefaultCursor(this);
                    }
                }
            }
        }
    }
    
    @Override
    public AppDetails findFirstExternalViewerForMdo(final MDO entry) {
        return getMdoList().findFirstExternalViewerForMdo(entry);
    }

    
    @Override
    @Action()
    public void preview() {
        // Each selected entry is opened separately as a one-element list. Because openEntry logs
        // its own failures, one entry that cannot be opened does not stop the rest.
        Collection<MDO> selectedMdos = getMdoList().getSelectedMdos();
        if (selectedMdos != null && ! selectedMdos.isEmpty()) {
            for (MDO medical: selectedMdos) {
                openEntry(Collections.singletonList(medical));
            }
        }
    }
    
    public MdmRecordList getMdoList() {
        return this.mdoList;
    }
    
    /**
     * For each entry with a non-empty id, it creates an MdoPreparatory in the list's map on first
     * sight, or updates the export status of the existing one. Entries without an id are skipped,
     * and a null collection does nothing.
     */
    public void determineStatusOfMdo(Collection<MDO> mdos) {
        if (mdos != null) {           
            // determine, if the MDO is prepared for import/export
            for (MDO mdo: mdos) {
                if (StringUtils.isNotEmpty(mdo.getId())) {
                    MdoPreparatory preparatory = getPreparatoyMdos().get(mdo.getId());
                    if (preparatory == null) {
                        preparatory = new MdoPreparatory(mdo, getHealthRecordService(), getSupportedMdoTypes(), isForceOwnMdos());
                        getPreparatoyMdos().put(mdo.getId(), preparatory);
                    }
                    else {
                        preparatory.updateExportStatus(mdo, getHealthRecordService(), getSupportedMdoTypes(), isForceOwnMdos());
                    }
                }
            }
        }    
    }
    
    @Override
    public Collection<MDO> getSelectedMdos() {
        return getMdoList().getSelectedMdos();
    }

    @Override
    public void openEntry(Collection<MDO> medicals) {
        try {
            getMdoList().openEntry(medicals);
        }
        catch (Exception exn) {
            log.error("Couldn't preview document!", exn);
        }
    }

    @Override
    public void removeMdos(Collection<MDO> mdos) {
        getMdoList().removeMdos(mdos);
    }

    @Override
    public int getSelectedMdoCount() {
        // Counts selected rows of the main table, whatever kind of entry they hold.
        return getMdoList().getSelectedRowCount();
    }

    @Override
    public void addSelectionListener(ListSelectionListener listener) {
        getMdoList().getSelectionModel().addListSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(ListSelectionListener listener) {
        getMdoList().getSelectionModel().removeListSelectionListener(listener);
    }

    public MdmRecordService getHealthRecordService() {
        return this.healthRecordService;
    }
    
    public Map<String, DpPropertyDescription> getSupportedMdoTypes() {
        return supportedMdoTypes;
    }
    
    public boolean isForceOwnMdos() {
        return forceOwnMdos;
    }

    public Map<String, MdoPreparatory> getPreparatoyMdos(){
        return getMdoList().getPreparatoryMdos();
    }
    
    /**
     * Decides per model row whether an entry is shown. Any failed check ends the evaluation with
     * false.
     */
    private class MdoRowFilter extends RowFilter<MdmRecordList.MdmModel, Integer> {

        @Override
        public boolean include(Entry<? extends MdmRecordList.MdmModel, ? extends Integer> entry) {
            MDO mdo = entry.getModel().getEntry(entry.getIdentifier());
            
            // Unless patient entries are included, only entries whose creator the service rates
            // RELIABLE are kept.
            if (! isIncludePatientEntries()) {
                // filter all entries whose creator is not reliable
                if (! MedicalReliability.RELIABLE.equals(healthRecordService.getMedicalReliable(mdo.getCreator()))) {
                    return false;
                }
            }
            
            try {
                // An entry is dropped when the list is not yet set or the entry's value date fails
                // checkDate. Any exception while working out the date, for example a missing date,
                // also counts as no match.
                if (mdoList == null || (! checkDate(mdoList.determineValueDate(mdo).toCalendar(Locale.getDefault())))) {
                    return false;
                }
            }
            catch (Exception exn) {
                // the date could not be evaluated, we consider this as "not matching the filter"
                return false;
            }
            
            for (Map.Entry<MdmMdoFilter<?>, JTable> filter : filters.entrySet()) {
                // Each filter decides using the rows currently selected in its own table; an entry
                // must be accepted by every filter.
                final int[] rows = filter.getValue().getSelectedRows();
                if (! filter.getKey().accept(mdo, rows)) {
                  return false;
                }
            }
            
            // In filter mode the search term is the last check; in highlight mode it never hides
            // rows.
            if (isUseSearchTermInFilter()) {
                if (! matchesSearch(mdo)) {
                    return false;
                }
            }
            
            return true;
        }
    }
    
    public Map<MdmMdoFilter<?>, JTable> getFilters(){
        return filters;
    }

    /**
     * Receives change events from the service while the panel is displayed and keeps the table and
     * the filter tables in step with them.
     */
    private final MdmRecordListener patientListener = new MdmRecordListener() {      
        @Override
        public void mdoAdded(MDO mdo) {
            // The new entry is added to the table and to every filter, preserving each filter
            // table's selected values.
            if (getMdoList() != null) {
                getMdoList().addMdo(mdo);
            }
            for (MdmMdoFilter<?> filter : filters.keySet()) {
                updateFilter(filter, mdo);
            }
        }
        
        @Override
        public void contentChanged() {
             new ViewInitializer(MdmRecordView.this) {
                 private Collection<MDO> mdos;
                 
                @Override
                protected void initData() throws Exception {
                    // Reloads all entries, this time with the flag true, refreshes their status
                    // and replaces the table content. Each filter is rebuilt from the new list
                    // while its previously selected values stay selected where they still exist.
                    this.mdos = getHealthRecordService().getMdos(true, getSelectedDssProject(), getInstitutionUid());
                    determineStatusOfMdo(this.mdos);
                }
             
                @Override
                protected void updateUI() {
                    getMdoList().setMdos(this.mdos);
                    for (MdmMdoFilter<?> filter : filters.keySet()) {
                        resetFilter(filter, this.mdos);
                    }
                }
            }.start();
        }

        // Selected rows are captured as values rather than indices, because adding or clearing
        // filter rows can shift the indices.
        private Object[] getSelection(MdmMdoFilter<?> filter) {
            final JTable table = filters.get(filter);
            final int[] selection = table.getSelectedRows();
            final Object[] selectedValues = new Object[selection.length];
            for (int i = 0; i < selection.length; i++) {
              selectedValues[i] = filter.getEntry(selection[i]);
            }
            return selectedValues;
        }
        
        // Reselects every row whose entry equals a saved value; a value no longer present is
        // simply dropped, and equal entries on several rows are all selected.
        private void restoreSelection(MdmMdoFilter<?> filter, Object[] selectedValues) {
            final JTable table = filters.get(filter);
            for (Object value : selectedValues) {
                for (int i = 0; i < filter.getRowCount(); i ++) {
                    if (filter.getEntry(i).equals(value)) {
                        table.getSelectionModel().addSelectionInterval(i, i);
                    }
                }
            }
        }

        private void updateFilter(MdmMdoFilter<?> filter, MDO mdo) {
            final Object[] selectedValues = getSelection(filter);
            filter.add(mdo);
            restoreSelection(filter, selectedValues);
        }

        private void resetFilter(MdmMdoFilter<?> filter, Collection<MDO> mdos) {
            final Object[] selectedValues = getSelection(filter);
            filter.clear();
            filter.addAll(mdos);
            restoreSelection(filter, selectedValues);
        }

        @Override
        public void healthRecordClosed() {
            // nothing to do in this case
        }
    };

    @Override
    public void addNotify() {
        super.addNotify();
        // The listener is registered only while the panel is part of a displayed hierarchy, so a
        // panel that has been removed stops receiving service events.
        getHealthRecordService().addEhrListener(patientListener);
    }
    
    @Override
    public void removeNotify() {
        // The listener is removed before super.removeNotify runs, so no event arrives while the
        // component is being torn down.
        getHealthRecordService().removeEhrListener(patientListener);
        super.removeNotify();
    }
    
    
}
