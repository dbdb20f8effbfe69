/*
 * Builds a panel with a search field above a scrollable institution table, where typing filters
 * the rows by long name, institution number or UID. The constructor first lays out the panel in
 * init, then installs a TableRowSorter carrying InstitutionSelectorFilter, and finally selects the
 * preselected institution's row or the first row. Each text change re-sorts, which re-runs the
 * filter against the current field text. It then enables the ok button only while rows remain
 * visible and selects the first visible row. selectRow is also called by the dialog after a
 * deletion.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class InstitutionSelectorUI extends VxPanel {
    private static final long serialVersionUID = 8782245208595539406L;

    private final VxComponentFactory factory;

    private final ResourceMap messageResourceMap;

    private final InstitutionSelector institutionTable;

    /**
     * Assigned after init, but the search listener reads it only when the text changes, by which
     * time the constructor has finished.
     */
    final TableRowSorter<InstitutionSelectorModel> sorter;

    private JTextField searchField;


    /**
     * Constructor
     *
     * @param selectedInstitution The {@link Institution} for the provider, if we already should select a certain institution
     * @param institutionTable The {@link InstitutionSelector} to present
     */
    public InstitutionSelectorUI(Institution selectedInstitution, final InstitutionSelector institutionTable) {
        super(new BindingGroup());
        factory = new VxComponentFactory(getBindingGroup());
        messageResourceMap = Application.getInstance().getContext().getResourceMap(getClass());
        this.institutionTable = institutionTable;

        // The cast requires the table's model to be an InstitutionSelectorModel, which both the
        // sorter and the filter depend on.
        InstitutionSelectorModel model = (InstitutionSelectorModel) institutionTable.getModel();

        init();
        // Creates the sorter and filter
        sorter = new TableRowSorter<>(model);
        sorter.setRowFilter(new InstitutionSelectorFilter());

        this.institutionTable.setRowSorter(sorter);

        // The fallback of 0 selects the first row when no institution was given or none matches;
        // selectRow clamps the index to the visible row count.
        int iRow = 0;
        if (selectedInstitution != null) {
            iRow = getInstitutionTable().getRowOfSelectedInstitution(selectedInstitution);
        }
        selectRow(iRow);
    }

    /**
     * This will initialize this panel
     */
    public void init() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        JPanel headerPanel = new JPanel();

        BoxLayout headerBoxLayout = new BoxLayout(headerPanel, BoxLayout.LINE_AXIS);// horizontal
        // boxlayout
        headerPanel.setLayout(headerBoxLayout);

        // labelSearchField & searchField
        JLabel searchLabel = new JLabel(getMessageResourceMap().getString("search.text"));
        headerPanel.add(searchLabel);

        searchField = new JTextField(50);
        GUI.addDocumentChangeListener(searchField, new DocumentChangeListener() {
            @Override
            public void documentChanged(DocumentEvent evt) {
                // sort re-evaluates the row filter, which reads the field text directly, so no
                // filter state needs updating here.
                sorter.sort();
                // The cast holds when the panel sits in a VxRootPane, as in
                // InstitutionSelectorDialog; ok is looked up by name and may be absent when
                // selection is disabled.
                VxRootPane rootPane = (VxRootPane) getRootPane();
                JButton btnOk = rootPane.getButton("ok");
                if (btnOk != null) {
                    // getRowCount counts the rows left visible after filtering, so ok is disabled
                    // whenever the search hides every row.
                    btnOk.setEnabled(institutionTable.getRowCount() > 0);
                }
                if (institutionTable.getRowCount() > 0) {
                    selectRow(0);
                }
            }
        });
        headerPanel.add(searchField);
        add(headerPanel, BorderLayout.NORTH);

        add(new JScrollPane(institutionTable), BorderLayout.CENTER);

        // Runs after the table is added, since setColumnWidth looks columns up by their header
        // names.
        getInstitutionTable().setColumnWidth();

        injectResources(null);
    }

    public VxComponentFactory getFactory() {
        return factory;
    }

    @Action
    public void showHelp() {
        // The help id comes from this panel's resource map and is passed to the VxHelp instance.
        final String helpId = getMessageResourceMap().getString("helpId");
        VxHelp.getInstance().showHelp(helpId);
    }

    @Override
    public List<String> validateData() {
        // Nothing on this panel is validated, and null is returned instead of a list of messages.
        return null;
    }

    /**
     * This is a custom {@link javax.swing.RowFilter} for filtering institutions
     */
    private class InstitutionSelectorFilter extends RowFilter<InstitutionSelectorModel, Integer> {
        /**
         * Default constructor
         */
        public InstitutionSelectorFilter() {
        }

        @Override
        public boolean include(
                javax.swing.RowFilter.Entry<? extends InstitutionSelectorModel, ? extends Integer> entry) {
            // entry.getIdentifier is the model row index, which is what getInstitution expects
            // without conversion.
            Institution institution = institutionTable.getInstitution(entry.getIdentifier());

            if (institution != null) {
                // Only the query and the long name are upper-cased, while the number and the UID
                // string are searched as they are; for example, typing berlin becomes BERLIN and
                // matches a long name of Klinik Berlin, and a digit string matches any number or
                // UID containing it.
                String filter = searchField.getText() != null ? searchField.getText().toUpperCase() : null;
                if (!StringTools.isEmpty(filter)) {
                    return (institution.getLongName() != null && institution.getLongName().toUpperCase().contains(filter))
                            || (institution.getVxInstitutionNumber() != null && institution.getVxInstitutionNumber().contains(filter))
                            || (institution.getVxInstitutionUid() != null && institution.getVxInstitutionUid().toString().contains(filter));
                }
            }
            // Rows without an institution, and all rows while the search is empty, stay visible.
            return true;
        }
    }

    public void selectRow(int selectedRow) {
        // selectedRow is a view index, and an empty table leaves the selection untouched; an index
        // past the end selects the last visible row, so 7 with five rows selects row 4.
        if (getInstitutionTable().getRowCount() > 0) {
            if (selectedRow >= getInstitutionTable().getRowCount()) {
                selectedRow = getInstitutionTable().getRowCount() - 1;
            }
            getInstitutionTable().setRowSelectionInterval(selectedRow, selectedRow);
        }
    }

    /**
     * This will return the {@link InstitutionSelector} presented by this {@link InstitutionSelectorUI}
     *
     * @return The {@link InstitutionSelector} presented by this {@link InstitutionSelectorUI}
     */
    public InstitutionSelector getInstitutionTable() {
        return institutionTable;
    }

    /**
     * This will return the {@link ResourceMap} for messages
     *
     * @return The {@link ResourceMap} for messages
     */
    public ResourceMap getMessageResourceMap() {
        return messageResourceMap;
    }
}
