package com.minetro.vitax.client.assistant.eServices;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ws.api.data.ClientException;

@SuppressWarnings("java:S103")
public class RestoreInstitutionKeyUnknownUidAssistant extends RestoreInstitutionKeyAssistant {
	private static final long serialVersionUID = 3331355015639892190L;

	/**
	 * Creates the assistant.
	 *
	 * @param network             Registry Network
	 * @param primaryHcpSystem    Primary Lfa
	 * @param institution         Institution
	 * @param superPin            SuperPin
	 * @param returnInstitutionKey Return-Institution Key supported
	 * @throws Exception Exception
	 */
	public RestoreInstitutionKeyUnknownUidAssistant(DssProject network, String primaryHcpSystem, Institution institution, String superPin, boolean returnInstitutionKey) throws Exception {
		super(network, primaryHcpSystem, institution, superPin, returnInstitutionKey);
	}

	/**
	 * Differs from the parent only by passing "institutionKeyMissing.text" to the single panel.
	 */
	@Override
	protected void createAssistant() throws ClientException {
		// A missing institution or empty VX number leaves the VX number in the SuperPIN data
		// unchanged.
		if (getInstitution() != null && StringUtils.isNotEmpty(getInstitution().getVxInstitutionNumber())) {
			getSuperpinData().setVxNumber(getInstitution().getVxInstitutionNumber());
		}
		addAlreadyRegisteredPanel("institutionKeyMissing.text");
		pack();
	}
}
