package com.minetro.vitax.util;

/**
 * Tells the operating system family and the bit size of the running Java VM.
 */
public final class Platform {

	private Platform() {
	}

	/**
	 * The operating system family, from the system property os.name.
	 */
	public static OS getPlatform() {
		final String name = System.getProperty("os.name", "").toLowerCase();
		if (name.startsWith("windows")) {
			return OS.Windows;
		}
		if (name.startsWith("mac")) {
			return OS.MacOS;
		}
		if (name.contains("linux")) {
			return OS.Linux;
		}
		return OS.Unknown;
	}

	public static boolean isWindows() {
		return getPlatform() == OS.Windows;
	}

	public static boolean isMac() {
		return getPlatform() == OS.MacOS;
	}

	/**
	 * 64 or 32, the data model of the running VM (sun.arch.data.model, else os.arch).
	 */
	public static int getBitSize() {
		final String model = System.getProperty("sun.arch.data.model");
		if (model != null && model.matches("\\d+")) {
			return Integer.parseInt(model);
		}
		return System.getProperty("os.arch", "").contains("64") ? 64 : 32;
	}
}
