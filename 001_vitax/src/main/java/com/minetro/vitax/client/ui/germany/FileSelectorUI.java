/*
 * Panel that places a given FileSelector, wrapped in a LatentTable, in the centre of a border
 * layout with an empty border. validateData returns null, so the panel reports no validation
 * errors.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.ui.LatentTable;
import com.minetro.vitax.client.ui.VxPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Panel showing a file record table.
 */
public class FileSelectorUI extends VxPanel {

	private static final long serialVersionUID = -5151051021618744615L;

	private final FileSelector fileRecordTable;

	public FileSelectorUI(FileSelector fileRecordTable) {
		super(new BindingGroup());
		this.fileRecordTable = fileRecordTable;
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		add(new LatentTable(getFileRecordTable(), false), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder());
		injectResources(null);

	}

	public FileSelector getFileRecordTable() {
		return this.fileRecordTable;
	}

	@Override
	public List<String> validateData() {
		return null;
	}

}
