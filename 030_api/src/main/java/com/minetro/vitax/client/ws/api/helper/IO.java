/*
 * Dumps a medical content object to disk under a freshly created subdirectory. The subdirectory is
 * named "mc_", then a timestamp, then a running counter. Inside it go mc.txt, holding the caller's
 * extra text followed by a content-format header, then Content.txt with the main content. Each
 * attachment goes to attach_N_.txt, numbered from 1 in the set's iteration order. The created
 * subdirectory is returned.
 */
package com.minetro.vitax.client.ws.api.helper;

import com.minetro.vitax.client.ws.api.data.Document;
import com.minetro.vitax.client.ws.api.data.MedicalContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import javax.activation.DataHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IO {
	private static final Logger log = LoggerFactory.getLogger(IO.class);
	/**
	 * This counter is appended to each timestamp, so two directories created within the same
	 * millisecond still get different names.
	 */
	private static int counter = 1;
	private static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS");
	private static final String NL = System.getProperty("line.separator");
	private static final String PS = System.getProperty("file.separator");

	public static File write(String extra, MedicalContent mc, File dir) throws IOException {
		// Create the directory tree
		if(!dir.exists()) {
			// mkdirs reporting failure here means the tree could not be created, because the
			// directory did not exist beforehand.
			boolean ok = dir.mkdirs();
			if(!ok) {
				throw new RuntimeException("Couldn't create directory: " + dir.toString());
			}
		}

		File mcDir = createMCDir(dir);
		FileOutputStream mcOut = new FileOutputStream(mcDir + PS + "mc.txt");
		String mcDes = getMCContentWithoutDatahandler(mc);

		try {
			mcOut.write(extra.getBytes());
			mcOut.write(mcDes.getBytes());
		} finally {
			mcOut.close();
		}

		// The DataHandler streams its content straight into the file.
		write(mcDir + PS + "Content.txt", mc.getContent());
		Set<Document> attachments = mc.getAttachments();
		int i = 1;
		// A null attachment set means no attachment files are written.
		if (attachments != null) {
			for (Document document : attachments) {
				write(mcDir + PS + "attach_" + (i++) + "_.txt", document.getContent());
			}
		}
		return mcDir;
	}

	private static void write(String file, DataHandler dh) throws IOException {
		FileOutputStream fs = new FileOutputStream(file);
		try {
			// A failure while closing is only logged at debug level, so it never hides an
			// exception thrown by writeTo.
			dh.writeTo(fs);
		} finally {
			try {
				fs.close();
			} catch (Exception e) {
				log.debug(e.getMessage(), e);
			}
		}
	}

	private static String getMCContentWithoutDatahandler(MedicalContent mc) {
		StringBuilder sb = new StringBuilder("----------MC------------");
		sb.append(NL);
		sb.append("Type=");
		sb.append(mc.getContentFormat());
		sb.append(NL);
		sb.append("--------------MC------------------");
		sb.append(NL);

		return sb.toString();
	}

	private static File createMCDir(File dir) {
		String mcDir = dir.toString() + PS + "mc" + "_" + createTimestamp();
		File res = new File(mcDir);
		// mkdirs also returns false when the directory already exists, so a name collision raises
		// the same exception.
		if(res.mkdirs()) {
			return res;
		}
		throw new RuntimeException("Couldn't create MCDir:" + mcDir);
	}

	private static String createTimestamp() {
		return DF.format(new Date(System.currentTimeMillis())) + "_" + (counter++);
	}

}
