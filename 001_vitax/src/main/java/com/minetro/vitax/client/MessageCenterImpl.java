/*
 * Implements a message center for one institution with a single mailbox that groups server
 * messages into threads per patient or participant. Messages are fetched from the e-services of
 * the OfficeModel and mapped to client Message objects. Each sender is resolved from an in-memory
 * patient map, then the patient cache, then the server, and server hits are written to the local
 * patient database. Thread lists are cached inside the mailbox until update() clears them;
 * refreshMessages() clears the shared message list. Sending a reply marks the received messages of
 * that thread as read, and every send, remove and read change is reported to the registered
 * listeners.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.converter.CountryConverter;
import com.minetro.vitax.client.data.platform.MessageMapper;
import com.minetro.vitax.client.data.platform.PatientMapper;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.inventory.dto.InstitutionEntityDto;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.AbstractLongCallable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageCenterImpl implements MessageCenter {
	private final static Logger log = LoggerFactory.getLogger(MessageCenterImpl.class);
	/**
	 * Listeners are only added and removed here; the fire methods iterate over a copy, so a
	 * listener may register or unregister during a callback.
	 */
	private final Collection<MessageCenterListener> messageCenterListeners = new ArrayList<MessageCenterListener>();
	private final UUID vxInstitutionUid;
	private final OfficeModel office;
	/**
	 * Created lazily by addExportMessage; stays null until the first message is added or after
	 * deleteExportMessages.
	 */
	private List<Message> exportMessages = null;
	/**
	 * Shared result of the last server read, reused by readMessages and appended to by
	 * sendMessage; refreshMessages sets it back to null.
	 */
	private List<Message> messages = null;
	private final ResourceMap resourceMap;
	/**
	 * Keyed by vxPatientUid and filled by setMyPatients and persistPatientIntoLocalDb;
	 * searchParticipants checks it first.
	 */
	Map<UUID, Patient> myPatientMap = new HashMap<UUID, Patient>();

	public MessageCenterImpl(UUID vxInstitutionUid, OfficeModel office) {
		this.vxInstitutionUid = vxInstitutionUid;
		this.office = office;
		// The resource map supplies the progress dialog title and bar texts used while loading
		// patients.
		resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
	}

	private Mailbox getMailboxImpl() {
		// Each call builds a new anonymous mailbox with its own empty thread cache and filter
		// flag, so state set on one instance is not seen by another.
		return new AbstractMailbox() {
			// Null means the threads have not been built yet; determineMessageThreads fills it and
			// update() resets it.
			private List<MessageThread> messageThreads = null;
			private boolean onlyNewMessageThreads = false;

			// Builds the thread list only when it is null, then reuses it. Messages are read for
			// the archive range, every sender or recipient UID is resolved in one batch, messages
			// are grouped by thread ID, threads are filtered by the new-message flag and the
			// result is sorted.
			public List<MessageThread> determineMessageThreads() {
				MessageThread foundMessageThread;
				if (getMessageThreads() == null) {
					log.trace("start getMessageThreads()");
					messageThreads = new ArrayList<MessageThread>();
					long t1 = System.currentTimeMillis();
					Map<String, MessageThread> messageThreadMap = new HashMap<String, MessageThread>();

					Calendar untilDate = Calendar.getInstance();
					// May be null when no archive period is configured, which makes the read
					// unbounded.
					Calendar fromDate = getArchiveTimeRange();

					List<Message> messages = readMessages(fromDate, untilDate, isOnlyNewMessageThreads());
					Map<UUID, IParticipant> patients = new HashMap<UUID, IParticipant>();
					// A message from a patient contributes the patient UID; every other message
					// contributes its recipient, so outgoing messages are grouped under the
					// patient they were sent to.
					Set<UUID> toSearch = new HashSet<UUID>();
					for (Message message : messages) {
						if (message.getSender() != null && message.getSender() instanceof IPatient) {
							toSearch.add(((IPatient) message.getSender()).getVxPatientUid());
						} else {
							toSearch.add(message.getRefRecipient());
						}
					}
					// Request all participants for which we might need the
					// names at once
					if (!toSearch.isEmpty()) {
						// One bulk lookup instead of one call per message; patients stays an empty
						// map when nothing needs to be resolved.
						patients = MessageCenterImpl.this.searchParticipants(toSearch);
					}
					// Only the first message of a thread decides its participant; later messages
					// with the same thread ID are appended without any lookup.
					for (Message message : messages) {
						if (messageThreadMap.containsKey(message.getThreadId())) {
							foundMessageThread = messageThreadMap.get(message.getThreadId());
							foundMessageThread.addMessage(message);
						} else {
							IParticipant patient = null;
							if (message.getSender() instanceof IPatient) {
								patient = patients.get(((IPatient) message.getSender()).getVxPatientUid());
								// A patient not found keeps the sender the message came with.
								if (patient != null) {
									message.setSender(patient);
								}
							} else {
								try {
									patient = patients.get(message.getRefRecipient());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// A thread whose first message has no resolved participant is not
							// created, and later messages with that thread ID are also dropped.
							if (patient != null) {
								MessageThread newMessageThread = new MessageThread(patient, message.getThreadId());
								newMessageThread.addMessage(message);
								messageThreadMap.put(message.getThreadId(), newMessageThread);
							} else {
								log.debug("getMessageThreads() - Participant not found: {}", message.getSender().getUid());
							}
						}
					}

					// new message thread / new unRead message
					for (Map.Entry<String, MessageThread> entry : messageThreadMap.entrySet()) {
						List<Message> threadMessages = entry.getValue().getMessages();
						boolean addThread = false;
						for (Message message : threadMessages) {
							// A thread is kept if any message matches the flag. With the flag true
							// it needs an unread patient message; with it false it needs a message
							// that is not an unread patient message, so a thread holding only
							// unread patient messages is left out.
							if (onlyNewMessageThreads == (message.getSender() instanceof IPatient && !message.isRead())) {
								// Nur neue Threads anzeigen.
								addThread = true;
							}
						}
						if (addThread) {
							getMessageThreads().add(entry.getValue());
						}
					}
					// Runs after filtering, so only the kept threads are sorted.
					MessageCenterImpl.this.sortMessageThreads(getMessageThreads(), onlyNewMessageThreads);
					log.trace("end getMessageThreads()");
					if (getMessageThreads() != null) {
						log.debug("getMessageThreads ({}) took {} ms", getMessageThreads().size(), (System.currentTimeMillis() - t1));
					}
				}
				return getMessageThreads();
			}

			@Override
			public Message getMessage(int index) {
				// Goes through the no-argument readMessages, which reads without a date range when
				// it fetches.
				return readMessages().get(index);
			}

			@Override
			public int getMessageCount() {
				return readMessages().size();
			}

			@Override
			public void removeMessage(int index) {
				// Removes the thread from the cached list and then notifies listeners with the
				// same index.
				determineMessageThreads().remove(index);
				fireMessageRemoved(index);
				fireMailboxUpdated(this);
			}

			@Override
			public void markAsRead(int index, boolean read) {
				MessageThread messageThread = determineMessageThreads().get(index);
				try {
					if (messageThread.getMessages() != null && messageThread.getMessages().size() > 0) {
						for (Message message : messageThread.getMessages()) {
							// Only messages sent by patients whose read flag differs are changed. On
							// an exception the error is shown and listeners are not notified.
							if (message.getSender() instanceof IPatient && message.isRead() != read) {
								getOffice().getEServices().markMessageAsRead(message.getUid().toString(), read);
								message.setRead(read);
							}
						}
						fireMessageChanged(index);
						fireMailboxUpdated(this);
					}
				} catch (Exception exn) {
					OptionPane.error(null, exn);
				}
			}

			@Override
			public MessageThread getMessageThread(int index) {
				return determineMessageThreads().get(index);
			}

			@Override
			public int getMessageThreadCount() {
				return determineMessageThreads().size();
			}

			@Override
			public void setOnlyNewMessageThreads(boolean onlyNewMessageThreads) {
				this.onlyNewMessageThreads = onlyNewMessageThreads;
			}

			@Override
			public boolean isOnlyNewMessageThreads() {
				return onlyNewMessageThreads;
			}

			@Override
			public void update() {
				// The next call that needs threads rebuilds them from the server.
				messageThreads = null;
			}

			@Override
			public List<MessageThread> readMessageThreads() {
				return determineMessageThreads();
			}

			@Override
			public List<MessageThread> getMessageThreads() {
				return messageThreads;
			}
		};
	}

	@Override
	public int getMailboxCount() {
		return 1;
	}

	@Override
	public Mailbox getMailbox(int index) {
		// Only index 0 exists, matching getMailboxCount; each call returns a fresh mailbox.
		if (index == 0) {
			return getMailboxImpl();
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	private List<Message> readMessages() {
		return readMessages(null, null, false);
	}

	private List<Message> readMessages(Calendar from, Calendar until, boolean onlyNewMessageThreads) {
		// Fetches into the shared messages field when the mailbox built here reports no thread
		// list, then returns that field.
		if (getMailboxImpl().getMessageThreads() == null) {
			messages = readMyMessages(from, until, onlyNewMessageThreads);
		}
		return messages;
	}

	private List<Message> readMyMessages(Calendar from, Calendar until, boolean onlyNewMessageThreads) {
		List<com.jalmenex.life.client.data.dialog.Message> myMessages;

		Date fromDate = null;
		Date untilDate = null;
		// Both bounds must be present for any date to be sent; otherwise the server call gets
		// nulls.
		if (from != null && until != null) {
			fromDate = from.getTime();
			untilDate = until.getTime();
		}

		final long t2 = System.currentTimeMillis();
		// Unread mode widens the start by 30 more days, so a 90-day archive becomes 120 days back.
		// The caller's Calendar is changed in place.
		if (onlyNewMessageThreads) {
			log.debug("start read all unread messages. ");
			if (from != null) {
				from.add(Calendar.DAY_OF_YEAR, -30);
				fromDate = from.getTime();
			}
			myMessages = getOffice().getEServices().getMyReceivedMessagesIncGroupPractice(fromDate, untilDate, false);
		} else {
			log.debug("start readMyMessages (from {} until {}) ", fromDate, untilDate);
			myMessages = getOffice().getEServices().getMessages(fromDate, untilDate);
		}
		// Mapping may drop messages, so the size logged below is the raw server count, not the
		// mapped count.
		List<Message> mappedMessages = convertMessages(getOffice(), myMessages);
		log.debug("end getMessages from SDK ({}) took total {} ms", myMessages.size(), (System.currentTimeMillis() - t2));
		return mappedMessages;
	}

	/**
	 * Maps raw messages and resolves their senders. Senders that are neither this institution nor
	 * its practice group are collected by UUID and looked up together at the end. Because of that,
	 * the result lists directly resolved messages first and then looked-up messages grouped by
	 * participant. Looked-up messages whose participant is not found are not returned.
	 */
	public List<Message> convertMessages(OfficeModel office, List<com.jalmenex.life.client.data.dialog.Message> myMessages) {
		List<Message> mappedMessages = new ArrayList<Message>();
		if (CollectionUtils.isNotEmpty(myMessages)) {
			IParticipant mySelf = null;
			// When the institution has no practice group this is null and every message takes the
			// direct branch below.
			PracticeGroupConfig practiceGroup = office.getPracticeGroupService().findByParticipantId(office.getVxInstitutionUid().toString());
			Map<UUID, List<Message>> toSearch = new HashMap<UUID, List<Message>>();
			for (com.jalmenex.life.client.data.dialog.Message m : myMessages) {
				Message result = MessageMapper.mapMessage(m);
				// A sender that is empty after mapping, is not this institution and is not the
				// practice group is a third party whose identity must be looked up.
				if (result.getSender() == null && !StringUtils.equals(m.getSender(), office.getVxInstitutionUid().toString())
						&& practiceGroup != null && !StringUtils.equals(m.getSender(), practiceGroup.getPracticeGroup())) {
					// An empty sender string has no UUID to search for, so that message is
					// dropped.
					if (StringUtils.isNotEmpty(m.getSender())) {
						UUID participantUid = UUID.fromString(m.getSender());
						List<Message> messages = toSearch.get(participantUid);
						if (messages == null) {
							messages = new ArrayList<Message>();
						}
						messages.add(result);
						toSearch.put(participantUid, messages);
					}
				} else {
					// In the direct branch a message with a null sender string is not added to the
					// result.
					if (m.getSender() != null) {
						// Reuses the last participant resolved through the office, avoiding a
						// second lookup when consecutive messages share a sender.
						if (mySelf != null && StringUtils.equals(mySelf.getUid(), m.getSender())) {
							result.setSender(mySelf);
						} else {
							try {
								result.setSender(office.getIParticipant(UUID.fromString(m.getSender())));
								mySelf = result.getSender();
							} catch (ElementNotFoundException e) {
							}
						}
						// When the office cannot resolve the sender, a bare institution object
						// carrying only the sender UUID stands in so the message still has a
						// sender.
						if (result.getSender() == null && StringUtils.isNotEmpty(m.getSender())) {
							IInstitution institution = new InstitutionEntityDto();
							institution.setUid(m.getSender());
							institution.setVxInstitutionUid(UUID.fromString(m.getSender()));
							result.setSender(institution);
						}
						mappedMessages.add(result);
					}
				}
			}
			if (toSearch != null && !toSearch.isEmpty()) {
				Map<UUID, IParticipant> participants = searchParticipants(toSearch.keySet());
				// Iterating the found participants, not the requested keys, is what leaves
				// messages of unknown senders out.
				for (UUID participantUid : participants.keySet()) {
					List<Message> messages = toSearch.get(participantUid);
					if (messages != null) {
						for (Message messageParticipant : messages) {
							messageParticipant.setSender(participants.get(participantUid));
							mappedMessages.add(messageParticipant);
						}
					}
				}
			}

		}
		return mappedMessages;
	}

	public void deleteExportMessages() {
		exportMessages = null;
	}

	@Override
	public Message sendMessage(UUID recipient, String subject, String body, String threadId) {
		return sendMessage(recipient, subject, body, threadId, EsMessageType.TEXT, true);
	}

	/**
	 * Sends without attachments, forwarding the type and notification flag to the full overload.
	 */
	public Message sendMessage(UUID recipient, String subject, String body, String threadId, EsMessageType type, boolean sendEmailNotification) {
		return sendMessage(recipient, subject, body, threadId, type, null, sendEmailNotification);
	}

	@Override
	public Message sendMessage(UUID recipient, String subject, String body, String threadId, EsMessageType type,
			List<AttachmentFile> attachments, boolean sendEmailNotification) {
		// A null type is treated as TEXT, so the thread handling below still runs for it.
		if (type == null) {
			type = EsMessageType.TEXT;
		}
		// The type is not passed to the server call; it only selects the local follow-up below.
		com.jalmenex.life.client.data.dialog.Message dsMessage = getOffice().getEServices().sendPossibleGroupPracticeMessage(recipient, subject, body,
				threadId, attachments, sendEmailNotification);
		Message message = MessageMapper.mapMessage(dsMessage);
		// Falls back to this office's own data when the server response has no mappable sender.
		if (message.getSender() == null) {
			message.setSender(getOffice().getMyData());
		}
		if (type == EsMessageType.TEXT) {
			// A message without a thread ID starts a new thread and is only appended to the cached
			// list, if one exists.
			if (StringUtils.isEmpty(threadId)) {
				if (messages != null) {
					messages.add(message);
				}
			} else {
				// For a reply the cache is dropped and the archive range reread, so the thread's
				// latest messages are seen before they are marked read.
				refreshMessages();
				Calendar untilDate = Calendar.getInstance();
				Calendar fromDate = getArchiveTimeRange();
				for (Message m : readMessages(fromDate, untilDate, false)) {
					if (threadId.equals(m.getThreadId())) {
						// Only messages received by this institution or by its group practice are
						// marked read; messages that are no longer found are skipped.
						if (getInstitution().equals(m.getRefRecipient())
								|| (m.getRefRecipient().equals(getOffice().getEServices().getPossibleGroupPracticeUid()))) {
							try {
								getOffice().getEServices().markMessageAsRead(m.getUid().toString(), true);
							} catch (ElementNotFoundException e) {
							}
						}
					}
				}
			}
		}
		// Fired for every type, also when no thread handling was done.
		fireMessageSent();
		return message;
	}

	@Override
	public void updateMailbox(Mailbox mailbox) {
		fireMailboxUpdated(mailbox);
	}

	@Override
	public void refreshMessages() {
		messages = null;
	}

	@Override
	public List<Message> getExportMessages() {
		return exportMessages;
	}

	@Override
	public void addExportMessage(Message exportMessage) {
		if (exportMessages == null)
			exportMessages = new ArrayList<Message>();
		exportMessages.add(exportMessage);
	}

	@Override
	public void addMessageCenterListener(MessageCenterListener listener) {
		messageCenterListeners.add(listener);
	}

	@Override
	public void removeMessageCenterListener(MessageCenterListener listener) {
		messageCenterListeners.remove(listener);
	}

	private void fireMailboxUpdated(Mailbox mailbox) {
		MessageCenterEvent event = new MessageCenterEvent(this, mailbox);
		for (MessageCenterListener listener : new ArrayList<MessageCenterListener>(messageCenterListeners)) {
			listener.mailboxUpdated(event);
		}
	}

	private void fireMessageSent() {
		MessageCenterEvent event = new MessageCenterEvent(this, null);
		for (MessageCenterListener listener : new ArrayList<MessageCenterListener>(messageCenterListeners)) {
			listener.messageSent(event);
		}
	}

	@Override
	public InstitutionConfig getPossibleGroupPracticeInstitutionConfig() throws ClientException {
		// Client runtime errors are rethrown unchanged; any other failure is reported as
		// e-services not being configured.
		try {
			return getOffice().getEServices().getInstitutionConfig();
		} catch (ClientRuntimeException e) {
			throw e;
		} catch (Exception exn) {
			throw new ClientException(ClientErrorType.ESERVICES_NOT_CONFIGURED);
		}
	}

	@Override
	public void updatePossibleGroupPracticeInstitutionConfig(InstitutionConfig institutionConfig) {
		try {
			// Failures are logged and swallowed, so callers get no sign that the update did not
			// happen.
			getOffice().getEServices().updateInstitutionConfig(institutionConfig);
		} catch (Exception exn) {
			log.warn("Failed to update institution settings:", exn);
		}
	}

	@Override
	public UUID getInstitution() {
		return vxInstitutionUid;
	}

	@Override
	public void setMyPatients(List<Patient> patientList) {
		// Replaces the whole map; with duplicate vxPatientUid values the last patient in the list
		// wins.
		if (myPatientMap == null) {
			myPatientMap = new HashMap<UUID, Patient>();
		} else {
			myPatientMap.clear();
		}
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(patientList)) {
			for (Patient patient : patientList) {
				myPatientMap.put(patient.getVxPatientUid(), patient);
			}
		}
	}

	@Override
	public List<Patient> getMyPatients() {
		if (myPatientMap != null) {
			// Returns a new list each time, so changing it does not change the map.
			return new ArrayList<Patient>(myPatientMap.values());
		}
		return new ArrayList<Patient>();
	}

	@Override
	public void fillMyPatients() {
		// Runs only when no patients are loaded yet; otherwise it does nothing.
		if (org.apache.commons.collections.CollectionUtils.isEmpty(getMyPatients())) {
			log.debug("collecting all patients of institution {} ...", getInstitution());
			// A refresh merges server IDs with local data, while the other branch trusts the local
			// database alone.
			if (needPatientDataRefresh()) {
				setMyPatients(findAllMyIdentifiedPatients());
			} else {
				setMyPatients(Database.getInstance().getPatientDao().findAll());
			}
		}
	}

	/**
	 * Resolves each UID in order from the in-memory map, then the patient cache, then the server.
	 * Server results are all returned, and those that are patients are also stored locally.
	 */
	private Map<UUID, IParticipant> searchParticipants(Set<UUID> searchForUids) {
		Map<UUID, IParticipant> results = new HashMap<UUID, IParticipant>();
		List<UUID> mustReadFromServer = new ArrayList<UUID>();
		boolean searchInLocalDb = false;
		// The patient cache is consulted only while the in-memory map is empty; once patients are
		// loaded, misses go straight to the server.
		if (org.apache.commons.collections.CollectionUtils.size(myPatientMap) == 0) {
			searchInLocalDb = true;
		}

		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(searchForUids)) {
			for (UUID searchForUid : searchForUids) {
				Patient patient = myPatientMap.get(searchForUid);
				if (patient != null) {
					results.put(searchForUid, mapToParticipant(patient));
					continue;
				} else if (searchInLocalDb) {
					try {
						patient = CacheManager.getPatientCache().get(searchForUid);
					} catch (ElementNotFoundException exn) {
					}
				}
				if (patient != null) {
					results.put(searchForUid, mapToParticipant(patient));
				} else {
					// UIDs not found locally are gathered so the server is called once for all of
					// them.
					mustReadFromServer.add(searchForUid);
				}
			}
		}
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(mustReadFromServer)) {
			Map<UUID, IParticipant> participants = getOffice().getParticipants(mustReadFromServer);
			if (participants != null) {
				results.putAll(participants);
				// Storing server patients locally also puts them into myPatientMap through
				// persistPatientIntoLocalDb, so later searches find them in memory.
				for (IParticipant participant : participants.values()) {
					try {
						if (participant instanceof IPatient) {
							Patient entity = OfficeModel.map((IPatient) participant);
							persistPatientIntoLocalDb(entity);
						}
					} catch (Exception exn) {
						log.error("Could not map participant with Id {} to client patient or error saving to local database!",
								((IPatient) participant).getVxPatientUid(), exn);
					}
				}
			}
		}
		return results;
	}

	private IParticipant mapToParticipant(Patient patient) {
		if (patient != null) {
			return OfficeModel.map(patient);
		}
		return null;
	}

	/**
	 * Checks in order: force flag, skip flag, terminal session, then whether a refresh time was
	 * ever stored. For example, session ID "2" returns false, while a non-numeric session ID is
	 * logged and the check moves on.
	 */
	private boolean needPatientDataRefresh() {
		if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "forcePatientRefresh"))) {
			log.info("forcePatientRefresh is set in the Client.ini.");
			return true;
		}

		if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "skipPatientRefresh"))) {
			log.info("skipPatientRefresh is set in the Client.ini.");
			return false;
		}

		try {
			if (Integer.parseInt(VxLauncher.getSessionId()) > 1) {
				log.info("Terminal session, do not refresh patient data in local DB.");
				return false;
			}
		} catch (NumberFormatException exn) {
			log.warn("SessionID is not a number...");
		}
		// Any stored timestamp, whatever its age, suppresses the refresh; only its absence
		// triggers one.
		final String lastRefresh = Configuration.getUserString("database.lastPatientRefresh", null, null, null, null);
		if (lastRefresh != null) {
			return false;
		}
		return true;
	}

	/**
	 * Starts from every local patient, then fetches only institution IDs missing locally, maps
	 * them and saves them. The refresh timestamp is stored only when every fetched patient was
	 * saved. If the server returns no ID set, the result is empty and no timestamp is written.
	 */
	private List<Patient> findAllMyIdentifiedPatients() {
		final long t1 = System.currentTimeMillis();
		final List<Patient> results = new ArrayList<Patient>();

		Set<String> allPatientIdsOfInstitution = OfficeModel.getInstance(getInstitution()).getEServices().findPatientsInInstitution(true);
		if (allPatientIdsOfInstitution != null) {
			log.debug("first step: findPatientsInInstitution ({}) took {} ms", allPatientIdsOfInstitution.size(), System.currentTimeMillis() - t1);
			Set<String> idList = new HashSet<String>();
			Map<UUID, Patient> patientMap = null;
			long t2 = System.currentTimeMillis();
			// All local patients are added to the result, including any not in the institution's
			// ID set, which is why the size check below may only warn.
			final List<Patient> allLocalPatients = Database.getInstance().getPatientDao().findAll();
			if (allLocalPatients != null) {
				log.debug("second step: local PatientDao().findAll ({}) took {} ms", allLocalPatients.size(), System.currentTimeMillis() - t2);
				patientMap = new HashMap<UUID, Patient>(allPatientIdsOfInstitution.size());
				for (Patient localPatient : allLocalPatients) {
					patientMap.put(localPatient.getVxPatientUid(), localPatient);
					try {
						results.add(localPatient);
					} catch (Exception exn) {
						log.error("Could not map client patient with Id {} to cdm patient!", localPatient.getVxPatientUid(), exn);
					}
				}
			}
			long t3 = System.currentTimeMillis();
			// When the local read returned null, every institution ID counts as missing.
			if (patientMap != null) {
				for (final String patientId : allPatientIdsOfInstitution) {
					if (StringUtils.isNotEmpty(patientId)) {
						final Patient patient = patientMap.get(UUID.fromString(patientId));
						if (patient == null) {
							idList.add(patientId);
						}
					}
				}
			} else {
				idList.addAll(allPatientIdsOfInstitution);
			}
			log.debug("third step: Merge all patientIds took {} ms", (System.currentTimeMillis() - t3));

			boolean allDataSavedToLocalDB = true;
			if (org.apache.commons.collections.CollectionUtils.isNotEmpty(idList)) {
				try {
					long t4 = System.currentTimeMillis();
					// IDs are fetched in batches of 300 with a progress dialog when there are
					// many.
					final List<com.jalmenex.life.shared.cdm.Patient> patientsFromIdList = readServerPatientData(getInstitution(), idList);
					log.debug("fourth step: getPatientsFromIdList({}) took {} ms", idList.size(), System.currentTimeMillis() - t4);
					if (org.apache.commons.collections.CollectionUtils.isNotEmpty(patientsFromIdList)) {
						long t5 = System.currentTimeMillis();
						allDataSavedToLocalDB = addMissingPatientsToLocalDB(results, allDataSavedToLocalDB, patientsFromIdList);
						log.debug("fifth step: insert in local database ({}) took {} ms", patientsFromIdList.size(), (System.currentTimeMillis() - t5));
						if (results.size() != allPatientIdsOfInstitution.size()) {
							log.warn("Result list size does not match number of patientIds when fetch patient list from inventory.");
						}
					}
				} catch (Exception exn) {
					// A failed fetch also blocks the timestamp, so the refresh runs again next
					// time.
					allDataSavedToLocalDB = false;
					log.error("Error in getPatientsFromIdList(idList) ...", exn);
				}
			}
			if (allDataSavedToLocalDB) {
				Configuration.setUserString("database.lastPatientRefresh", String.valueOf(System.currentTimeMillis()), null, null, null);
			}
		}
		log.debug("findAllMyIdentifiedPatients ({}) took {} ms", results.size(), System.currentTimeMillis() - t1);
		return results;
	}

	private boolean addMissingPatientsToLocalDB(final List<Patient> results, boolean allDataSavedToLocalDB,
			final List<com.jalmenex.life.shared.cdm.Patient> patientsFromIdList) {
		// A one-element array lets the anonymous callable report success back to this method.
		final boolean[] result = new boolean[] { true };
		try {
			new ProgressDialog(null).run(new AbstractLongCallable() {
				public String getDescription() {
					return getResourceMap().getString("progressTitle.text");
				}

				@Override
				protected Object call(ProgressListener progress) {
					Country country = null;
					try {
						// The country from the default locale is used for mapping; a failed
						// conversion leaves it null and mapping continues.
						country = (Country) new CountryConverter().convert(null, Locale.getDefault().getCountry(), Country.class, String.class);
					} catch (Exception exn) {
						log.warn("Couldn't determine countryCode for {}", Locale.getDefault().getCountry());
					}

					// Starts from the caller's flag, so an earlier failure is kept even if every
					// patient here is saved.
					result[0] = allDataSavedToLocalDB;
					// The bar runs from 1 to the number of fetched patients and moves one step per
					// saved patient.
					ProgressEvent event = new ProgressEvent(this, getResourceMap().getString("progressBar.text"), 1, patientsFromIdList.size(), 1);
					progress.progressChanged(event);
					for (final com.jalmenex.life.shared.cdm.Patient cdmPatient : patientsFromIdList) {
						if (cdmPatient != null) {
							try {
								Patient patient = PatientMapper.mapClientPatientData(cdmPatient, country);
								results.add(patient);
								persistPatientIntoLocalDb(patient);
								event.setCurrent(event.getCurrent() + 1);
								progress.progressChanged(event);
							} catch (Exception exn) {
								// One failed patient marks the whole run as incomplete but does
								// not stop the loop.
								result[0] = false;
								log.error("Could not map cdm patient with Id {} to client patient or error saving to local database!",
										cdmPatient.getCgmId(), exn);
							}
						}
					}
					event.setMessage("Process finished ");
					event.setCurrent(event.getEnd());
					progress.progressChanged(event);
					return null;
				}
			});
		} catch (InvocationTargetException e1) {
		}
		// If the dialog run throws InvocationTargetException, the flag holds whatever was set
		// before the failure.
		return result[0];
	}

	private Patient persistPatientIntoLocalDb(Patient patient) {
		if (patient != null && patient.getVxPatientUid() != null) {
			try {
				// The stored instance returned by update replaces the argument and is what goes
				// into the map; if saving fails, the argument is returned unchanged.
				patient = Database.getInstance().getPatientDao().update(patient);
				myPatientMap.put(patient.getVxPatientUid(), patient);
			} catch (Exception exn) {
			}
		}
		return patient;
	}

	private List<com.jalmenex.life.shared.cdm.Patient> readServerPatientData(final UUID institutionUid, final Set<String> patientIds) {
		final List<com.jalmenex.life.shared.cdm.Patient> results = new ArrayList<com.jalmenex.life.shared.cdm.Patient>(patientIds.size());

		// split request for large amout of IDs.
		final int batchSize = 300;
		// Fewer than 300 IDs go out in one call with batch index 1; 300 or more use the batched
		// path.
		if (patientIds.size() < batchSize) {
			results.addAll(OfficeModel.getInstance(institutionUid).getEServices()
					.getPartialPatientsFromIdList(new ArrayList<String>(patientIds), 1));
		} else {
			try {
				new ProgressDialog(null).run(new AbstractLongCallable() {
					public String getDescription() {
						return getResourceMap().getString("progressTitle.text");
					}

					@Override
					protected Object call(ProgressListener progress) {
						int counter = 1;
						List<String> idList = new ArrayList<String>(Math.min(batchSize, patientIds.size()));
						// The bar end is IDs / 300 + 1, for example 650 IDs give 3 steps and
						// exactly 300 IDs give 2.
						ProgressEvent event = new ProgressEvent(this, getResourceMap().getString("progressBar.text"), 1,
								(patientIds.size() / batchSize) + 1, 1);
						progress.progressChanged(event);

						for (final String id : patientIds) {
							idList.add(id);
							// A batch is sent every 300 IDs and at the last ID. For 650 IDs,
							// counters 300, 600 and 650 send batches with index 1, 2 and 2, since
							// the final partial batch gets the index of the previous full one.
							if (counter % batchSize == 0 || counter == patientIds.size()) {
								results.addAll(OfficeModel.getInstance(institutionUid).getEServices()
										.getPartialPatientsFromIdList(idList, counter / batchSize));
								idList.clear();
								event.setCurrent(event.getCurrent() + 1);
								progress.progressChanged(event);
							}
							counter++;
						}
						event.setMessage("Process finished ");
						event.setCurrent(event.getEnd());
						progress.progressChanged(event);
						return null;
					}
				});
			} catch (InvocationTargetException e1) {
				// Unlike the patient-saving dialog, a failure here is rethrown with its cause.
				throw new IllegalStateException(e1.getCause());
			}
		}

		return results;
	}

	public ResourceMap getResourceMap() {
		return resourceMap;
	}

	public OfficeModel getOffice() {
		return office;
	}

	/**
	 * Returns now minus the configured archive days when the archive period is active and the days
	 * value is positive, for example 30 gives 30 days ago. Returns null in all other cases,
	 * including any exception while reading the configuration.
	 */
	private Calendar getArchiveTimeRange() {
		Calendar fromDate = null;
		try {
			if (BooleanHelper.valueOf((String) getOffice().getEServices().getInstitutionConfig().getProperties()
					.get(InstitutionConfigOption.messageArchiveTimePeriodActive.name()))) {
				String sDays = (String) getOffice().getEServices().getInstitutionConfig().getProperties()
						.get(InstitutionConfigOption.messageArchiveTimePeriodDays.name());
				if (StringUtils.isNotEmpty(sDays) && Integer.parseInt(sDays) > 0) {
					fromDate = Calendar.getInstance();
					fromDate.add(Calendar.DAY_OF_YEAR, Integer.parseInt(sDays) * -1);
				}
			}
		} catch (Exception e) {
		}
		return fromDate;
	}

	/**
	 * Sorts in place while holding this object's lock. New-message mode lists the oldest last date
	 * first; otherwise the newest comes first.
	 */
	private synchronized void sortMessageThreads(List<MessageThread> messageThreads, final boolean onlyNewMessageThreads) {
		Collections.sort(messageThreads, new Comparator<MessageThread>() {
			@Override
			public int compare(MessageThread o1, MessageThread o2) {
				if (onlyNewMessageThreads) {
					return o1.getLastDate().compareTo(o2.getLastDate());
				}
				return o2.getLastDate().compareTo(o1.getLastDate());
			}
		});
	}
}
