/*
 * Form step built on AbstractCardActionUI that opens a card through an OpenCardTask, checks it
 * against a Mode and shows the outcome as a status message. startCardAction reuses a readable card
 * or starts the task, and forwards the task's progress messages to setMessage. The completion
 * routine applies PIN, initialisation and registration checks and passes the card or null to
 * setCard. setCard shows the card holder and fires a "card" property change. validateData then
 * reports a problem as long as no card is stored.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.card.CardAlreadyInitializedException;
import com.minetro.vitax.client.card.CardNotInitializedException;
import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.card.LifeKeyCard;
import com.minetro.vitax.client.card.OpenCardTask;
import com.minetro.vitax.client.card.Personalisation;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.smartcardio.CardException;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supports interaction with user that is intended to determine whether a card
 * can be accessed or not based on the selected mode.
 */
public class CardAccessUI extends AbstractCardActionUI {

	private static final long serialVersionUID = -6433311538975704697L;

	private static final Logger log = LoggerFactory
			.getLogger(CardAccessUI.class);

	public static enum Mode {
		READ_ONLY, WRITE_ONLY, READ_WRITE
	}

	private final SmartCardInterface sci;

	private final Mode mode;

	private ICard card = null;

	private final UUID vxInstitutionUid;

	private final boolean allowPinCancellation;

	private final boolean isPinEntry;

	private final String messageIfPinCancellation;

	private String scannedBarcode;

	private boolean scannerActive;

	private final Patient patient;

	/**
	 * Creates an instance that is able to read the card.
	 */
	public CardAccessUI(BindingGroup bindingGroup,
			SmartCardInterface sci, Mode mode, DssProject selectedDssProject,
			UUID vxInstitutionUid, Patient patient,
			boolean allowPinCancellation, boolean isPinEntry,
			String messageIfPinCancellation) {

		this(bindingGroup, sci, mode, selectedDssProject, vxInstitutionUid,
				patient, allowPinCancellation, isPinEntry,
				messageIfPinCancellation, null, false);
	}

