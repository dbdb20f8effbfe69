package com.jalmenex.life.client;

import com.jalmenex.life.authentication.AuthKey;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.TokenGenerator;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.mdm.emergency.Pin;
import com.jalmenex.life.mdm.emergency.Settings;
import com.jalmenex.life.medicaldata.api.EmergencyDataService;
import com.jalmenex.life.medicaldata.api.MedicalDataService;
import com.jalmenex.life.medicaldata.dto.EmergencyEntry;
import com.jalmenex.life.medicaldata.dto.MedicalDataObject;
import com.jalmenex.life.pki.api.ClaimService;
import com.jalmenex.life.pki.api.CredentialService;
import com.jalmenex.life.pki.dto.Claim;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/** Abstraction over the {@link EmergencyDataService}. Add some functionality around managing the "live" state of entries in the emergency section. */
public class EmergencyServiceImpl implements EmergencyService {

	/** The relative type of the emergency setting in MDMs */
	public static final String EMERGENCY_SETTINGS = "emergency.Settings";

	private final AuthenticationService authenticationService;
	private final EmergencyDataService emergencyDataService;
	private final MedicalDataService medicalDataService;
	private final Shell shell;
	private final CryptoEngine crypt;


	/**
	 * Create an emergency service.
	 *
	 * @param shell the shell to use internally
	 * @param authenticationService the {@link AuthenticationService} to use for creating emergency credentials.
	 * @param emergencyDataService the {@link EmergencyDataService} to use for storing the encrypted emergency keys.
	 * @param medicalDataService the {@link MedicalDataService} to fetch keys from.
	 */
	public EmergencyServiceImpl(Shell shell, AuthenticationService authenticationService, EmergencyDataService emergencyDataService, MedicalDataService medicalDataService) {
		this.shell = shell;
		this.authenticationService = authenticationService;
		this.emergencyDataService = emergencyDataService;
		this.medicalDataService = medicalDataService;
		this.crypt = CryptoEngine.getSoftwareCrypt();
	}



	// region Manage Emergency Pins

	/** Generates a random emergency password pin.
	 *
	 * @return pin code of an emergency */
	@Nonnull
	@Override
	public String generateEmergencyPin(){
		return TokenGenerator.generate(5, 5);
	}

	/** Checks the last four characters of the pin against the checksum of the rest of the pin. */
	@Override
	public boolean checkEmergencyPin(String emergencyPin) {
		// Pins are expected to end in four checksum characters computed over everything before
		// them. For "ABCDE1234", "ABCDE" is hashed and the result is compared with "1234". A pin
		// shorter than four characters makes substring throw, and a null pin throws a
		// NullPointerException.
		final String data = emergencyPin.substring(0, emergencyPin.length()-4);
		final StringBuilder builder = new StringBuilder(4);
		TokenGenerator.appendFirstFourSha256Bytes(data, builder);

		final String fourDigitsFromPin = emergencyPin.substring(emergencyPin.length()-4, emergencyPin.length());

		// The comparison is exact and case-sensitive, so the checksum characters must match
		// exactly.
		return builder.toString().equals(fourDigitsFromPin);
	}

