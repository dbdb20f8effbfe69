/*
 * Starts the client: it can take a per-machine file lock so that only one process per main class
 * runs, gathers jars and native libraries from layered directories, builds a DynamicClassLoader
 * from them and reflectively calls the main class's main. Layers are scanned in order into maps
 * keyed by file name, so later layers replace earlier ones and come before them on the classpath.
 * secondaryMain and the shutdown methods forward to that class once main has loaded it.
 */
package com.minetro.vitax.client.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

@SuppressWarnings("ucd")
public class Main {
	/**
	 * Null until main loads the class; until then secondaryMain returns 0 and the shutdown calls
	 * do nothing.
	 */
	private static Class<?> mainClass = null;
	private static FileLock singleInstanceLock = null;

	public static void main(String[] args) throws Exception {
		String mainClassName = System.getProperty("com.comgroup.vitax.launcher.mainclass", null);
		if (mainClassName == null) {
			mainClassName = "com.minetro.vitax.client.VxLauncher";
		}

		// A second process that cannot get the lock exits with status 0 before any loading.
		if ("true".equalsIgnoreCase(System.getProperty("com.comgroup.vitax.launcher.singleInstance", null))) {
			if (!aquireSingleInstanceLock(mainClassName)) {
				System.exit(0);
			}
		}

		// When set, only this directory is scanned, with native loading off and no patches.
		String libDir = System.getProperty("com.comgroup.vitax.launcher.lib", null);

		try {
			Map<String, File> nativeLibraries = new HashMap<String, File>();
			Map<String, File> jars = new LinkedHashMap<String, File>();

			String homePath = System.getProperty("app.dir", null);
			if (homePath == null) {
				homePath = System.getProperty("user.dir", null);
			}
			if (homePath == null) {
				homePath = ".";
			}

			File home = new File(homePath);
			File bin = new File(home, "bin");

			String platform = null;
			{
				String osName = System.getProperty("os.name").toLowerCase();
				if (osName.contains("win")) {
					platform = "win";
				} else if (osName.contains("mac")) {
					platform = "mac";
				} else if (osName.contains("linux")) {
					platform = "linux";
				}
			}

			File patchDir = null;
			String patchConf = System.getProperty("com.minetro.vitax.client.patches", null);
			if (patchConf != null) {
				patchDir = new File(patchConf);
			} else {
				patchDir = new File(bin, "patches");
			}

			List<File> jnaLibraryDirs = new ArrayList<File>();

			// Lowest layer first: home/lib without natives, then bin/lib, bin/core and completed
			// patches.
			if (libDir != null) {
				load(platform, new File(libDir), jars, nativeLibraries, jnaLibraryDirs, false);
			} else {
				load(platform, new File(home, "lib"), jars, nativeLibraries, jnaLibraryDirs, false);
				load(platform, new File(bin, "lib"), jars, nativeLibraries, jnaLibraryDirs, true);
				load(platform, new File(bin, "core"), jars, nativeLibraries, jnaLibraryDirs, true);

				File[] patchDirectories = patchDir.listFiles();
				if (patchDirectories != null) {
					List<File> patches = new ArrayList<File>(Arrays.asList(patchDirectories));
					// Patches sort in ascending version order by folder name, e.g. 1.2 before
					// 1.10, so higher patches override lower ones.
					Collections.sort(patches, new Comparator<File>() {
						@Override
						public int compare(File o1, File o2) {
							return compareVersions(o1.getName(), o2.getName());
						}
					});

					for (File patch : patches) {
						if (new File(patch, "complete.txt").isFile()) {
							load(platform, patch, jars, nativeLibraries, jnaLibraryDirs, true);
						}
					}
				}
			}

			List<URL> urls = new ArrayList<URL>(jars.values().size());
			for (File jar : jars.values()) {
				urls.add(jar.toURI().toURL());
			}
			// Later-added jars go first on the search path: with bin/lib holding a.jar and b.jar
			// and a patch holding c.jar, the map order is b, a, c and the classpath is c, a, b.
			Collections.reverse(urls);

			// JNA directories come in collection order, then java.library.path: directories A and
			// B with path P give A;B;P on Windows, with no trailing separator when P is empty.
			String nativeLibraryPath = System.getProperty("java.library.path");
			for (int i = jnaLibraryDirs.size() - 1; i >= 0; i--) {
				if (!nativeLibraryPath.isEmpty()) {
					nativeLibraryPath = File.pathSeparator + nativeLibraryPath;
				}
				nativeLibraryPath = jnaLibraryDirs.get(i) + nativeLibraryPath;
			}
			System.setProperty("jna.library.path", nativeLibraryPath);

			// Parent delegation means classes the context loader can already see are resolved
			// there before the collected jars.
			DynamicClassLoader classLoader = new DynamicClassLoader(Thread.currentThread().getContextClassLoader());
			classLoader.addClasspath(urls.toArray(new URL[urls.size()]));
			classLoader.addNativeLibrary(nativeLibraries.values().toArray(new File[nativeLibraries.size()]));

			Thread.currentThread().setContextClassLoader(classLoader);

			System.out.print("Loading launcher class...");
			mainClass = Class.forName(mainClassName, true, classLoader);
			System.out.println("  OK");

			System.out.println("Launching client...");
			// String[].class selects main(String[]); the Object[] wrapper passes args as one
			// argument instead of spreading it as varargs.
			mainClass.getDeclaredMethod("main", new String[0].getClass()).invoke(null, new Object[] { args });

		} catch (Exception exn) {
			exn.printStackTrace();

			String error = "Error in Java Launcher:\n";
			error += exn.toString();

			JOptionPane.showMessageDialog(null, error);
			System.exit(1);
		}
	}

