/*
 * A serializable web service message that pairs message and thread identifiers, a message type and
 * its text with a moment and the patient it concerns. All fields are stored exactly as set; unlike
 * Person, no setter here cleans its input, so an empty subject or body stays an empty string.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * A message of a patient or institution. Date (yyyyMMdd) and time (HHmm) are plain strings.
 */
public class Message extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;

	private String threadId;

	private MessageType messageType;

	private String subject;

	private String body;

	/**
	 * Date and time are separate strings, so comparing two moments means combining both; nothing
	 * here checks their format.
	 */
	private String date;

	private String time;

	private Patient patient;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}
}