	/**
	 * Enables an emergency entry by creating a new collector emergency credential, to access all the emergency entries.
	 *
	 * @param password The current active user's password.
	 * @param pinCode The newly generated pin that will be used as the emergency collector credentials
	 * @param pinName The name of the new emergency pin. Useful for remembering where you used that pin
	 * @param pinMounting The mounting, where the emergency pin is being used
	 * @return The newly generated pin information that has been activated
	 */
	@Override
	public Pin activateEmergencyPin(@Nonnull String password, @Nonnull String pinCode, @Nonnull String pinName, @Nullable String pinMounting) throws IOException, AuthenticationException {
		// Only GeneralSecurityException is converted here; IOException and AuthenticationException
		// reach the caller unchanged.
		try {
			// load or create emergency settings
			final MDO emergencyMdo = getEmergencySettings();

			// mdoId stays null for freshly created settings, which makes storeEmergencySettings
			// create an entry instead of updating one.
			String mdoId = null;
			final Settings emergencySettings;

			if (emergencyMdo == null) {
				// A new random emergency key exists only until these settings are stored. After
				// that, every pin credential and every emergency entry depends on the same stored
				// key.
				emergencySettings = initializeEmergencySettings();
			} else {
				emergencySettings = emergencyMdo.getValue();
				mdoId = emergencyMdo.getId();
			}

			// Authenticating with the password comes first, so a wrong password fails before any
			// credential is created or settings are stored.
			final LoginServiceImpl loginService = shell.getRawLoginService();

			// Authenticate with the user's password to obtain a token
			final AuthKey authKey = loginService.createAuthKey(CredentialData.passwordLike(shell.getLoginState().getClaim(), password, shell.getLoginState().getClaimType()));

			// Initialize the emergency credential with only respect to the emergency pin in the first place
			final CredentialData credential = CredentialData.emergencyPin(pinCode);

			// Initially, derive the Public key upon this emergency credential.
			final Credential emergencyPinCredential = CredentialUtil.createPrivateCredential(credential, shell.getLoginState().getPrivateRC(), authKey.getToken().getPublicKeyParameters()).getPublicCredential();
			emergencyPinCredential.setValid(true); /* activate it */
			// Encrypt the emergency key with the new credential's public key and store it as its intermediate private key.

			final ECPublicKey emergencyCredentialPublicKey = CredentialUtil.createPublicKey(emergencyPinCredential.getPublicKey(), emergencyPinCredential.getPublicKeyFormat());

			// The pin credential carries the shared emergency key rather than individual MDO keys.
			// The MDO keys are encrypted with that emergency key in createEmergencyEntry, so pin,
			// emergency key and MDO keys form a chain.
			final byte[] encryptedEmergencyKey = crypt.eciesEncrypt(emergencyCredentialPublicKey, new byte[][]{emergencySettings.getEmergencyKey()});
			emergencyPinCredential.setIntermediatePrivateKey(encryptedEmergencyKey);
			emergencyPinCredential.setIntermediatePrivateKeyFormat("RAW");

			// Create a credential on the Auth Backend which is used to gather up all the emergency patient data.
			authenticationService.createCredential(authKey.getToken(), emergencyPinCredential);

			// The pin is recorded only after the backend credential was created, so a failed
			// createCredential leaves the settings untouched.
			final Pin emergencyPin = new Pin();
			emergencyPin.setEmergencyPin(pinCode);
			emergencyPin.setName(pinName);
			emergencyPin.setMounting(pinMounting);
			emergencyPin.setDate(DateTime.now());
			emergencyPin.setActive(true);
			emergencySettings.getEmergencyPins().add(emergencyPin);

			storeEmergencySettings(mdoId, emergencySettings);
			return emergencyPin;

		} catch (GeneralSecurityException exn) {
			throw new BadStateException("Failed to derive key");
		}
	}

	/**
	 * Disable an available emergency pin with the given pin code.
	 *
	 * @param pinCode The pinCode already available in the database. If not available, will throw a {@link com.jalmenex.life.common.exceptions.ElementNotFoundException}.
	 */
	@Override
	public void disableEmergencyPin(@Nonnull String pinCode) throws IOException {

		// 1. Get the emergency settings MDO and its settings
		final MDO emergencyMdo = getEmergencySettings();
		// Disabling needs existing settings; with none, nothing is sent to the backend.
		if (emergencyMdo == null) {
			throw new ElementNotFoundException("No emergency settings exist yet");
		}
		final Settings emergencySettings = emergencyMdo.getValue();

		// 2. find the right pin and disable it
		final Pin pinToDisable = findEmergencyPinByCode(emergencySettings, pinCode);
		// This change is only in memory until the final store. If the backend call below throws,
		// the stored settings still show the pin as active.
		pinToDisable.setActive(false);
		emergencySettings.setLastModificationDate(DateTime.now());

		final CredentialData credential = CredentialData.emergencyPin(pinCode);
		// The claim is derived from the pin code alone, so the pin code is all that is needed to
		// find its credential.
		final Claim claim = shell.getBackendProxyFactory().createProxy("Pki", ClaimService.class)
				.findNormalizedClaim(credential.getClaim(), credential.getClaimType());

		// 3. Try to disable the credential
		shell.getBackendProxyFactory().createProxy("Pki", CredentialService.class).disableCredential(claim.getCredential().getId());

		// 4. Ensure the currently (possibly updated) emergency settings are getting stored.
		storeEmergencySettings(emergencyMdo.getId(), emergencySettings);
	}

