/*
 * Shows a VxCheckboxList in an application-modal dialog and reports through the static RESULT_OK
 * flag whether the dialog was closed by its OK action. The list is built during construction, so
 * the getters that read from it work from then on, and they still work after the dialog has been
 * disposed.
 */
package com.minetro.vitax.client.ui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.List;

import org.jdesktop.application.Action;

public class VxCheckboxListDialog extends VxDialog {
	
	private static final long	serialVersionUID	= -6528372172114105425L;
	
	/**
	 * The flag is static and shared by all instances; each constructor resets it to false, and
	 * only OK sets it to true.
	 */
	public static boolean RESULT_OK = false;
	private VxCheckboxList list = null;
	private Dimension size;
	private Point position;
	private final List<IVxCheckboxListData> listData;
	
	public VxCheckboxListDialog(Window parent, List<IVxCheckboxListData> listData,
			String title, Dimension size, Point position) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.listData = listData;
		this.size = size;
		this.position = position;
		RESULT_OK = false;
		initComponents();
		
		setLocation(position);
		// The same size object is handed to the list, which uses its width to set its column
		// widths.
		setPreferredSize(size);
		setMaximumSize(size);
		setResizable(false);
	}
	
	private void initComponents() {
		
		VxRootPane rootPane = new VxRootPane(this, false, new String[] {"OK"});
		rootPane.add(prepareCheckboxListPane());
		
		setRootPane(rootPane);
		
		pack();
	}
	
	private VxCheckboxList prepareCheckboxListPane() {
		list = new VxCheckboxList(getListData(), size, position);
		return list;
	}
	
	@Action
	public void OK() {
		RESULT_OK = true;
		dispose();
	}
	
	public List<IVxCheckboxListData> getSelectedListData() {
		return list.getSelectedData();
	}

	public List<IVxCheckboxListData> getListData() {
		return listData;
	}
	
	public String getSelectedDisplayString() {
		return list.getSelectedDisplayString();
	}

}
