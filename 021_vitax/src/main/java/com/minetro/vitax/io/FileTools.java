package com.minetro.vitax.io;

import com.minetro.vitax.util.Platform;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileTools {

	private FileTools() {
	}

	/**
	 * Opens the file with the application the desktop associates with it. Where the Java desktop
	 * API can't, the system's own opener is started ("open" on Mac OS, "xdg-open" elsewhere,
	 * "start" on Windows).
	 */
	public static void open(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Desktop.getDesktop().open(file);
		} else if (Platform.isWindows()) {
			new ProcessBuilder("cmd", "/c", "start", "\"\"", file.getAbsolutePath()).start();
		} else if (Platform.isMac()) {
			new ProcessBuilder("open", file.getAbsolutePath()).start();
		} else {
			new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
		}
	}

	/**
	 * Deletes the file, or the directory with everything in it. Symbolic links are deleted, not
	 * followed.
	 * @return true if nothing of it is left
	 */
	public static boolean deleteRecursive(File file) {
		if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
			final File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		return file.delete() || !file.exists();
	}
}
