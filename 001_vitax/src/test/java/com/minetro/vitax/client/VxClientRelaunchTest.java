package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A restart starts the launcher of the install folder with the JVM options of this client and its
 * arguments as they are (the Java runtime here is a script that writes down what it was given).
 */
class VxClientRelaunchTest {

	@Test
	void relaunchStartsTheLauncherOfTheInstallFolderAsThisClientWasStarted(@TempDir Path dir) throws Exception {
		Path java = Files.createDirectories(dir.resolve("jre/bin")).resolve("java");
		Files.writeString(java, "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"" + dir.resolve("args") + "\"\n");
		java.toFile().setExecutable(true);
		Path app = Files.createDirectories(dir.resolve("app folder"));
		String javaHome = System.getProperty("java.home");
		String appDir = System.getProperty("app.dir");
		System.setProperty("app.dir", app.toString());
		System.setProperty("java.home", dir.resolve("jre").toString());
		try {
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
			assertTrue(option.startsWith("-Xmx") || args.contains(option), option + " not in " + args);
		}
		int classPath = args.indexOf("-classpath");
		assertTrue(args.get(classPath + 1).startsWith(app.resolve("bin/core/VxClient.Launcher.jar") + ":"), args.toString());
		assertEquals(List.of("com.minetro.vitax.client.launcher.Main", "-restart", "-wsinfo", "/tmp/ws info.txt"),
				args.subList(classPath + 2, args.size()));
	}
}
