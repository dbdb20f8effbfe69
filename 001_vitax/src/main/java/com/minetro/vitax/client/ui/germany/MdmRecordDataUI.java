/*
 * Lists the medical data objects of an MdmRecordData in a table and, unless the form is read-only,
 * lets the user delete a multi-row selection. initData builds the MdmRecordList from the data with
 * three certificate form types left out. It also wires selection changes to the mdoSelected
 * property, which enables the delete action, and lays out an optional title, the table and the
 * delete button. Both the first load and the reload after a delete pass the same filterOut names,
 * so the table keeps showing the filtered view of medicalData.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.MdmRecordList;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.gui.OptionPane;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

@SuppressWarnings("serial")
public class MdmRecordDataUI extends VxForm {
    private MdmRecordList mdoList;
    private final ResourceMap resMap;
    private final boolean readOnly;
    private final String title;
    private final MdmRecordData medicalData;
    private final DssProject netId;
    private MdmRecordService mdmRecordService;
    /**
     * Form ids passed to getMdos so that these entries are excluded from the table, both on first
     * load and after a delete.
     */
    private final List<String> filterOut = Arrays.asList(new String[] { "core.forms.incapacitytoworkcertificate",
	    "core.forms.incapacitytoworkcertificatelight", "core.forms.incapacitytoworklight" });

    public MdmRecordDataUI(BindingGroup bindingGroup, MdmRecordService mdmRecordService, MdmRecordData medicalData,
	    DssProject netId, boolean readOnly) {
	// Convenience constructor for a form without a title.
	this(bindingGroup, mdmRecordService, medicalData, null, readOnly, netId);
    }

    public MdmRecordDataUI(BindingGroup bindingGroup, MdmRecordService mdmRecordService, MdmRecordData medicalData,
	    String title, DssProject netId) {
	// Convenience constructor for an editable form.
	this(bindingGroup, mdmRecordService, medicalData, title, false, netId);
    }

    public MdmRecordDataUI(BindingGroup bindingGroup, MdmRecordService mdmRecordService, MdmRecordData medicalData,
	    String title, boolean readOnly, DssProject netId) {
	super(bindingGroup);
	this.mdmRecordService = mdmRecordService;
	this.title = title;
	this.medicalData = medicalData;
	this.readOnly = readOnly;
	this.netId = netId;
	this.resMap = Application.getInstance().getContext().getResourceMap(getClass());

	initData();
	((MdmRecordList.MdmModel) getMdoRecordList().getModel()).fireTableDataChanged();
    }

    private void initData() {
	setMdoRecordList(new MdmRecordList(mdmRecordService, true, false));
	getMdoRecordList().addMdos(getMedicalData().getMdos(filterOut));
	getMdoRecordList().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	getMdoRecordList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		// The old value is the negation of the new one, so the two always differ and the event is
		// never suppressed. This keeps the delete action's enabled state in step with the
		// selection.
		firePropertyChange("mdoSelected", !isMdoSelected(), isMdoSelected());

	    }
	});
	if (StringUtils.isNotEmpty(getTitle())) {
	    // The title label is added only for a non-null, non-empty title.
	    addFullWidthComponent(new JLabel(getTitle()));
	}
	JPanel listPanel = new JPanel(new BorderLayout());
	listPanel.add(new LatentTable(getMdoRecordList(), false), BorderLayout.CENTER);
	listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
	addFullWidthComponent(listPanel, true);

	addGap();
	// A read-only form disables the table and adds no delete button; otherwise the button is
	// created for this form's delete action.
	if (readOnly) {
	    getMdoRecordList().setEnabled(false);
	} else {
	    JButton btnDeleteOrder = getFactory().createButton("btnDeleteOrder", this, "delete");
	    btnDeleteOrder.setToolTipText(null);
	    addComponent(btnDeleteOrder, GroupLayout.Alignment.LEADING);
	}
	injectResources(netId);
    }

    private Collection<MDO> getRecordListEntries() {
	return getMdoRecordList().getEntries();
    }

    @Override
    public List<String> validateData() {
	// The form is invalid only when the table holds no entries, which gives one localized message.
	// Objects left out by filterOut are not in the table and so do not count.
	if (getRecordListEntries().isEmpty()) {
	    return Collections.singletonList(getResources().getString("MedicalDataUI.NoData.Text"));
	}
	return Collections.emptyList();
    }

    /**
     * Enabled only while mdoSelected is true. After an OK confirmation the selected objects are
     * removed from medicalData and the table is reloaded from it with the same filter. Cancelling
     * leaves everything unchanged.
     */
    @Action(enabledProperty = "mdoSelected")
    public void delete() {
	int retVal = OptionPane.confirm(this, resMap.getString("confirmDelete.text"),
		resMap.getString("confirmDelete.title"), JOptionPane.OK_CANCEL_OPTION);
	if (retVal == JOptionPane.OK_OPTION) {
	    Collection<MDO> selectedMdos = getMdoRecordList().getSelectedMdos();
	    getMedicalData().remove(selectedMdos);
	    getMdoRecordList().setMdos(getMedicalData().getMdos(filterOut));
	}
    }

    /**
     * True when at least one table row is selected; it backs the mdoSelected property.
     */
    public boolean isMdoSelected() {
	return getMdoRecordList().getSelectedRowCount() > 0;
    }

    public MdmRecordData getMedicalData() {
	return medicalData;
    }

    public MdmRecordList getMdoRecordList() {
	return mdoList;
    }

    public void setMdoRecordList(MdmRecordList orderList) {
	this.mdoList = orderList;
    }

    public String getTitle() {
	return title;
    }
}