	public static int secondaryMain(String[] args) throws Exception {
		int result = 0;

		if (mainClass != null) {
			// The result is cast to Integer and unboxed, so the target must return an int or
			// Integer.
			result = (Integer) mainClass.getDeclaredMethod("secondaryMain", new String[0].getClass()).invoke(null,
				new Object[] { args });
		}

		return result;
	}

	public static void initiateExit(int exitCode) {
		try {
			if (mainClass != null) {
				mainClass.getDeclaredMethod("shutdown").invoke(null);
			}
		} catch (Exception exn) {
			System.err.println("Could not invoke shutdown: " + exn);
		}
	}

	public static void shutdown() throws Exception {
		if (mainClass != null) {
			mainClass.getDeclaredMethod("shutdown").invoke(null);
		}
	}

	/**
	 * obsolete.txt and the JavaFX check only drop entries from earlier layers, since they run
	 * before this directory's files are added; its platform subdirectory is added after it and so
	 * comes before it on the classpath.
	 */
	private static void load(
		String platform,
		File directory,
		Map<String, File> jars,
		Map<String, File> nativeLibraries,
		List<File> jnaLibraryDirs,
		boolean loadNativeLibraries
	) {
		if (!directory.isDirectory()) {
			return;
		}

		try {
			File obsolete = new File(directory, "obsolete.txt");
			if (obsolete.isFile()) {
				BufferedReader r = new BufferedReader(new FileReader(obsolete));
				try {
					String line;
					while ((line = r.readLine()) != null) {
						line = line.trim();

						// Each trimmed line is an exact key: jar keys keep their case, while .dll
						// keys are lower-cased.
						jars.remove(line);
						nativeLibraries.remove(line);
					}
				} finally {
					try {
						r.close();
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception exn) {
			System.err.println("WARNING: Failed to read file 'obsolete.txt' from " + directory.getPath());
			exn.printStackTrace(System.err);
		}

		// Above 1.7.9_99 both JavaFX jars go, below 1.7.0_40 only jfxrt7-1.7.0_51.jar goes,
		// otherwise only jfxrt-2.2.jar goes; e.g. 1.7.0_51 keeps jfxrt7-1.7.0_51.jar.
		if (compareJavaVersion("1.7.9_99") > 0) {
			jars.remove("jfxrt7-1.7.0_51.jar");
			jars.remove("jfxrt-2.2.jar");
		} else if (compareJavaVersion("1.7.0_40") < 0) {
			jars.remove("jfxrt7-1.7.0_51.jar");
		} else {
			jars.remove("jfxrt-2.2.jar");
		}

		loadFiles(directory, jars, nativeLibraries, jnaLibraryDirs, loadNativeLibraries);

		if (platform != null) {
			loadFiles(new File(directory, platform), jars, nativeLibraries, jnaLibraryDirs, loadNativeLibraries);
		}
	}

	private static void loadFiles(
		File directory,
		Map<String, File> jars,
		Map<String, File> nativeLibraries,
		List<File> jnaLibraryDirs,
		boolean loadNativeLibraries
	) {
		if (directory.isDirectory()) {
			if (loadNativeLibraries) {
				jnaLibraryDirs.add(directory);
			}

			File[] files = directory.listFiles();
			if (files != null) {
				Arrays.sort(files);
				// Walking in reverse sorted order here, undone by the reversal in main, leaves one
				// directory's jars in alphabetical order on the classpath.
				for (int i = files.length - 1; i >= 0; i--) {
					File f = files[i];

					String name = f.getName().toLowerCase();
					if (name.endsWith(".jar")) {
						// Removing first moves a re-added name to the end of the LinkedHashMap,
						// since put on an existing key keeps its old position.
						jars.remove(f.getName());
						jars.put(f.getName(), f);
					} else if (name.endsWith(".dll")) {
						if (loadNativeLibraries) {
							if (compareJavaVersion("1.7.0_40") >= 0 && (name.contains("glass.dll") || name
								.contains("javafx-font.dll"))) {
								continue;
							}
							nativeLibraries.put(name, f);
						}
					} else if (name.endsWith(".so")) {
						if (loadNativeLibraries) {
							nativeLibraries.put(f.getName(), f);
						}
					} else if (name.endsWith(".jnilib")) {
						if (loadNativeLibraries) {
							nativeLibraries.put(f.getName(), f);
						}
					}
				}
			}
		}
	}

	/**
	 * Parts are compared as numbers, or as strings when they are not numbers; the result is 0 only
	 * for identical strings, 1 when v1 has extra parts, else -1 once v1 runs out, e.g. 1.2 vs
	 * 1.2.1 gives -1.
	 */
	public static int compareVersions(String v1, String v2) {
		if (v1.equals(v2)) {
			return 0;
		}

		String[] v1parts = v1.split("\\.");
		String[] v2parts = v2.split("\\.");

		for (int i = 0; i < v1parts.length; i++) {
			if (i >= v2parts.length) {
				return 1;
			}

			try {
				int part1 = Integer.parseInt(v1parts[i]);
				int part2 = Integer.parseInt(v2parts[i]);

				if (part1 > part2) {
					return 1;
				} else if (part1 < part2) {
					return -1;
				}
			} catch (NumberFormatException exn) {
				int result = v1parts[i].compareTo(v2parts[i]);
				if (result != 0) {
					return result;
				}
			}
		}

		return -1;
	}

	/**
	 * Falls back from the computername property to the host name, then the host address, then
	 * "unknown"; lookup errors are swallowed.
	 */
	public static String getComputerName() {
		String name = System.getProperty("computername");
		if (name == null || name.isEmpty()) {
			try {
				InetAddress localHost = InetAddress.getLocalHost();

				name = localHost.getHostName();
				if (name == null || name.isEmpty()) {
					name = localHost.getHostAddress();
				}
			} catch (Exception exn) {
			}
		}
		if (name == null || name.isEmpty()) {
			name = "unknown";
		}

		name = name.toLowerCase();
		return name;
	}

	/**
	 * The lock file sits in a per-computer folder under the temp dir. The hook is added first and
	 * deletes the file only if this process holds the lock.
	 */
	private static boolean aquireSingleInstanceLock(String lockName) {
		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		tmpDir = new File(new File(tmpDir, "com.comgroup.vitax.launcher"), getComputerName());
		tmpDir.mkdirs();
		final File lockFile = new File(tmpDir, lockName + ".lock");
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				try {
					if (singleInstanceLock != null) {
						releaseSingleInstanceLock();
						lockFile.delete();
					}
				} catch (Exception exn) {
				}
			}
		}));

