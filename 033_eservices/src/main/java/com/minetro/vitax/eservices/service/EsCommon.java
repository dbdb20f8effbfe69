/*
 * Handles the crypto and payload work for eservices on top of Common, all tied to one session.
 * encrypt seals data with the public key of the participant found by uid. decrypt picks a key by
 * session state: the guest badge key for guests, otherwise the login state's symmetric or EC key.
 * The static helpers turn payloads into bytes and back, as Java serialization or JSON. The role
 * checks read the roles from the login state.
 */
package com.minetro.vitax.eservices.service;

import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.serviceinformation.dto.ServiceInformation;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.doc.JsonConverter;
import com.minetro.vitax.business.security.CryptoUtils;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.exceptions.runtime.CorruptedDataException;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsCommon extends Common {

	private static final Logger log = LoggerFactory.getLogger(EsCommon.class);

	private final BusinessSessionInformation session;

	public EsCommon(BusinessSessionInformation session) {
		super(session);
		this.session = session;
	}

	@Override
	public byte[] encrypt(UUID uid, byte[]... data) throws GeneralSecurityException {
		// A null uid gives a null result, not an exception.
		if (uid == null) {
			return null;
		}
		final Participant other = getParticipant(uid);
		// Uses ECIES with the participant's public key, so only the holder of the matching private
		// key can decrypt.
		return CryptoEngine.getSoftwareCrypt().eciesEncrypt(CryptoUtils.getPublicKey(other), data);
	}

	public byte[] decrypt(byte[] data, boolean doSymSC) throws GeneralSecurityException {
		// The guest check comes first, so a guest always uses the guest badge key whatever doSymSC
		// says.
		if (this.session.isGuest()) {
			return CryptoEngine.getSoftwareCrypt().eciesDecrypt(this.session.getGuestBadge().getEcPrivateKey(), data);
		} else if (this.session.isLoggedIn()) {
			// doSymSC picks AES with the login state's symmetric key; otherwise ECIES with its EC
			// private key. The caller must pass the flag that matches how the data was encrypted.
			if (doSymSC) {
				final byte[] key = getShell().getLoginState().getPrivateSymRC();
				return CryptoEngine.getSoftwareCrypt().aesDecrypt(key, data);
			} else {
				final ECPrivateKey key = getShell().getLoginState().getPrivateRC();
				return CryptoEngine.getSoftwareCrypt().eciesDecrypt(key, data);
			}
		} else {
			// A session that is neither a guest nor logged in cannot decrypt anything.
			throw new BadConditionException(I18nMessages.getString("EsCommon.LoginOrGuestException"));
		}
	}

	public static <T> byte[] serializePayload(T payload, String payloadEncoding) {
		try {
			// An empty encoding counts as "JAVA". Case is ignored, so "json" also matches below.
			// Any other value throws.
			if (StringTools.isEmpty(payloadEncoding) || "JAVA".equalsIgnoreCase(payloadEncoding)) {
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(payload);
				// The stream is flushed and closed before toByteArray, so the buffered object data
				// is included.
				out.flush();
				out.close();
				return bytes.toByteArray();
			} else if ("JSON".equalsIgnoreCase(payloadEncoding)) {
				return JsonConverter.toJson(payload);
			} else {
				throw new BadConditionException("Unsupported payload encoding: " + payloadEncoding);
			}
		}
		catch (IOException ex) {
			log.error(ex.getMessage(), ex);
			// IO errors are logged and then rethrown unchecked as BadConditionException.
			throw new BadConditionException(ex);
		}
	}
	public static<T> T deserializePayload(byte[] data, String payloadEncoding, Class<T> targetType) {
		try {
			if (StringTools.isEmpty(payloadEncoding) || "JAVA".equalsIgnoreCase(payloadEncoding)) {
				final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
				// For Java serialization targetType is not checked. A wrong stored type fails
				// later with a ClassCastException where the result is used.
				@SuppressWarnings("unchecked")
				final T result = (T) in.readObject();
				in.close();
				return result;
			} else if ("JSON".equalsIgnoreCase(payloadEncoding)) {
				return JsonConverter.fromJson(data, targetType);
			} else {
				throw new BadConditionException("Unsupported payload encoding: " + payloadEncoding);
			}
		}
		catch (IOException ex) {
			log.error(new String(data, StandardCharsets.UTF_8));
			log.error(ex.getMessage(), ex);
			throw new BadConditionException(ex);
		}
		catch (ClassNotFoundException ex) {
			log.error(ex.getMessage(), ex);
			throw new BadConditionException(ex);
		}
	}

	public boolean isPatient() {
		// Guests count as patients without any role lookup.
		if (this.session.isGuest()) {
			return true;
		}
		return hasRole("patient");
	}

	public boolean isInstitution() {
		return hasRole("institution");
	}

	public boolean hasRole(final String role) {
		final Collection<String> roles = getShell().getLoginState().getRoles();
		// Null roles count as having no role, so the result is false and no exception is thrown.
		return roles != null && roles.contains(role);
	}

	/**
	 * Returns the DSSProjectInfo with projectName "AIS.eServices".
	 *
	 * @return The desired DSSProjectInfo.
	 * @throws CorruptedDataException if it does not exist.
	 */
	protected ServiceInformation getDssProject() {
		try {
			return getCacheManager().getDssProjectInfoCache().get("AIS.eServices");
		} catch (final ElementNotFoundException ex) {
			// A missing cache entry is turned into an unchecked CorruptedDataException.
			throw new CorruptedDataException(ex);
		}
	}

}