	/**
	 * Re-enabling an emergency pin with the provided pin code.
	 *
	 * @param pinCode the pinCode that already exists. If the PIN code does not exist, an {@link com.jalmenex.life.common.exceptions.ElementNotFoundException} is thrown.
	 */
	@Override
	public void enableEmergencyPin(@Nonnull String pinCode) throws IOException {
		// 1. Get the emergency settings MDO and its settings
		final MDO emergencyMdo = getEmergencySettings();
		// Enabling needs existing settings; with none, nothing is sent to the backend.
		if (emergencyMdo == null) {
			throw new ElementNotFoundException("No emergency settings exist yet");
		}
		final Settings emergencySettings = emergencyMdo.getValue();

		// 2. find the right pin
		final Pin pinToEnable = findEmergencyPinByCode(emergencySettings, pinCode);

		pinToEnable.setActive(true);
		emergencySettings.setLastModificationDate(DateTime.now());

		final CredentialData credential = CredentialData.emergencyPin(pinCode);
		final Claim claim = shell.getBackendProxyFactory().createProxy("Pki", ClaimService.class)
				.findNormalizedClaim(credential.getClaim(), credential.getClaimType());
		// As in disableEmergencyPin, a failure here means the local active flag is never stored.
		shell.getBackendProxyFactory().createProxy("Pki", CredentialService.class).enableCredential(claim.getCredential().getId());

		// make sure we persist this setting change
		storeEmergencySettings(emergencyMdo.getId(), emergencySettings);
	}

	/**
	 * Shared code to retrieve the right emergency pin
	 *
	 * @param emergencySettings the emergency settings to use.
	 * @param pinCode the pin code to search.
	 * @return the pin with the given pin code.
	 * @throws com.jalmenex.life.common.exceptions.ElementNotFoundException if there wasn't a pin found with the given pin code.
	 */
	@Nonnull
	private Pin findEmergencyPinByCode(@Nonnull Settings emergencySettings, @Nonnull String pinCode) {
		Pin pinForCode = null;

		// The first pin whose code matches exactly wins. A stored pin with a null code throws
		// here.
		for (Pin emergencyPin : emergencySettings.getEmergencyPins()) {
			if (emergencyPin.getEmergencyPin().equals(pinCode)) {
				pinForCode = emergencyPin;
				break;
			}
		}

		if(pinForCode == null)
			throw new ElementNotFoundException("This emergency pin does not exist yet");
		return pinForCode;
	}

	/**
	 * Revokes an emergency collector credential by removing it from the list of emergency pins, but not actually deleting any of the emergency data.
	 *
	 * @param password the password the user used to authenticate the session.
	 * @param pinCode the pinCode corresponding to the credential from the pin list that is to be disabled.
	 */
	@Override
	public void revokeEmergencyPin(@Nonnull String password, @Nonnull String pinCode) throws IOException, AuthenticationException {

		// Create a token which will be used for authentication and the binding of the emergency credential is used
		final AuthKey authKey = shell.getRawLoginService().createAuthKey(CredentialData.passwordLike(shell.getLoginState().getClaim(), password, shell.getLoginState().getClaimType()));
		// The auth key is created before the settings are read, so a wrong password fails first.
		final MDO emergencyMdo = getEmergencySettings();
		if(emergencyMdo == null)
			throw new ElementNotFoundException("No emergency settings exist yet");

		final Settings emergencySettings = emergencyMdo.getValue();
		Pin pinToRevoke = null;

		// Make sure the pin exists in the emergency settings
		for (Pin pin : emergencySettings.getEmergencyPins()) {
			// The loop does not stop at a match, so with duplicate codes the last one is revoked.
			if(pinCode != null && pinCode.equals(pin.getEmergencyPin()) )
				pinToRevoke = pin;
		}

		// A null or unknown code ends here with BadArgumentException, not the
		// ElementNotFoundException the other pin methods throw.
		if(pinToRevoke == null) {
			throw new BadArgumentException("The Emergency PIN-Code " + pinCode + " does not exist");
		}

		// Remove the found pin from the list of emergency pins
		emergencySettings.getEmergencyPins().remove(pinToRevoke);

		final CredentialData credential = CredentialData.emergencyPin(pinCode);
		// Only the backend credential and the list entry are removed. The emergency entries stay
		// encrypted with the unchanged emergency key.
		authenticationService.deleteCredential(authKey.getToken(), credential.getClaim(), "EmergencyPin");
		storeEmergencySettings(emergencyMdo.getId(), emergencySettings);
	}

