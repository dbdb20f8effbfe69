/*
 * Checks that VxClient's private getRuntimeLock returns null while another process holds the
 * runtime lock file, and returns a FileLock once that process exits. It then checks that a process
 * started later finds the file busy. The private methods are reached by reflection on a Mockito
 * mock that runs the real methods, and the JVM's temp directory points at the test folder for the
 * whole run.
 */
package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A "-restart" start waits for the running client's lock; once it has it, the lock stays held: a
 * further start (another process) finds it taken.
 */
class VxClientRuntimeLockTest {

	/**
	 * Source of a single-file program launched directly by java. It opens the path given as its
	 * argument, prints "locked" or "busy" depending on tryLock, then blocks on standard input so
	 * the channel and any lock stay held until that input is closed.
	 */
	private static final String HOLDER = "import java.nio.channels.*; import java.nio.file.*;\n"
			+ "public class Holder { public static void main(String[] a) throws Exception {\n"
			+ "  try (FileChannel c = FileChannel.open(Path.of(a[0]), StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {\n"
			+ "    System.out.println(c.tryLock() != null ? \"locked\" : \"busy\"); System.in.read(); } } }\n";

	@Test
	void lockTakenAfterWaitingStaysHeld(@TempDir Path tmp) throws Exception {
		String oldTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", tmp.toString());
		try {
			Path holder = Files.writeString(tmp.resolve("Holder.java"), HOLDER);
			// CALLS_REAL_METHODS gives a VxClient whose methods run their real code, without
			// calling any VxClient constructor.
			VxClient client = mock(VxClient.class, CALLS_REAL_METHODS);
			Method lockFile = VxClient.class.getDeclaredMethod("getRuntimeLockFile");
			Method lock = VxClient.class.getDeclaredMethod("getRuntimeLock");
			lockFile.setAccessible(true);
			lock.setAccessible(true);
			File file = (File) lockFile.invoke(client);

			Process running = otherProcess(holder, file);
			assertEquals("locked", firstLine(running));
			// Three calls in a row all return null, so a failed attempt neither takes the lock nor
			// breaks the next attempt.
			for (int i = 0; i < 3; i++) {
				assertNull(lock.invoke(client), "the running client holds the lock");
			}
			// Closing its input ends read() in the holder; waitFor makes sure it has exited and
			// released the lock before the client tries again.
			running.getOutputStream().close();
			running.waitFor();
			FileLock taken = (FileLock) lock.invoke(client);
			assertNotNull(taken);

			// A collection and a pause before the second start mean the lock must outlast garbage
			// collection, not just the call that took it.
			System.gc();
			Thread.sleep(500);
			Process further = otherProcess(holder, file);
			assertEquals("busy", firstLine(further));
			further.getOutputStream().close();
			further.waitFor();
			taken.channel().close();
		} finally {
			System.setProperty("java.io.tmpdir", oldTmp);
		}
	}

	private static Process otherProcess(Path holder, File file) throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// The error stream is merged into standard output, so a compile or launch error in the
		// holder shows up as the first line and fails the assertion instead of hanging.
		return new ProcessBuilder(java, holder.toString(), file.getPath()).redirectErrorStream(true).start();
	}

	private static String firstLine(Process process) throws Exception {
		return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
	}
}
