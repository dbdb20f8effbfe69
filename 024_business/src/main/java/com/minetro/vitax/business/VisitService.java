/*
 * Logs a patient in and grants the session principal access to that patient's data, or registers
 * new login credentials for the patient. The first two constructors log in through a shell, either
 * with credential data or by signing a server challenge, and then run initSync; the third makes no
 * login and only checks that the participant is a patient. Every method that needs the shell
 * throws BadStateException when it is null, which is the case after the third constructor.
 * Credential registration and the super PIN also need patientLogin, which only the credential-data
 * constructor sets.
 */
package com.minetro.vitax.business;

import com.jalmenex.life.authentication.AuthKey;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.LoginService;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.util.ClientLoginResult;
import com.jalmenex.life.client.util.LoginStateBuilder;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pki.dto.ParticipantType;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.business.api.Visit;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.util.CalendarTools;

import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.util.Calendar;
import java.util.UUID;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisitService implements Visit {

	private static final Logger log = LoggerFactory.getLogger(VisitService.class);

	/**
	 * Built from the session; supplies new shells, the session principal and participant lookups.
	 */
	protected final Common common;

	private final UUID patient;

	/**
	 * Null when the object comes from the patient-UID constructor, which marks the object as
	 * unable to make server calls as the patient.
	 */
	private final Shell patientShell;

	/**
	 * Kept so later credential resets can authenticate again as the patient; null after the
	 * challenge and patient-UID constructors.
	 */
	private final CredentialData patientLogin;

	/**
	 * Logs in with the given credential data, rejects accounts that need a second factor, and
	 * takes the patient UUID from the login state's participant id.
	 */
	public VisitService(BusinessSessionInformation session, CredentialData login) throws AuthenticationException {
		this.common = new Common(session);
		try {
			patientShell = common.createNewShell();
			ClientLoginResult loginResult = patientShell.getLoginService().pkiLogin(login);
			if (loginResult.getTwoFactorAuthRequired() != null) {
				throw new BadStateException("Account protected by 2FA");
			}
			this.patient = UUID.fromString(patientShell.getLoginState().getParticipantId());
			this.patientLogin = login;
			initSync();
		} catch (AuthenticationException | RuntimeException exn) {
			throw exn;
		} catch (Exception exn) {
			log.error("Unexpected error while instantiating VisitService", exn);
			throw new AuthenticationException("Unexpected error: " + exn);
		}
	}

	/**
	 * Challenge login: a challenge is requested for the claim, signed with a fresh salt through
	 * the key adapter, and sent back as the auth token.
	 */
	public VisitService(BusinessSessionInformation session, String claim, String claimType,
			PrivateKeyAdapter<?> keyAdapter) throws AuthenticationException {
		this.common = new Common(session);
		try {
			CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

			patientShell = common.createNewShell();
			AuthToken authToken = patientShell.getAuthenticationService().requestChallengeExtended(claim, claimType, 0);
			// The same 32 random bytes are both passed to the signer and stored on the token.
			final byte[] salt = crypt.random(32);
			authToken.setSalt(salt);
			authToken.setSignature(keyAdapter.sign(authToken.getChallenge(), salt));
			authToken.setIterations(null);
			LoginResult loginResult = patientShell.getAuthenticationService().login(claim, claimType, authToken);
			if (loginResult.getTwoFactorAuthRequired() != null) {
				throw new BadStateException("Account protected by 2FA");
			}
			// a login straight through the AuthenticationService leaves the shell's login state to the caller
			patientShell.setLoginContext(new LoginStateBuilder().withLoginResult(loginResult).build());
			this.patient = UUID.fromString(patientShell.getLoginState().getParticipantId());
			// Without login data, registerSmartcard, registerBarcodeCredential and
			// activateSuperPin throw BadStateException on this object.
			this.patientLogin = null;
			initSync();
		} catch (AuthenticationException | RuntimeException exn) {
			throw exn;
		} catch (Exception exn) {
			log.error("Unexpected error while instantiating VisitService", exn);
			throw new AuthenticationException("Unexpected error: " + exn);
		}
	}

	/**
	 * Must run after the login state is in place, since it reads the user type; a non-patient is
	 * rejected before any pseudonym access is created for the principal.
	 */
	private void initSync() throws AuthenticationException {
		if (patientShell.getLoginState().getUserType() != UserType.PATIENT) {
			throw new AuthenticationException("Only patients are allowed here");
		}
		patientShell.getPatientService().createPseudonymAccess(common.getSession().getPrincipal().toString());
	}

	/**
	 * Makes no login: it only checks that the participant is of type P, otherwise it throws with a
	 * localized message naming the expected and actual types.
	 */
	public VisitService(BusinessSessionInformation visitSession, UUID vxPatientUid) throws AuthenticationException {
		common = new Common(visitSession);
		patient = vxPatientUid;
		patientShell = null;
		patientLogin = null;

		Participant participant = common.getParticipant(vxPatientUid);
		if (participant.getType() != ParticipantType.P) {
			throw new AuthenticationException(Resources.format("AccessRestrictedToParticipantType(type)Vs(type)",
					com.minetro.vitax.contract.ParticipantType.PATIENT.toString(), participant.getType().name()));
		}
	}

	/**
	 * Grants the session principal access from the normalized current day for the configured
	 * number of days. A configured 0 becomes 2. The end is then moved forward one day at a time
	 * until CalendarTools calls it a working day; with 2 days, if the second day is not a working
	 * day but the third is, access ends three days out.
	 */
	@Override
	public void createAccessRights() {
		log.debug("Creating access rights. Patient = {}, Principal = {}", getPatient(),
				common.getSession().getPrincipal());
		Calendar validFrom = CalendarTools.getNormalizedInstance(0);
		Calendar validUntil = CalendarTools.getNormalizedInstance(0);

		int days = BusinessConfig.getInstance().getInt(BusinessConfigOptions.DEFAULT_ACCESSRIGHTS_DURATION);
		if (days == 0) {
			days = 2;
		}

		validUntil.add(Calendar.DAY_OF_YEAR, days);
		while (!CalendarTools.isWorkingDay(validUntil)) {
			validUntil.add(Calendar.DAY_OF_YEAR, 1);
		}
		createAccessRights(common.getSession().getPrincipal(), validFrom, validUntil);
	}

	@Override
	public void createAccessRights(UUID recipient, Calendar from, Calendar until) {
		if (patientShell == null) {
			throw new BadStateException(Localizer.format("SynchronousAccessRequired"));
		}

		// Needs the logged-in patient shell; the three true flags differ from createInsertRight
		// only in the first one.
		patientShell.getMedicalAccessControlService().grantAccess(recipient.toString(), new DateTime(from),
				new DateTime(until), true, true, true);
	}

	@Override
	public void createInsertRight(Calendar from, Calendar until) {
		if (patientShell == null) {
			throw new BadStateException(Localizer.format("SynchronousAccessRequired"));
		}

		// Same grant to the session principal as createAccessRights, but with the first flag
		// false.
		patientShell.getMedicalAccessControlService().grantAccess(common.getSession().getPrincipal().toString(),
				new DateTime(from), new DateTime(until), false, true, true);
	}

	public Common getCommon() {
		// Logs a warning on every call.
		log.warn("Only allowed for testing!");
		return common;
	}

	public UUID getPatient() {
		return patient;
	}

	/**
	 * The card number is hex-encoded to form the key credential's identifier, paired with the
	 * provider and the encoded private key.
	 */
	public void registerSmartcard(PrivateKey privateKey, String domainParameters, byte[] cardNumber, String cardProvider)
			throws AuthenticationException {
		createOrResetCredential(
				CredentialData.key(CryptoEngine.toHex(cardNumber), cardProvider, privateKey.getEncoded()));
	}

	public void registerBarcodeCredential(String barcode) throws AuthenticationException {
		createOrResetCredential(CredentialData.barcode(barcode));

	}

	/**
	 * Replaces the credential used at login with a super PIN credential, so it needs both the
	 * shell and the stored login data.
	 */
	public void activateSuperPin(String superPin) throws AuthenticationException {
		if (patientShell == null || patientLogin == null) {
			throw new BadStateException(Localizer.format("SynchronousAccessRequired"));
		}
		LoginService loginService = patientShell.getLoginService();
		loginService.resetCredential(this.patientLogin, CredentialData.superpin(null, superPin));
	}

	/**
	 * Builds the new private credential from the login state's private RC on curve
	 * brainpoolP256r1, gets an auth key by authenticating with the stored login data, and sends
	 * only the public part of the new credential with that key's token.
	 */
	private void createOrResetCredential(CredentialData credential) throws AuthenticationException {
		if (patientShell == null || patientLogin == null) {
			throw new BadStateException(Localizer.format("SynchronousAccessRequired"));
		}

		LoginService loginService = patientShell.getLoginService();

		ECPrivateKey privateRC = patientShell.getLoginState().getPrivateRC();
		PrivateCredential newCredential = CredentialUtil.createPrivateCredential(credential, privateRC,
				"brainpoolP256r1");
		AuthKey authKey = loginService.createAuthKey(patientLogin);

		patientShell.getAuthenticationService().resetCredential(authKey.getToken(),
				newCredential.getPublicCredential());
	}

}
