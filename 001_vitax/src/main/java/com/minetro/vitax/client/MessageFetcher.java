/*
 * Polls a participant's pending consultation threads on a background daemon thread for unread
 * messages whose sender is a patient. It writes each message body as UTF-8 to "<uid>.xml" in the
 * output directory and then marks the message as read. Rounds repeat while the static shutdown
 * flag is false, sleeping delay minutes between them.
 */
package com.minetro.vitax.client;

import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageFetcher {

	private static final Logger log = LoggerFactory
			.getLogger(MessageFetcher.class);

	/**
	 * Static, so this one flag governs the loop of every fetcher instance.
	 */
	private static boolean shutdown = false;

	private final EsMessageType type;

	private final UUID participant;

	/**
	 * Minutes; for example, 5 gives a sleep of 5 * 1000 * 60 = 300000 ms.
	 */
	private final int delay;

	private final File outputDirectory;

	public MessageFetcher(EsMessageType type, UUID participant, int delay,
			File outputDirectory) throws IOException {
		this.type = type;
		this.participant = participant;
		this.delay = delay;
		this.outputDirectory = outputDirectory;
		// The result of mkdirs is not checked; the isDirectory test below catches both a failed
		// creation and a path that is a regular file.
		if (!outputDirectory.exists()) {
			outputDirectory.mkdirs();
		}
		if (!outputDirectory.isDirectory()) {
			throw new IOException("The path '" + outputDirectory
					+ "' does not point to a valid directory.");
		}
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed round is logged and the loop still sleeps and tries again, so one error
				// does not stop polling.
				while (!shutdown) {
					try {
						fetchMessages();
					} catch (Exception exn) {
						log.warn("Could not fetch messages", exn);
					}
					try {
						// An interrupted sleep is ignored and simply starts the next round early.
						Thread.sleep(delay * 1000 * 60);
					} catch (Exception exn) {
					}

				}
			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		// A daemon thread does not keep the JVM alive on exit.
		t.setDaemon(true);
		t.start();
	}

	private void fetchMessages() throws Exception {
		OfficeModel office = OfficeModel.getInstance(participant);

		log.info("Fetch new messages of type {}", type);
		List<Message> messages = new ArrayList<Message>();
		ClientAPI clientAPI = new ClientAPI("");
		List<MessageThread> messageThreads = clientAPI.getEsConsultationPendingRequests(participant);
		if (CollectionUtils.isNotEmpty(messageThreads)){
			for (MessageThread messageThread : messageThreads) {
				for (Message message : messageThread.getMessages()) {
					if (message.getSender() instanceof IPatient && !message.isRead()){
						messages.add(message);
					}
				}
			}
		}

		log.info("Found {} new messages", messages.size());
		for (Message message : messages) {
			log.info("    Writing message {}", message.getUid());
			FileOutputStream out = null;
			try {
				// An existing file with the same uid name is overwritten.
				out = new FileOutputStream(new File(outputDirectory,
						message.getUid() + ".xml"));
				Writer w = new OutputStreamWriter(out, Charset
						.forName("UTF-8"));
				// Closing the writer also closes out; the finally block closes out again, ignoring
				// errors, so the stream is closed even when append throws.
				w.append(message.getBody());
				w.close();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception exn) {
				}
			}
			try {
				// Runs only after the file was written. A write failure leaves fetchMessages, so
				// that message stays unread and the rest of this round is retried next round. A
				// failed mark is only logged, so the file may be written again later.
				office.getEServices().markMessageAsRead(message.getUid().toString(), true);
			} catch (Exception exn) {
				log.warn("    Couldn't mark message {} as read: {}",
						message.getUid(), exn);
			}
		}
	}

}
