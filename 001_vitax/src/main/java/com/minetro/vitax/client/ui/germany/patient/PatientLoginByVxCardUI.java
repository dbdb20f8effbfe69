/*
 * Login form that embeds a CardAccessUI and re-publishes its events as its own, so listeners only
 * deal with this form. Action events from the card panel pass through unchanged. A change of its
 * "card" property is re-fired under the same name and followed by COMMAND_CARD_READY when a card
 * is present. When password login is requested and demo mode is allowed, a link below the card
 * panel fires COMMAND_UN_PW instead. Card access, validation and messages all delegate to the
 * embedded card panel.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHyperlinkButton;
import com.minetro.vitax.client.ui.germany.CardAccessUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatientLoginByVxCardUI extends VxForm {

	private static final Logger log = LoggerFactory
			.getLogger(PatientLoginByVxCardUI.class);

	/**
	 * Action commands fired to listeners; COMMAND_UN_PW comes from the password link and
	 * COMMAND_CARD_READY from the card property listener below.
	 */
	public final static String COMMAND_UN_PW = "cmdUsernamePassword";
	public final static String COMMAND_CARD_READY = "cmdCardReady";
	public final static String COMMAND_BARCODE_SCAN_READY = "cmdBarcodeScanReady";

	private static final long serialVersionUID = 7282558370946872035L;
	private CardAccessUI cardUI;
	private String scannedBarcode;

	public PatientLoginByVxCardUI(BindingGroup bindingGroup,
			SmartCardInterface sci, boolean includePasswordOption,
			DssProject netId, UUID vxInstitutionUid, boolean isPinEntry,
			boolean isAllowPinCancellation, CardAccessUI.Mode cardAccessMode,
			String messageIfPinCancellation, String scannedBarcode,
			boolean scannerActive) {
		super(bindingGroup);

		this.scannedBarcode = scannedBarcode;

		addGap(20, 20);

		cardUI = new CardAccessUI(bindingGroup, sci, cardAccessMode, netId,
				vxInstitutionUid, null, isAllowPinCancellation, isPinEntry,
				messageIfPinCancellation, scannedBarcode, scannerActive);
		// Container gaps are turned off because this form adds its own gaps around the embedded
		// panel.
		cardUI.setAutoCreateContainerGaps(false);
		cardUI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				fireActionPerformed(evt.getActionCommand());
			}
		});
		cardUI.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only the "card" property is forwarded; other property changes from the card
				// panel are ignored here.
				if ("card".equals(evt.getPropertyName())) {
					firePropertyChange(evt.getPropertyName(),
							evt.getOldValue(), evt.getNewValue());

					// The card is read back from the panel after forwarding; when it is null, no
					// ready command is fired.
					ICard card = getCard();
					if (card != null) {
						fireActionPerformed(COMMAND_CARD_READY);
					}
				}
			}
		});
		addComponent(cardUI);

		// Both conditions must hold, the caller asking for the option and VxCard allowing demo
		// mode; otherwise only the card panel is shown.
		if (includePasswordOption && VxCard.allowDemoMode()) {
			addGap(50, 500);
			// hyperlink button for switching to username/password login
			VxHyperlinkButton hlbtnPasswordLogin = new VxHyperlinkButton(
					getResources().getString("passwordLogin.text"));
			hlbtnPasswordLogin.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					fireActionPerformed(COMMAND_UN_PW);
				}
			});
			addComponent(hlbtnPasswordLogin);
			addGap(20, 20);
		}

		// Called last so that network resources are injected into the components already added
		// above.
		injectResources(netId);
	}

	public ICard getCard() {
		return cardUI.getCard();
	}

	@Override
	public List<String> validateData() {
		return cardUI.validateData();
	}

	/**
	 * Lets outside code fire any action command through this form's listeners.
	 */
	public void actionPerformed(String action) {
		fireActionPerformed(action);
	}

	public void showPersonalData(String vxPatientNumber, String firstName,
			String lastName) {
		cardUI.showPersonalData(vxPatientNumber, firstName, lastName);
	}

	public void setMessage(String msg) {
		cardUI.setMessage(msg);
	}

	public String getMessage(){
		return cardUI.getMessage();
	}
}
