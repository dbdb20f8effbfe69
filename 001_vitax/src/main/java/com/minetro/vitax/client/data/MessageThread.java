/*
 * Groups the messages of one participant under a thread id and keeps them in newest-first order,
 * sorting lazily. addMessage clears the sorted flag, and every reader calls sort() first, so the
 * subject, attachments and last date all come from the newest message. These three getters return
 * null for an empty thread. addMessage and sort are synchronized on the thread instance.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.inventory.dto.api.IParticipant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageThread {
	private List<Message> messages = new ArrayList<Message>();
	private IParticipant patient;
	private String threadId;
	/**
	 * False after each addMessage, so the next read sorts once and later reads skip the sort.
	 */
	private boolean isSorted = false;

	public MessageThread(IParticipant patient, String threadId) {
		this.patient = patient;
		this.threadId = threadId;
	}

	public synchronized void addMessage(Message message) {
		this.isSorted = false;
		this.messages.add(message);
	}

	public String getSubject() {
		if (this.messages.isEmpty()) {
			return null;
		}
		sort();
		return this.messages.get(0).getSubject();
	}

	/**
	 * The attachment list of the thread is the attachment list of the last (first)
	 * message
	 */
	public List<AttachmentFile> getAttachments() {
		if (this.messages.isEmpty()) {
			return null;
		}
		sort();
		return this.messages.get(0).getAttachments();
	}

	public String getThreadId() {
		return this.threadId;
	}

	public IParticipant getPatient() {
		return this.patient;
	}

	public List<Message> getMessages() {
		sort();
		// Returns the internal list itself, so adding to it directly does not clear isSorted and
		// skips the next re-sort.
		return this.messages;
	}

	/**
	 * date of last message
	 */
	public Calendar getLastDate() {
		if (this.messages.isEmpty()) {
			return null;
		}
		sort();
		return this.messages.get(0).getDateSent();
	}

	private synchronized void sort() {
		if (this.isSorted == false) {
			Collections.sort(this.messages, new Comparator<Message>() {

				public int compare(Message o1, Message o2) {
					// Arguments are swapped to sort in descending order: a message sent at 10:00
					// comes before one sent at 09:00. Every message needs a non-null sent date.
					return o2.getDateSent().compareTo(o1.getDateSent());
				}

			});
			this.isSorted = true;
		}
	}

}