	/**
	 * Update the information associated with an emergency pin.
	 *
	 * @param pinCode The pin code for which to update the additional information.
	 * @param pinName The new name for the pin code.
	 * @param pinMounting The new mounting for the given pin code.
	 */
	@Override
	public void updateEmergencyPinInfo(@Nonnull String pinCode, @Nonnull String pinName, @Nullable String pinMounting) throws IOException {
		// Only the name and mounting change; no backend credential is touched.
		final MDO emergencyMdo = getEmergencySettings();
		if(emergencyMdo == null)
			throw new ElementNotFoundException("No emergency settings exist yet");

		final Settings settings = emergencyMdo.getValue();
		final Pin pinToUpdate = findEmergencyPinByCode(settings, pinCode);

		pinToUpdate.setName(pinName);
		pinToUpdate.setMounting(pinMounting);
		settings.setLastModificationDate(DateTime.now());
		storeEmergencySettings(emergencyMdo.getId(), settings);
	}

	/**
	 * Creates some basic emergency settings.
	 *
	 * @return the newly created emergency settings. They are not stored in the backend yet.
	 */
	@Nonnull
	private Settings initializeEmergencySettings(){
		final Settings emergencyPinStore = new Settings();
		// 32 random bytes serve as the AES key in createEmergencyEntry and as the payload
		// encrypted for each pin credential.
		emergencyPinStore.setEmergencyKey(crypt.random(32));
		emergencyPinStore.setEmergencyPins(new ArrayList<>());
		return emergencyPinStore;
	}

	/** Store an MDM of the emergency settings in the backend, optionally an mdo medical data object may be updated as well.
	 *
	 * @param mdoId If provided, the id of the emergency pin settings to update. if null, a new settings has to be created first.
	 * @param emergencySettings the full-fledged settings to store.
	 */
	private void storeEmergencySettings(@Nullable String mdoId, @Nonnull Settings emergencySettings) throws IOException {
		final MedicalService medicalService = shell.getRawMedicalService();
		// Every store refreshes the modification date, which is what touchEmergencySettings relies
		// on.
		emergencySettings.setLastModificationDate(DateTime.now());
		// Null must be passed only when getEmergencySettings found nothing; otherwise a second
		// settings entry is created and getEmergencySettings picks only one of them.
		if (mdoId == null) {
			// create a new instance of the data object.
			medicalService.createEntry(EMERGENCY_SETTINGS, null, emergencySettings, DateTime.now());
		} else {
			medicalService.updateEntry(mdoId, emergencySettings, DateTime.now());
		}
	}

	/** Retrieves the current emergency pin settings.
	 *
	 * @return An emergency pin settings mdo, or null if there wasn't an emergency settings mdo.
	 */
	@Nullable
	private MDO getEmergencySettings() {
		// If several settings entries exist, only the first one in the order of the returned
		// collection is used.
		final Collection<MDO> entries = shell.getRawMedicalService().getEntriesForTargetClass(null, null, new String[] {EMERGENCY_SETTINGS}, null, null, Settings.class);

		for (MDO entry : entries) {
			return entry;
		}
		return null;
	}

	/** Returns the underlying {@link Settings} MDM.
	 *
	 * @return the found underlying settings, or null, if there weren't any.
	 */
	private Settings getSettings() {
		final MDO emergencySettings = getEmergencySettings();
		if(emergencySettings != null)
			return emergencySettings.getValue();
		return null;
	}

	/**
	 * Returns null when no settings exist, and an empty collection when settings exist without
	 * pins.
	 */
	@Nullable
	@Override
	public Collection<Pin> getEmergencyPins() {
		final Settings settings = getSettings();
		if(settings != null)
			return settings.getEmergencyPins();
		return null;
	}

	/**
	 * Null when no settings have been stored yet.
	 */
	@Nullable
	@Override
	public DateTime getLastModificationDate() {
		final Settings settings = getSettings();
		if(settings != null)
			return settings.getLastModificationDate();
		return null;
	}

	// endregion

	// region Manage Emergency Entries


