package com.minetro.vitax.client.ui.germany.institution;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.client.data.Institution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Table model over pairs of institution and status string. It holds the caller's list itself, so
 * removals here change that list.
 */
public class InstitutionSelectorModel extends AbstractTableModel {
    private static final long serialVersionUID = -3961575084036849899L;

    private static final ResourceMap resMap = Application.getInstance().getContext()
            .getResourceMap(InstitutionSelectorModel.class);

    private final List<Pair<Institution, String>> institutions;

    /**
     * Constructor
     *
     * @param institutions The {@link List} of {@link Institution}s to present in this model
     */
    public InstitutionSelectorModel(final List<Pair<Institution, String>> institutions) {
        // The given list is sorted in place.
        this.institutions = institutions;
        if (this.institutions != null) {
            sortInstitution(this.institutions);
        }
    }

    /**
     * Order is by long name, case-insensitive. If either long name is null or both are equal,
     * order is by short name, with a null short name first.
     */
    synchronized private void sortInstitution(List<Pair<Institution, String>> institution) {
        Collections.sort(institution, new Comparator<Pair<Institution, String>>() {
            @Override
            public int compare(Pair<Institution, String> i1, Pair<Institution, String> i2) {

                int isort = 0;
                if (i1.getA().getLongName() != null && i2.getA().getLongName() != null) {
                    isort = i1.getA().getLongName().toUpperCase().compareTo(i2.getA().getLongName().toUpperCase());
                }


                if (isort == 0) {
                    if (i1.getA().getShortName() == null) {
                        return i2.getA().getShortName() == null ? 0 : -1;
                    } else if (i2.getA().getShortName() == null) {
                        return 1;
                    }
                    return i1.getA().getShortName().toUpperCase().compareTo(i2.getA().getShortName().toUpperCase());

                } else {
                    return isort;
                }
            }
        });
    }

    /**
     * {@link Enum} representation for the table column in this model
     */
    public enum InstitutionSelectorColumn {
        /**
         * Declaration order must match the column positions, because getColumnName maps an index
         * through values().
         */
        practicename(0),
        vxnumber(1),
        vxuid(2),
        status(3),
        /**
         * counter is not a column. Its ordinal, 4, is the number of real columns.
         */
        counter(4);   //entry to get count of enum elements
        public static int institutionSelectorCount;

        private int index;

        InstitutionSelectorColumn(int c) {
            index = c;
        }

        static {
            // Runs after all constants exist, so counter.ordinal() is available here.
            institutionSelectorCount = counter.ordinal();
        }

        public int getIndex() {
            return index;
        }

        public static InstitutionSelectorColumn getColumnName(int column) {
            if ((column >= 0) && (column < InstitutionSelectorColumn.values().length)) {
                return InstitutionSelectorColumn.values()[column];
            }
            return null;
        }
    }

    /**
     * This will return the {@link Institution} for the given row index
     *
     * @param index The row index of the {@link Institution}
     * @return The corresponding {@link Institution} for the row
     */
    public Institution getRow(int index) {
        return getInstitutions().get(index).getA();
    }

    /**
     * This will return the status for the given row index
     *
     * @param index The row index of the {@link Institution}
     * @return The status of the {@link Institution} in the row
     */
    public String getRowStatus(int index) {
        return getInstitutions().get(index).getB();
    }

    @Override
    public int getColumnCount() {
        return InstitutionSelectorModel.InstitutionSelectorColumn.institutionSelectorCount;
    }

    @Override
    public int getRowCount() {
        return getInstitutions().size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The key is the constant name plus ".text", for example "vxuid.text" for column 2.
        final String colName = InstitutionSelectorColumn.getColumnName(columnIndex) + ".text";
        return resMap.getString(colName);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Institution institution = getInstitutions().get(rowIndex).getA();
        // Column indexes match InstitutionSelectorColumn: 0 long name, 1 number, 2 uid, 3 status.
        switch (columnIndex) {
            case 0:
                return institution.getLongName();
            case 1:
                return institution.getVxInstitutionNumber();
            case 2:
                return institution.getVxInstitutionUid();
            case 3:
                return getInstitutions().get(rowIndex).getB();
            default:
                return "";
        }
    }

    /**
     * This will return the {@link List} of {@link Institution}s provided by this model
     *
     * @return The {@link List} of {@link Institution}s provided by this model
     */
    public List<Pair<Institution, String>> getInstitutions() {
        return institutions;
    }

    /**
     * This will remove the given {@link Institution} from the institutions
     *
     * @param institution The {@link Institution} to remove.
     */
    public void removeInstitution(Institution institution) {
        // Matches are collected first and removed afterwards, so the list is not modified while it
        // is being iterated.
        List<Pair<Institution, String>> result = new ArrayList<>();
        for (Pair<Institution, String> institutionStringPair : getInstitutions()) {
            if (Objects.equals(institutionStringPair.getA().getVxInstitutionUid(), institution.getVxInstitutionUid())) {
                result.add(institutionStringPair);
            }
        }
        // Listeners are notified only when something was removed.
        if (CollectionUtils.isNotEmpty(result)) {
            getInstitutions().removeAll(result);
            fireTableDataChanged();
        }
    }
}
