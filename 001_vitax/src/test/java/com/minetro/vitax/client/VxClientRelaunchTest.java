/*
 * Tests VxClient.relaunch and the private checkForUpdates. The first test points java.home at a
 * folder whose bin/java is a shell script that writes each argument it gets to a file. The
 * recorded command line must carry app.dir, this JVM's options, a classpath starting with the
 * launcher jar, and the main class followed by the arguments. The second test serves a zipped
 * patch from UpdateServerStandIn, signed with a test key and named through CustomUpdateURL, and
 * calls checkForUpdates by reflection. The patch must come back with its version and be unpacked
 * under bin/patches.
 */
package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import com.minetro.vitax.client.cache.CacheManager;

import com.minetro.vitax.stubs.update.UpdateServerStandIn;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A restart starts the launcher of the install folder with the JVM options of this client and its
 * arguments as they are (the Java runtime here is a script that writes down what it was given); an
 * update the update server offers is installed where that launcher loads patches.
 */
class VxClientRelaunchTest {

	@Test
	void relaunchStartsTheLauncherOfTheInstallFolderAsThisClientWasStarted(@TempDir Path dir) throws Exception {
		Path java = Files.createDirectories(dir.resolve("jre/bin")).resolve("java");
		// printf '%s\n' "$@" writes each argument on its own line, so an argument with a space,
		// such as the app folder or "/tmp/ws info.txt", stays one line in the args file.
		Files.writeString(java, "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"" + dir.resolve("args") + "\"\n");
		java.toFile().setExecutable(true);
		// The space in the folder name checks that the -Dapp.dir option reaches the launcher as a
		// single argument.
		Path app = Files.createDirectories(dir.resolve("app folder"));
		String javaHome = System.getProperty("java.home");
		String appDir = System.getProperty("app.dir");
		// Both properties are restored afterwards. app.dir is cleared when it was unset, because
		// System.setProperty throws on a null value.
		System.setProperty("app.dir", app.toString());
		System.setProperty("java.home", dir.resolve("jre").toString());
		try {
			// waitFor returns the script's exit status, so 0 means the fake java ran and wrote its
			// arguments.
			assertEquals(0, VxClient.relaunch(new String[] { "-wsinfo", "/tmp/ws info.txt", "-restart" }).waitFor());
		} finally {
			System.setProperty("java.home", javaHome);
			if (appDir == null) {
				System.clearProperty("app.dir");
			} else {
				System.setProperty("app.dir", appDir);
			}
		}
		List<String> args = Files.readAllLines(dir.resolve("args"));

		assertTrue(args.contains("-Dapp.dir=" + app), args.toString());
		for (String option : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			// Every input argument of the running JVM except -Xmx options must appear in the
			// relaunched command.
			assertTrue(option.startsWith("-Xmx") || args.contains(option), option + " not in " + args);
		}
		int classPath = args.indexOf("-classpath");
		// The classpath starts with the launcher jar of the install folder followed by ":", so
		// more entries may follow.
		assertTrue(args.get(classPath + 1).startsWith(app.resolve("bin/core/VxClient.Launcher.jar") + ":"), args.toString());
		// After the main class, -restart comes first, followed by -wsinfo and its value unchanged.
		assertEquals(List.of("com.minetro.vitax.client.launcher.Main", "-restart", "-wsinfo", "/tmp/ws info.txt"),
				args.subList(classPath + 2, args.size()));
	}

	@Test
	void anOfferedUpdateIsInstalledWhereTheLauncherLoadsPatches(@TempDir Path dir) throws Exception {
		// The served tree is product name, then version folder, then Patch.zip; 99.0.0 is the
		// version checkForUpdates is expected to report.
		Path offered = Files.createDirectories(dir.resolve("served/vita-X Client/99.0.0"));
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(offered.resolve("Patch.zip")))) {
			zip.putNextEntry(new ZipEntry("patched.jar"));
			// The jar entry is left empty; only its presence after installing is checked.
			zip.closeEntry();
		}
		// The private key is read by a path relative to the working directory, so this test
		// expects to run from its module folder.
		UpdateServerStandIn server = new UpdateServerStandIn(0, dir.resolve("served").toFile(), Files.readAllBytes(
				Path.of("../029_update/src/test/resources/com/minetro/vitax/client/update/OnlineUpdate.private.EC512.PKCS8")));
		server.start();
		Path app = Files.createDirectories(dir.resolve("app"));
		Path ini = Files.writeString(dir.resolve("Client.ini"),
				"[Client]\nCustomUpdateURL=http://127.0.0.1:" + server.getPort() + "/online-update/get\n");
		System.setProperty("app.dir", app.toString());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		try (var noPractices = mockStatic(CacheManager.class)) { // no local database: the URL names no practice
			Method checkForUpdates = VxClient.class.getDeclaredMethod("checkForUpdates");
			checkForUpdates.setAccessible(true);
			// checkForUpdates returns the version of the update it installed.
			assertEquals("99.0.0", checkForUpdates.invoke(null));
		} finally {
			server.stop();
			System.clearProperty("app.dir");
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
		}
		File patch = app.resolve("bin/patches/99.0.0").toFile();
		// The patch folder must hold both the complete.txt marker and the unpacked jar.
		assertTrue(new File(patch, "complete.txt").isFile() && new File(patch, "patched.jar").isFile());
	}
}