	/**
	 * Get all the Emergency data entries available in the emergency database, in a decrypted form.
	 * @return all the entries that have been retrieved from the database and decrypted.
	 */
	@Nonnull
	@Override
	public Collection<MDO> getEntries() {
		final Collection<MedicalDataObject> entries = emergencyDataService.getEntries();

		final MedicalServiceImpl medicalService = shell.getRawMedicalService();
		// Entries are decrypted with the keys of the current login.
		return medicalService.decrypt(entries, null, null);
	}

	@Nonnull
	@Override
	public Collection<String> getEntryIds() {
		return emergencyDataService.getEntryIds();
	}

	@Nullable
	@Override
	public Collection<MDO> findEntriesByTypes(@Nonnull Collection<String> mdoTypes) {
		// A null or empty type collection throws, even though the parameter is declared non-null.
		if(mdoTypes != null && !mdoTypes.isEmpty()) {
			// Stays null when nothing matches or the backend has no entries, so callers get null
			// rather than an empty list.
			List<MDO> entriesByTypes = null;
			final Collection<MedicalDataObject> allEntries = emergencyDataService.getEntries();
			if (allEntries != null && !allEntries.isEmpty()) {
				final MedicalServiceImpl medicalService = shell.getRawMedicalService();
				Collection<MDO> decryptedMdos = medicalService.decrypt(allEntries, null, null);
				for (MDO decryptedMdo : decryptedMdos) {
					if(mdoTypes.contains(decryptedMdo.getType())){
						if(entriesByTypes == null)
							entriesByTypes = new ArrayList<>();
						entriesByTypes.add(decryptedMdo);
					}
				}
			}
			return entriesByTypes;
		}
		throw new BadArgumentException("Types must not be null or empty.");
	}

	/** Loads the emergency settings, or creates them if there are none yet, and stores them again to update their modification date.
	 *
	 * @return the current emergency settings.
	 */
	private Settings touchEmergencySettings() {
		// IOException is wrapped in the unchecked BadStateException so removeEntries and
		// removeEntriesByIds need no throws clause.
		try {
			Settings emergencySettings;
			MDO emergencyMdo = getEmergencySettings();
			if (emergencyMdo == null) {
				emergencySettings = initializeEmergencySettings();
				// Settings created here carry the emergency key that later pins will encrypt,
				// since activateEmergencyPin loads them instead of creating new ones.
				storeEmergencySettings(null, emergencySettings); /* create database entry */
			} else {
				emergencySettings = emergencyMdo.getValue();
				storeEmergencySettings(emergencyMdo.getId(), emergencySettings); /* store again to update the modification date */
			}
			return emergencySettings;
		} catch (IOException exn) {
			throw new BadStateException("Failed to process emergency settings", exn);
		}
	}

	/** MDOs that carry a key are added directly; for the others the keys are fetched from the medical data service first.
	 *
	 * @throws IOException if accessing the emergency data backend fails for some reason.
	 */
	@Override
	public void addEntries(@Nonnull Collection<MDO> mdos) throws IOException {


		// This makes sure the settings and their emergency key exist, and are stored, before any
		// MDO key is encrypted with it.
		final Settings emergencySettings = touchEmergencySettings();

		final Collection<EmergencyEntry> emergencyEntries = new ArrayList<>(mdos.size());

		final Collection<String> mdosWithoutKeys = new ArrayList<>(0);

		// iterate and convert as much as possible
		for (MDO mdo : mdos) {

			// if we don't have a key yet, we have to fetch it from the server.
			final byte[] key = mdo.getKey();
			// MDOs without a key are collected so their keys can be fetched in one batch call.
			if (key == null) {
				mdosWithoutKeys.add(mdo.getId());
			} else {
				createEmergencyEntry(emergencySettings, emergencyEntries, mdo.getId(), key);
			}
		}

		// try to collect keys
		if(!mdosWithoutKeys.isEmpty()) {
			// Only the objects returned here get an entry; an id without a returned key produces
			// none.
			final Collection<MedicalDataObject> mdoKeys = medicalDataService.getMdoKeys(mdosWithoutKeys, null, null, null);

			for (MedicalDataObject dataObject : mdoKeys) {

				final byte[] key;
				try {
					// No map is passed, so symmetric re-encryptions are not collected.
					key = getMdoKey(dataObject, null);
				} catch (GeneralSecurityException e) {
					throw new BadStateException("Decrypting the MDOs key failed");
				}

				createEmergencyEntry(emergencySettings, emergencyEntries, dataObject.getId(), key);
			}
		}

		// All entries go out in one call. A key failure above throws before anything is written,
		// but the settings have already been touched.
		emergencyDataService.createEntries(emergencyEntries);
	}

