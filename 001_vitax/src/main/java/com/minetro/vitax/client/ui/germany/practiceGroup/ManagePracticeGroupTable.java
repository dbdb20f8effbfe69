package com.minetro.vitax.client.ui.germany.practiceGroup;

import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.Table;

import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.ResourceMap;

/**
 * Single-selection, sortable table of institutions backed by ManagePracticeGroupModel.
 */
public class ManagePracticeGroupTable extends Table
{
    private static final long serialVersionUID = 2983113373042453862L;

	private ManagePracticeGroupModel pgiModel;
    
    public ManagePracticeGroupTable(List<Institution> listInstitutions, ResourceMap resMap)
    {
        // The model must be installed first, because setColumnWidth looks columns up by their
        // titles.
        setData(listInstitutions);
        setColumnWidth();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Calculates the width of the columns
     *
     */
    public void setColumnWidth()
    {
        // Columns are found by header title. Only the vxnr column gets a width, and the name
        // column takes the remaining space.
        TableColumn td = getColumn(getColumnName(ManagePracticeGroupModel.ManagePracticeGroupColumn.name.ordinal()));

        td = getColumn(getColumnName(ManagePracticeGroupModel.ManagePracticeGroupColumn.vxnr.ordinal()));

        // The VX number column is capped at 150 pixels and prefers 120.
        td.setMaxWidth(150);
        td.setPreferredWidth(120);
    }

    /**
     * Fills the table with the given institutions and installs a row sorter.
     *
     * @param institutionList the institutions to show
     */
    private void setData(List<Institution> institutionList)
    {
    	setPgiModel(new ManagePracticeGroupModel(institutionList));
        setModel(getPgiModel());
        // The sorter reorders only the view. The model list keeps its order.
        setRowSorter(new TableRowSorter<ManagePracticeGroupModel>(getPgiModel()));
    }
    
    
    /**
     * Get an entry from the table data.
     *
     * @param index Index of entry in table
     * @return Data entry is table data at index, might be null
     */
	protected Object getEntry(int index)
    {
    	// index refers to the model list, not the sorted view. An empty list gives null.
    	if( getPgiModel().getData().size() > 0 )
    	{
    		return getPgiModel().getData().get(index);
    	}
    	return null;
    }

    /**
	 * Gets the pgi model.
	 *
	 * @return the pgi model
	 */
	public ManagePracticeGroupModel getPgiModel()
	{
		return pgiModel;
	}

	/**
	 * Sets the pgi model.
	 *
	 * @param pgiModel the new pgi model
	 */
	public void setPgiModel(ManagePracticeGroupModel pgiModel)
	{
		this.pgiModel = pgiModel;
	}

	
}