		try {
			// The stream stays open on success because closing its channel releases the lock;
			// tryLock gives null when another process holds it.
			final FileOutputStream lockStream = new FileOutputStream(lockFile);
			singleInstanceLock = lockStream.getChannel().tryLock();

			if (singleInstanceLock != null) {
				return true;
			} else {
				try {
					lockStream.close();
				} catch (Exception e) {
				}
				return false;
			}
		} catch (Exception exn) {
			return false;
		}
	}

	private static void releaseSingleInstanceLock() {
		if (singleInstanceLock != null) {
			try {
				singleInstanceLock.release();
			} catch (Exception exn) {
			}
			singleInstanceLock = null;
		}
	}

	/**
	 * The part before the underscore is compared as a string, then more underscore parts rank
	 * higher, then the rest are compared as numbers; e.g. 1.7.0_51 vs 1.7.0_40 compares 51 with 40
	 * and returns 1. Null input returns 1.
	 */
	public static int compareJavaVersion(String toCompare) {
		String currentJavaVersion = System.getProperty("java.version");

		if (toCompare == null)
			return 1;

		if (currentJavaVersion.equals(toCompare)) {
			return 0;
		}

		String[] currentParts = currentJavaVersion.split("_");
		String[] toCompareParts = toCompare.split("_");

		if (currentParts[0].compareTo(toCompareParts[0]) > 0) {
			return 1;
		}

		if (currentParts[0].compareTo(toCompareParts[0]) < 0) {
			return -1;
		}

		if (currentParts.length > toCompareParts.length) {
			return 1;
		} else if (currentParts.length < toCompareParts.length) {
			return -1;
		}

		if (currentParts.length == 1) {
			return 0;
		}

		// currentParts.length == toCompareParts.length >= 2

		for (int i = 1; i < currentParts.length; i++) {
			try {
				int currentPart = Integer.parseInt(currentParts[i]);
				int toComparePart = Integer.parseInt(toCompareParts[i]);

				if (currentPart > toComparePart) {
					return 1;
				} else if (currentPart < toComparePart) {
					return -1;
				}
			} catch (NumberFormatException exn) {
				int result = currentParts[i].compareTo(toCompareParts[i]);
				if (result != 0) {
					return result;
				}
			}
		}

		return 0;
	}
}