	/**
	 * Decrypts the key of the given MDO with the keys of the current user.
	 *
	 * @param mdo the MDO whose key to decrypt.
	 * @param newSymmetricKeys if given, receives the key re-encrypted symmetrically for MDOs that only had an asymmetrically encrypted key.
	 * @return the decrypted MDO key.
	 * @throws GeneralSecurityException if decrypting or encrypting a key fails.
	 */
	private byte[] getMdoKey(@Nonnull MedicalDataObject mdo, @Nullable Map<String, byte[]> newSymmetricKeys) throws GeneralSecurityException {
		final byte[] key;

		// The symmetric key is preferred over the asymmetric one; empty arrays count as absent.
		if (mdo.getCurrentUserSymmetricKey() != null && mdo.getCurrentUserSymmetricKey().length > 0) {
			// If an MdO relative for the current participant has a symmetric user key set, use key.
			key = crypt.aesDecrypt(shell.getLoginState().getPrivateSymRC(), new byte[][]{mdo.getCurrentUserSymmetricKey()});
		} else if (mdo.getCurrentUserKey()!= null && mdo.getCurrentUserKey().length > 0){
			key = crypt.eciesDecrypt(shell.getLoginState().getPrivateRC(), new byte[][]{mdo.getCurrentUserKey()});

			// go back and store the corresponding symmetric key in the newSymmetricKeys mapping.
			if(newSymmetricKeys != null) {
				// The key is encrypted the same way the first branch decrypts it, and the map is
				// keyed by MDO id.
				newSymmetricKeys.put(mdo.getId(), crypt.aesEncrypt(shell.getLoginState().getPrivateSymRC(), new byte[][]{key}));
			}
		} else {
			// If no key for that participant was retrieved, this is inconsistent behavior.
			throw new BadArgumentException("Server returned an MDO without any encrypted keys");
		}
		return key;
	}

	private void createEmergencyEntry(Settings emergencySettings, Collection<EmergencyEntry> emergencyEntries, String id, byte[] key) {
		// encrypt the key with the emergency settings.
		final byte[] encryptedMdoKey;
		try {
			// Every MDO key is wrapped with the one shared emergency key, so adding or revoking a
			// pin never requires re-encrypting entries.
			encryptedMdoKey = crypt.aesEncrypt(emergencySettings.getEmergencyKey(), new byte[][]{key});
		} catch (GeneralSecurityException e) {
			throw new BadStateException("Encryption of mdo key with emergency key failed");
		}

		final EmergencyEntry emergencyEntry = new EmergencyEntry();
		emergencyEntry.setMdoId(id);
		emergencyEntry.setEmergencyKey(encryptedMdoKey);
		emergencyEntries.add(emergencyEntry);
	}

	@Override
	public void removeEntriesByIds(@Nonnull Collection<String> mdoIds) {
		// Deletion happens before the touch. If the touch fails, the entries are gone but the
		// modification date is unchanged; with no settings, the touch creates them.
		emergencyDataService.deleteEntries(mdoIds);
		// touch the emergency settings to mark them as modified
		touchEmergencySettings();
	}

	@Override
	public void removeEntries(@Nonnull Collection<MDO> mdos) {
		// Only the ids are sent to the backend.
		final Collection<String> mdoIds = new ArrayList<>(mdos.size());
		for (MDO mdo : mdos) {
			mdoIds.add(mdo.getId());
		}
		emergencyDataService.deleteEntries(mdoIds);
		touchEmergencySettings();
	}

	// endregion

	@Nullable
	@Override
	public Profile getEmergencyProfile() {
		// The emergency profile is requested with a null first argument.
		return shell.getRawProfileService().getProfile(null, ProfileService.ProfileType.EMERGENCY);
	}

	@Override
	public void updateEmergencyProfile(Profile profile) {
		shell.getRawProfileService().updateProfile(ProfileService.ProfileType.EMERGENCY, profile, null);
	}

	@Override
	public String getServiceName() {
		return "LegacyEmergencyService";
	}
}
