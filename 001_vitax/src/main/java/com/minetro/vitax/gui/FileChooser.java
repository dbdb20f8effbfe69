package com.minetro.vitax.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser with the usual open and save dialogs in one call each. It starts in the given
 * directory and remembers the directory last chosen from.
 */
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1990542963818596620L;

	public FileChooser(File directory) {
		super(directory);
	}

	/**
	 * Shows the open dialog; the chosen file, or null when the user cancels.
	 */
	public File standardGetFile(Component parent) {
		setDialogType(OPEN_DIALOG);
		setSelectedFile(null);
		return (showOpenDialog(parent) == APPROVE_OPTION) ? getSelectedFile() : null;
	}

	public File standardPutFile(String name) {
		return standardPutFile(null, name);
	}

	/**
	 * Shows the save dialog with the proposed file name; the chosen file, or null when the user
	 * cancels.
	 */
	public File standardPutFile(Component parent, String name) {
		setDialogType(SAVE_DIALOG);
		setSelectedFile((name != null) ? new File(getCurrentDirectory(), name) : null);
		return (showSaveDialog(parent) == APPROVE_OPTION) ? getSelectedFile() : null;
	}
}
