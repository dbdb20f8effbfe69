/*
 * Opens a smart card through an OpenCardTask and checks it against a Mode without any panel of its
 * own. Results are reported only through the "card" property change and the stored exception.
 * startCardAction reuses a held card that is still readable; otherwise it starts the task. The
 * task's completion routine applies PIN, initialisation and registration checks by card type and
 * hands either the card or null to setCard, which fires the change. Listeners should therefore be
 * added before a task is started. The routine reads configuration fields when it runs, not when it
 * is created.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.card.CardAlreadyInitializedException;
import com.minetro.vitax.client.card.CardNotInitializedException;
import com.minetro.vitax.client.card.CardTask;
import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.card.LifeKeyCard;
import com.minetro.vitax.client.card.OpenCardTask;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.gui.OptionPane;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.smartcardio.CardException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardAccess {

	private static final Logger log = LoggerFactory
			.getLogger(CardAccess.class);

	/**
	 * Listeners added directly through this object are not recorded in the listener field.
	 */
	public PropertyChangeSupport getChangeSupper() {
		return changeSupper;
	}

	private PropertyChangeSupport changeSupper = new PropertyChangeSupport(this);

	private PropertyChangeListener listener;

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Removing before adding keeps the same listener from being registered twice. A different
		// listener added earlier stays registered, while the field remembers only the latest one.
		if (listener != null) {
			this.listener = listener;
			changeSupper.removePropertyChangeListener(listener);
			changeSupper.addPropertyChangeListener(listener);
		}
	}

	/**
	 * @return the listener
	 */
	public PropertyChangeListener getListener() {
		return listener;
	}

	/**
	 * READ_WRITE triggers none of the mode checks in the completion routine; only the PIN check
	 * applies.
	 */
	public static enum Mode {
		READ_ONLY, WRITE_ONLY, READ_WRITE
	}

	private ICard card = null;

	private SmartCardInterface sci;

	private Mode mode;

	private DssProject selectedDssProject;

	private UUID vxInstitutionUid;

	private Patient patient;

	private boolean allowPinCancellation;

	private boolean isPinEntry;

	private String messageIfPinCancellation;

	/**
	 * Used only in WRITE_ONLY mode when the scanner is active and the task returned no card; it is
	 * then the barcode looked up for an existing registration.
	 */
	private String scannedBarcode;

	private boolean scannerActive;

	/**
	 * Set by the completion routine and by setCard; the routine clears it once all checks pass.
	 */
	private Exception exception;

	/**
	 * Creates instance of VitaX card access.
	 */
	public CardAccess(SmartCardInterface sci, Mode mode,
			DssProject selectedDssProject, UUID vxInstitutionUid,
			Patient patient, boolean allowPinCancellation, boolean isPinEntry,
			String messageIfPinCancellation, String scannedBarcode,
			boolean scannerActive) {

		this.sci = sci;
		this.mode = mode;
		this.selectedDssProject = selectedDssProject;
		this.vxInstitutionUid = vxInstitutionUid;
		this.patient = patient;
		this.allowPinCancellation = allowPinCancellation;
		this.isPinEntry = isPinEntry;
		this.messageIfPinCancellation = messageIfPinCancellation;
		this.scannedBarcode = scannedBarcode;
		this.scannerActive = scannerActive;
	}

	/**
	 * Starts a task that will read in a card in a separate thread.
	 * 
	 * @param parent
	 * @param resource
	 * @param force
	 */
	public void startCardAction(Window parent, final ResourceBundle resource,
			boolean force) {

		// A held card is reused if its personalisation can be read again. Force, or a read
		// failure, disconnects it and clears it through setCard(null), which notifies listeners
		// before a new task starts.
		if (getCard() != null) {
			try {
				if (force) {
					// This exception only routes the force case into the disconnect path; its
					// message is not used.
					throw new Exception(
							resource.getString("CardAccessUI.ForceReload.Text"));
				} else {
					getCard().getPersonalisation();
				}
				return;
			} catch (Exception exn) {
				getCard().disconnect(false);
				setCard(null);
			}
		}

		final OpenCardTask task = new OpenCardTask(parent, sci, isPinEntry,
				allowPinCancellation, messageIfPinCancellation);

		task.addCompletionRoutine(new Runnable() {

			@Override
			public void run() {
				// This local variable shadows the field, which changes only through setCard at the
				// end of the routine.
				ICard card = null;
				try {
					card = task.get();
					if (card != null) {
						log.debug("Found a card in the card reader: {}", card
								.getClass().getName());
						// When PIN entry is required and cannot be cancelled, a failed
						// verification rejects the card like any other failed check.
						if (isPinEntry && !allowPinCancellation) {
							// force to enter PIN's
							if (!card.verifyPin(false, 0)) {
								throw new CardException("");
							}
						}
					}
					if (card instanceof VxCard) {
						VxCard vxCard = (VxCard) card;
						if (mode == Mode.WRITE_ONLY) {
							// A V4-initialised card may be written again only in demo mode, and
							// only if the user picks option 0 in the confirm dialog; any other
							// answer rejects it.
							if (vxCard.isInitializedV4()) {
								if (!VxCard.allowDemoMode()) {
									throw new CardAlreadyInitializedException();
								} else {
									int r = OptionPane.confirm(
											parent,
											new String[] {
													resource.getString("CardAccessUI.CardAlwaysInitialized.Text0"),
													resource.getString("CardAccessUI.CardAlwaysInitialized.Text1") },
											resource.getString("CardAccessUI.CardAlwaysInitialized.Text2"),
											0);
									if (r != 0) {
										throw new CardAlreadyInitializedException();
									}
								}
							}
						} else if (mode == Mode.READ_ONLY) {
							// Reading requires the card to be initialised as V2 or V4.
							if (!vxCard.isInitializedV2()
									&& !vxCard.isInitializedV4()) {
								throw new CardNotInitializedException();
							}
						}
					} else if (card instanceof LifeKeyCard) {
						LifeKeyCard lifeCard = (LifeKeyCard) card;
						if (mode == Mode.WRITE_ONLY) {
							if (lifeCard.isInitialized()) {
								throw new CardAlreadyInitializedException();
							}
							// If the card has a barcode GUID, it is looked up among the cards
							// registered for the institution. In write mode a registered card is
							// rejected; in read mode (below) an unregistered card is rejected.
							if (card.getBarcodeGuid() != null) {
								CredentialData barcode = CredentialData
										.barcode(card.getBarcodeGuid());
								if (OfficeModel
										.getInstance(vxInstitutionUid)
										.isCardRegistered(barcode.getClaim(),
												barcode.getClaimType())) {
									throw new CardAlreadyInitializedException();
								}
							}
						} else if (mode == Mode.READ_ONLY) {
							if (!lifeCard.isInitialized()) {
								throw new CardNotInitializedException();
							} else if (card.getBarcodeGuid() != null) {
								CredentialData barcode = CredentialData
										.barcode(card.getBarcodeGuid());
								if (!OfficeModel
										.getInstance(vxInstitutionUid)
										.isCardRegistered(barcode.getClaim(),
												barcode.getClaimType())) {
									throw new CardNotInitializedException();
								}
							}
						}
					} else {
						// Any other card type, or no card at all, ends up here, and only write
						// mode is checked. The check uses the scanned barcode when the scanner is
						// on and no card was found; otherwise it uses the hex serial number with
						// the card type code. With no card and no scanner nothing is checked, and
						// setCard(null) follows.
						if (mode == Mode.WRITE_ONLY) {
							OfficeModel office = OfficeModel
									.getInstance(vxInstitutionUid);
							boolean alreadyRegistered = false;
							if (scannerActive && card == null) {
								if (StringUtils.isNotEmpty(scannedBarcode)) {
									CredentialData barcode = CredentialData
											.barcode(scannedBarcode);
									alreadyRegistered = office
											.isCardRegistered(
													barcode.getClaim(),
													barcode.getClaimType());
								}
							} else if (card != null) {
								alreadyRegistered = office.isCardRegistered(
										CryptoEngine.toHex(card.getSerialNumber()), card
												.getCardType().getCode());
							}
							if (alreadyRegistered) {
								throw new CardAlreadyInitializedException();
							}
						}
					}
					// Reached only when every check passed, so any earlier error is cleared.
					setError(null);
				} catch (Exception exn) {
					log.debug("startCardAction failed: {} ", exn.getMessage());
					setError(exn);
					// A rejected card is disconnected and replaced by null, so listeners see the
					// stored card cleared.
					if (card != null) {
						card.disconnect(false);
					}
					card = null;
				}
				// Runs after success and failure alike, so every finished task fires a "card"
				// property change.
				setCard(card);
			}
		});

		// The task runs on its own thread, so these log lines appear before any card is found.
		startTask("", task);
		if (scannerActive) {
			log.debug("Waiting for scan result...");
		}
		log.debug("Polling CardReader");
	}

	/**
	 * The prompt is ignored; this only starts the task.
	 */
	void startTask(String prompt, CardTask<?> task) {
		task.start();
	}

	/**
	 * @return the sci
	 */
	public SmartCardInterface getSci() {
		return sci;
	}

	/**
	 * @param sci
	 *            the sci to set
	 */
	public void setSci(SmartCardInterface sci) {
		// Affects only later calls of startCardAction, because each task receives the interface
		// when it is created.
		this.sci = sci;
	}

	/**
	 * @return the mode
	 */
	public Mode getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(Mode mode) {
		// The completion routine reads the mode when the task finishes, so a change made while the
		// task is running already applies to its checks.
		this.mode = mode;
	}

	/**
	 * @return the selectedDssProject
	 */
	public DssProject getSelectedDssProject() {
		return selectedDssProject;
	}

	/**
	 * @param selectedDssProject
	 *            the selectedDssProject to set
	 */
	public void setSelectedDssProject(DssProject selectedDssProject) {
		this.selectedDssProject = selectedDssProject;
	}

	/**
	 * @return the vxInstitutionUid
	 */
	public UUID getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	/**
	 * @param vxInstitutionUid
	 *            the vxInstitutionUid to set
	 */
	public void setVxInstitutionUid(UUID vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}

	/**
	 * @return the patient
	 */
	public Patient getPatient() {
		return patient;
	}

	/**
	 * @param patient
	 *            the patient to set
	 */
	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	/**
	 * @return the allowPinCancellation
	 */
	public boolean isAllowPinCancellation() {
		return allowPinCancellation;
	}

	/**
	 * @param allowPinCancellation
	 *            the allowPinCancellation to set
	 */
	public void setAllowPinCancellation(boolean allowPinCancellation) {
		this.allowPinCancellation = allowPinCancellation;
	}

	/**
	 * @return the isPinEntry
	 */
	public boolean isPinEntry() {
		return isPinEntry;
	}

	/**
	 * @param isPinEntry
	 *            the isPinEntry to set
	 */
	public void setPinEntry(boolean isPinEntry) {
		this.isPinEntry = isPinEntry;
	}

	/**
	 * @return the messageIfPinCancellation
	 */
	public String getMessageIfPinCancellation() {
		return messageIfPinCancellation;
	}

	/**
	 * @param messageIfPinCancellation
	 *            the messageIfPinCancellation to set
	 */
	public void setMessageIfPinCancellation(String messageIfPinCancellation) {
		this.messageIfPinCancellation = messageIfPinCancellation;
	}

	/**
	 * @param card
	 *            the card to set
	 */
	public void setCard(ICard card) {
		// The card is stored only after its personalisation was read, except an uninitialised
		// LifeKeyCard, which is stored without reading. A null argument clears the stored card;
		// a failed read leaves it unchanged, keeps the error and disconnects the new card.
		// PropertyChangeSupport still fires when old and new are both null, but not when they are
		// the same non-null card.
		ICard oldValue = this.card;
		if (card != null) {
			try {
				if (!(card instanceof LifeKeyCard)
						|| ((LifeKeyCard) card).isInitialized()) {
					card.getPersonalisation();
				}
				this.card = card;
			} catch (Exception exn) {
				log.error(exn.getMessage(), exn);
				setError(exn);
				card.disconnect(false);
			}
		} else {
			this.card = null;
		}
		changeSupper.firePropertyChange("card", oldValue, this.card);
	}

	/**
	 * @return the card
	 */
	public ICard getCard() {
		return card;
	}

	/**
	 * @param exn
	 *            the last error, or null
	 */
	public void setError(Exception exn) {
		// Fires no property change; callers read the value through getException after the card
		// event.
		this.exception = exn;
	}

	/**
	 * @return the last error, or null
	 */
	public Exception getException() {
		return exception;
	}

}
