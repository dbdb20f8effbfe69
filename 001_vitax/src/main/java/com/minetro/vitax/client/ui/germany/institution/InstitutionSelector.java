/*
 * Wraps the institution table model in a single-selection table and translates between table rows
 * and Institution objects. The selection getters convert the view row to a model row before
 * reading from InstitutionSelectorModel, so they stay correct while a row sorter filters or
 * reorders rows. getInstitution and getRowOfSelectedInstitution, by contrast, work with model
 * indices directly. setColumnWidth looks columns up by their header names, so it needs the columns
 * to exist. Removal is handed to the model, which fires the change event that refreshes the table.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.Table;

import java.util.Objects;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.apache.commons.collections.CollectionUtils;

public class InstitutionSelector extends Table {
    private static final long serialVersionUID = 7438857501931500869L;

    private final InstitutionSelectorModel institutionSelectorModel;

    public InstitutionSelector(InstitutionSelectorModel institutionSelectorModel) {
        super(institutionSelectorModel);
        this.institutionSelectorModel = institutionSelectorModel;
        // Only one row can be selected, so getSelectedRow stands for the whole selection the
        // dialog's buttons act on.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * This will return the {@link Institution} for the given row index
     *
     * @param row The row index of the {@link Institution}
     * @return The corresponding {@link Institution} for the row
     */
    public Institution getInstitution(int row) {
        // The index is used as a model index with no view conversion, so callers holding a view
        // row must convert it first, as the dialog's mouse handler does.
        return getInstitutionSelectorModel().getRow(row);
    }

    public Institution getSelectedInstitution() {
        int row = getSelectedRow();
        if (row != -1) {
            // getSelectedRow is a view index; with a search filter active, view row 0 may be model
            // row 5, so it is converted before the lookup.
            row = convertRowIndexToModel(row);
            return getInstitutionSelectorModel().getRow(row);
        }
        return null;
    }

    public String getSelectedInstitutionStatus() {
        int row = getSelectedRow();
        if (row != -1) {
            row = convertRowIndexToModel(row);
            return getInstitutionSelectorModel().getRowStatus(row);
        }
        return null;
    }

    /**
     * Scans the model list, which the model sorted by name, and returns the position of the first
     * entry whose Vx UID equals the given one; an empty list, a null argument or no match all fall
     * back to 0, the first row.
     */
    public int getRowOfSelectedInstitution(Institution selectedInstitution) {
        if (CollectionUtils.isNotEmpty(
                getInstitutionSelectorModel().getInstitutions()) && selectedInstitution != null) {
            int i = 0;
            for (Pair<Institution, String> institutionAndStatus :
                    getInstitutionSelectorModel().getInstitutions()) {
                if (Objects.equals(institutionAndStatus.getA().getVxInstitutionUid(),
                        selectedInstitution.getVxInstitutionUid())) {
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    public void setColumnWidth() {
        for (int i = 0; i < getInstitutionSelectorModel().getColumnCount(); i++) {
            String columnName = getColumnName(i);
            if (columnName != null) {
                TableColumn tc = getColumn(columnName);
                // Names colum minimum
                switch (i) {
                    case 0:
                        tc.setMinWidth(250);
                        break;
                    case 1:
                        tc.setPreferredWidth(100);
                        break;
                    case 2:
                        tc.setPreferredWidth(200);
                        break;
                    case 3:
                        tc.setPreferredWidth(80);
                        break;
                    default:
                        if (tc != null) {
                            tc.setMaxWidth(150);
                            tc.setPreferredWidth(120);
                        }
                }
            }
        } // for
    }

    public void removeSelectedInstitution(Institution institution) {
        // The model removes every entry with the same Vx UID and fires a data-changed event only
        // if something was actually removed.
        getInstitutionSelectorModel().removeInstitution(institution);
    }

    public InstitutionSelectorModel getInstitutionSelectorModel() {
        return institutionSelectorModel;
    }
}