	/**
	 * Creates an instance that is able to read the card ({@link ICard}).
	 */
	public CardAccessUI(BindingGroup bindingGroup,
			SmartCardInterface sci, Mode mode, DssProject selectedDssProject,
			UUID vxInstitutionUid, Patient patient,
			boolean allowPinCancellation, boolean isPinEntry,
			String messageIfPinCancellation, String scannedBarcode,
			boolean scannerActive) {

		// The scanner flag selects this label key and also the prompt keys used in startCardAction
		// and validateData.
		super(bindingGroup, (scannerActive ? "scanCard.Label" : "card.Label"),
				selectedDssProject);
		this.sci = sci;
		this.mode = mode;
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
	 * @param force
	 *            flag to force reset the card if it is already present in the
	 *            terminal
	 */
	@Override
	protected void startCardAction(boolean force) {

		// A held card whose personalisation can still be read is kept and no task starts. Force,
		// or a read failure, disconnects the card and clears it through setCard(null).
		if (getCard() != null) {
			try {
				if (force) {
					// The message is never shown; the exception only leads the force case into the
					// disconnect path.
					throw new Exception(this.getResources().getString(
							"CardAccessUI.ForceReload.Text"));
				} else {
					getCard().getPersonalisation();
				}
				return;
			} catch (Exception exn) {
				getCard().disconnect(false);
				setCard(null);
			}
		}

		final OpenCardTask task = new OpenCardTask(this, sci, isPinEntry,
				allowPinCancellation, messageIfPinCancellation);

		task.addCompletionRoutine(new Runnable() {

			@Override
			public void run() {
				ICard card = null;
				try {
					card = task.get();
					if (card != null) {
						log.debug("Found a card in the card reader: {}", card.getClass().getName());
						// When PIN entry is required and cannot be cancelled, a failed
						// verification rejects the card.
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
							// A V4-initialised card can be written again only in demo mode, and
							// only if the user chooses option 0; any other answer rejects it.
							if (vxCard.isInitializedV4()) {
								if (!VxCard.allowDemoMode()) {
									throw new CardAlreadyInitializedException();
								} else {
									int r = OptionPane.confirm(
											CardAccessUI.this,
											new String[] {
													getResources()
															.getString(
																	"CardAccessUI.CardAlwaysInitialized.Text0"),
													getResources()
															.getString(
																	"CardAccessUI.CardAlwaysInitialized.Text1") },
											getResources()
													.getString(
															"CardAccessUI.CardAlwaysInitialized.Text2"),
											0);
									if (r != 0) {
										throw new CardAlreadyInitializedException();
									}
								}
							}
						} else if (mode == Mode.READ_ONLY) {
							// Reading requires initialisation as V2 or V4.
							if (!vxCard.isInitializedV2()
									&& !vxCard.isInitializedV4()) {
								throw new CardNotInitializedException();
							}
						}
					} else if (card instanceof LifeKeyCard) {
						LifeKeyCard lifeCard = (LifeKeyCard) card;
						// For a LifeKeyCard only initialisation is checked here; its barcode is
						// not looked up in the office registry.
						if (mode == Mode.WRITE_ONLY) {
							if (lifeCard.isInitialized()) {
								throw new CardAlreadyInitializedException();
							}
						} else if (mode == Mode.READ_ONLY) {
							if (!lifeCard.isInitialized()) {
								throw new CardNotInitializedException();
							}
						}
					} else {
						// Other card types, or no card, are checked only when writing. The check
						// uses the scanned barcode when the scanner is on and no card was found;
						// otherwise it uses the hex serial number with the card type code.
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
					// With the scanner active, an earlier error stays set even after all checks
					// pass.
					if (!scannerActive) {
						setError(null);
					}
				} catch (Exception exn) {
					setError(exn);
					// A rejected card is disconnected and replaced by null, so setCard clears the
					// stored card.
					if (card != null) {
						card.disconnect(false);
					}
					card = null;
				}
				setCard(card);
			}
		});

		// Empty progress messages are skipped, so the last non-empty message stays visible.
		task.addProgressListener(new ProgressListener() {
			@Override
			public void progressChanged(ProgressEvent evt) {
				if (!StringTools.isEmpty(evt.getMessage())) {
					setMessage(evt.getMessage());
				}
			}
		});

		startTask(
				getResources().getString(
						scannerActive ? "CardAccessUI.ScanCard.Text0"
								: "CardAccessUI.GetCard.Text0"), task);
		log.debug("Polling CardReader");
	}

	/**
	 * @return the card
	 */
	public ICard getCard() {
		return card;
	}

	/**
	 * @param card
	 *            the card to set
	 */
	public void setCard(ICard card) {
		// A readable card is shown to the user and then stored. If reading fails, the error is
		// stored and the previous card is kept. A null argument clears the stored card.
		ICard oldValue = this.card;
		if (card != null) {
			try {
				if (!(card instanceof LifeKeyCard)
						|| ((LifeKeyCard) card).isInitialized()) {
					// An uninitialised LifeKeyCard skips this read, so no holder data replaces the
					// current message.
					Personalisation personalisation = card.getPersonalisation();
					showPersonalData(personalisation.getVxNumber(),
							personalisation.getFirstname(),
							personalisation.getSurname());
				}
				this.card = card;
			} catch (Exception exn) {
				setError(exn);
			}
		} else {
			this.card = null;
		}
		firePropertyChange("card", oldValue, this.card);
	}

	/**
	 * Shows data read from card to user.
	 */
	public void showPersonalData(String vxNumber, String firstname, String surname) {
		// Example: ("123", "A", "B") shows "123, A B". An empty or null vxNumber drops the prefix
		// and shows "A B".
		setMessage((StringUtils.isNotEmpty(vxNumber) ? vxNumber + ", " : "")
				+ firstname + " " + surname);
	}

	@Override
	public List<String> validateData() {
		// With no card stored, exactly one problem is reported: the last card error if
		// getLastCardError gives one, otherwise the GetCard or ScanCard prompt text.
		if (card == null) {
			return getLastCardError() != null ? Collections
					.singletonList(getLastCardError())
					: Collections.singletonList(getResources().getString(
							scannerActive ? "CardAccessUI.ScanCard.Text1"
									: "CardAccessUI.GetCard.Text1"));
		}
		return Collections.emptyList();
	}

	/**
	 * @return the patient
	 */
	public Patient getPatient() {
		return patient;
	}

	/**
	 * @return the vxInstitutionUid
	 */
	public UUID getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	/**
	 * Sets a new status message.
	 * 
	 * @param msg
	 */
	@Override
	public void setMessage(String msg) {
		super.setMessage(msg);
	}

	/**
	 * 
	 * @return current status message.
	 */
	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
