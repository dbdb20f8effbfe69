/*
 * Exposes a list of institutions as a read-only Swing table with two String columns: the long name
 * and the institution number. Column titles come from the class's resource map under the key
 * "<column>.text". Rows are read straight from the list given to the constructor.
 */
package com.minetro.vitax.client.ui.germany.practiceGroup;

import com.minetro.vitax.client.data.Institution;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class ManagePracticeGroupModel extends AbstractTableModel
{
    private static final long serialVersionUID = -442159590080998078L;

    /** The columns. */
    public enum ManagePracticeGroupColumn
    {
        name(0),
        vxnr(1),
        /**
         * counter is not a real column: its ordinal, 2, is used as the column count, so the table
         * shows name and vxnr.
         */
        counter(2);

        /**
         * The column counter.
         */
        public static int ManagePracticeGroupColumnCount = ManagePracticeGroupColumn.counter.ordinal();

        private int index;

        ManagePracticeGroupColumn(int c)
        {
            index = c;
        }

        public int getIndex()
        {
            return index;
        }

        /**
         * Returns the column at the given position.
         *
         * @param column int
         * @return the column, or null if the position is out of range
         */
        public static ManagePracticeGroupColumn getColumnName(int column)
        {
            // Positions outside 0 to values().length - 1 return null.
            if ((column >= 0) && (column < ManagePracticeGroupColumn.values().length))
                return ManagePracticeGroupColumn.values()[column];
            else return null;
        }
    }

    private final List<Institution> data;
    private ResourceMap resources;

    public ManagePracticeGroupModel(List<Institution> data)
    {
        this.data = data;
        // Column titles are looked up in the resource map for this model class.
        resources = Application.getInstance().getContext().getResourceMap(this.getClass());
    }
    
    public Object getRow(int index)
    {
        // Any index at or beyond the list size returns null instead of throwing.
        if( index >= getData().size() )
        {
            return null;
        }

        return getData().get(index);
    }

    @Override
    public int getRowCount()
    {
        return getData().size();
    }

    @Override
    public int getColumnCount()
    {
        // Returns 2, the ordinal of counter.
        return ManagePracticeGroupColumn.ManagePracticeGroupColumnCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Out-of-range rows and any column other than name or vxnr return null.
        if (rowIndex < getData().size() && getData().get(rowIndex) instanceof Institution)
        {
            Institution institution = getData().get(rowIndex);

            if (columnIndex == ManagePracticeGroupColumn.name.getIndex())
            {
                return institution.getLongName();
            } else if (columnIndex == ManagePracticeGroupColumn.vxnr.getIndex())
            {
            	return institution.getVxInstitutionNumber();
            }
        }
        return null;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        return String.class;
    }
    
    /**
     * get column title
     *
     * @param column
     * @return String
     */
    @Override
    public String getColumnName(int column)
    {
        // The enum constant's name builds the key, for example column 0 looks up "name.text".
        return resources.getString(ManagePracticeGroupColumn.getColumnName(column) + ".text");
    }

	public List<Institution> getData() {
		// Returns the list given to the constructor, not a copy.
		return data;
	}

}
