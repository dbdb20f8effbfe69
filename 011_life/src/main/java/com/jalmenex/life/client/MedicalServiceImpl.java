/*
 * Encrypts medical data objects on the client before they reach the platform's MedicalDataService,
 * and decrypts them after reading. Writes go through store, which serializes the value to JSON and
 * gets a key: it reopens the key of an existing entry, or makes a fresh 32-byte key and wraps it
 * with wrapKey. store then AES-encrypts the JSON and creates or updates the remote entry. Reads go
 * through decryptOne, which unwraps the key with openKey and maps the JSON onto a value class that
 * valueClass picks from the type or that the caller forces. Root credentials and the ad hoc token
 * come from the shell's login state at each call.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.MdoTypeMapping;
import com.jalmenex.life.client.util.MdoTypeMappingResult;
import com.jalmenex.life.client.util.adhoc.AdHocContext;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;
import com.jalmenex.life.medicaldata.api.MedicalDataService;
import com.jalmenex.life.medicaldata.dto.MdoReceipt;
import com.jalmenex.life.medicaldata.dto.MedicalDataObject;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client side of the medical data: each value is written as JSON and AES-encrypted under a fresh
 * key. The key goes to the platform wrapped three ways: with the creator's symmetric root
 * credential, ECIES for the owner's public key, and (ad hoc entries only) under the ad hoc token.
 * Reading unwraps the key with the login's keys and reads the JSON as the value class of the type.
 */
public class MedicalServiceImpl implements MedicalService {

    private static final Logger LOG = LoggerFactory.getLogger(MedicalServiceImpl.class);

    private final Shell shell;
    private final MedicalDataService medicalDataService;
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
    private final JsonMapping mapping = new TolerantJsonMapping();

    public MedicalServiceImpl(@Nonnull Shell shell, @Nonnull MedicalDataService medicalDataService) {
        this.shell = shell;
        this.medicalDataService = medicalDataService;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    // region write

    @Nonnull
    @Override
    public MDO createEntry(@Nonnull String type, @Nullable String owner, @Nonnull Object value, @Nullable DateTime date) {
        // The MDO has no id yet, so store creates a new remote entry with a fresh key. A null
        // owner becomes the logged-in participant, and a null date becomes the current time.
        MDO mdo = new MDO();
        mdo.setType(type);
        mdo.setOwner(owner);
        mdo.setValue(value);
        mdo.setDate(date);
        return store(mdo);
    }

    @Nonnull
    @Override
    public List<MDO> createOrUpdateEntries(@Nonnull List<MDO> mdos, boolean skipDuplicates, @Nullable MdoNotificationOptions notificationOptions) {
        List<MDO> result = new ArrayList<>(mdos.size());
        for (MDO mdo : mdos) {
            // Only new MDOs with an external id are checked. If an entry with that external id,
            // and that owner if one is set, already exists, the MDO takes the first match's id.
            // store then updates that entry instead of creating a second one. Without an owner,
            // the lookup is not limited to any owner.
            if (mdo.getId() == null && skipDuplicates && mdo.getExId() != null) {
                Collection<MedicalDataObject> existing = medicalDataService.getEntries(null, null, null, null,
                    mdo.getOwner() != null ? Collections.singletonList(mdo.getOwner()) : null, Collections.singletonList(mdo.getExId()), null);
                if (existing != null && !existing.isEmpty()) {
                    mdo.setId(existing.iterator().next().getId());
                }
            }
            result.add(store(mdo));
        }
        return result;
    }

    @Override
    public void updateEntry(@Nonnull String id, @Nonnull Object value, @Nullable DateTime date) {
        // The entry is read and decrypted first so that store reuses its key, type, external id
        // and date. With a null date argument the stored date is kept, because store writes back
        // mdo.getDate().
        MDO mdo = getEntry(id, null);
        mdo.setValue(value);
        if (date != null) {
            mdo.setDate(date);
        }
        store(mdo);
    }

    @Nonnull
    @Override
    public MdoReceipt updateEntry(@Nonnull String id, @Nullable DateTime date, @Nonnull String valueJson) {
        // Unlike the other updateEntry, the JSON is not parsed. It is re-encrypted as UTF-8 bytes
        // under the entry's existing key, and type and external id stay as stored.
        MedicalDataObject stored = medicalDataService.getEntry(id);
        byte[] key = openKey(stored);
        stored.setData(encrypt(key, valueJson.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        if (date != null) {
            stored.setDate(date);
        }
        return medicalDataService.updateEntry(stored);
    }

    /**
     * Shared write path for every entry. For an existing id, the stored entry is fetched and its
     * key unwrapped, so its existing wrapped keys stay valid. Otherwise a new entry is built with
     * a random 32-byte key, the logged-in participant as creator, and the given owner or else the
     * creator as owner; its key is wrapped before the entry is created. The MDO passed in is
     * changed in place (id, key, creator, owner, date) and returned.
     */
    private MDO store(MDO mdo) {
        try {
            byte[] json = mapping.writeValueAsBytes(mdo.getValue());
            MedicalDataObject data;
            byte[] key;
            if (mdo.getId() != null) {
                data = medicalDataService.getEntry(mdo.getId());
                key = openKey(data);
            } else {
                data = new MedicalDataObject();
                key = crypt.random(32);
                data.setCreator(shell.getLoginState().getParticipantId());
                data.setOwner(mdo.getOwner() != null ? mdo.getOwner() : shell.getLoginState().getParticipantId());
                wrapKey(data, key);
            }
            // These fields are always taken from the MDO, so on update the MDO's external id, even
            // a null one, replaces the stored one.
            data.setExId(mdo.getExId());
            data.setType(mdo.getType());
            data.setDate(mdo.getDate() != null ? mdo.getDate() : DateTime.now());
            data.setData(encrypt(key, json));
            if (mdo.getId() != null) {
                medicalDataService.updateEntry(data);
            } else {
                // Only the id is taken from the created entry; creator, owner and date come from
                // the local object.
                mdo.setId(medicalDataService.createEntry(data).getId());
            }
            mdo.setKey(key);
            mdo.setCreator(data.getCreator());
            mdo.setOwner(data.getOwner());
            mdo.setDate(data.getDate());
            return mdo;
        } catch (IOException e) {
            throw new BadStateException("MDO value could not be written", e);
        }
    }

    /**
     * Every new key is wrapped under the creator's symmetric root credential. The owner copy is
     * ECIES-encrypted for the owner's public key when the owner is another participant, whose key
     * comes through the shell's cached participant service. When the owner is the login, it is
     * encrypted for the login's own public root credential instead. With neither, no owner key is
     * set.
     */
    private void wrapKey(MedicalDataObject data, byte[] key) {
        byte[] symmetricRootCredential = shell.getLoginState().getPrivateSymRC();
        if (symmetricRootCredential == null) {
            throw new NotLoggedInException();
        }
        try {
            data.setCurrentUserSymmetricKey(crypt.aesEncrypt(symmetricRootCredential, key));
            String owner = data.getOwner();
            if (owner != null && !owner.equals(shell.getLoginState().getParticipantId())) {
                Participant participant = shell.getParticipantService().getParticipant(owner);
                data.setOwnerKey(crypt.eciesEncrypt(CredentialUtil.createPublicKey(participant.getPublicKey(), participant.getPublicKeyFormat()), key));
            } else if (shell.getLoginState().getPublicRC() != null) {
                data.setOwnerKey(crypt.eciesEncrypt(shell.getLoginState().getPublicRC(), key));
            }
        } catch (GeneralSecurityException e) {
            throw new BadStateException("MDO key could not be wrapped", e);
        }
    }

    private byte[] encrypt(byte[] key, byte[] plain) {
        try {
            return crypt.aesEncrypt(key, plain);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("MDO value could not be encrypted", e);
        }
    }

    // endregion

    // region read

    @Nonnull
    @Override
    public Collection<MDO> getEntries(@Nullable LocalDate from, @Nullable LocalDate until, @Nullable String[] types, @Nullable String exId,
                                      @Nullable List<String> creators, @Nullable Collection<String> owners,
                                      @Nullable Map<String, Class<?>> typeMapping, @Nullable ListPage listPage) {
        // The remote call takes types, creators, owners, external ids and page in that order. A
        // single external id becomes a one-element list, and null filter arguments are passed on
        // as null.
        Collection<MedicalDataObject> entries = medicalDataService.getEntries(from, until, types != null ? Arrays.asList(types) : null, creators,
            owners, exId != null ? Collections.singletonList(exId) : null, listPage);
        return decrypt(entries, typeMapping, null);
    }

    @Nonnull
    @Override
    public Collection<MDO> getEntriesForTargetClass(@Nullable LocalDate from, @Nullable LocalDate until, @Nullable String[] types,
                                                    @Nullable List<String> creators, @Nullable Collection<String> owners, @Nonnull Class<?> targetClass) {
        // Same query without external id or paging; targetClass overrides the type mapping for
        // every value.
        Collection<MedicalDataObject> entries = medicalDataService.getEntries(from, until, types != null ? Arrays.asList(types) : null, creators, owners, null, null);
        return decrypt(entries, null, targetClass);
    }

    @Nonnull
    @Override
    public MDO getEntry(@Nonnull String id, @Nullable Map<String, Class<?>> typeMapping) {
        // Unlike the collection reads, a key or decrypt failure here propagates as
        // BadArgumentException or BadStateException instead of being dropped.
        return decrypt(medicalDataService.getEntry(id), typeMapping, null);
    }

    @Nonnull
    @Override
    public Collection<MDO> getEntriesByExId(@Nonnull List<String> exIds, @Nullable String creator, @Nullable String owner, @Nullable Map<String, Class<?>> typeMapping) {
        return decrypt(medicalDataService.getEntries(null, null, null, creator != null ? Collections.singletonList(creator) : null,
            owner != null ? Collections.singletonList(owner) : null, exIds, null), typeMapping, null);
    }

    @Nonnull
    @Override
    public Collection<MDO> getMdosByHierarchy(@Nonnull String id, boolean recursive) {
        return decrypt(medicalDataService.getMdosByHierarchy(id, recursive), null, null);
    }

    /**
     * Decrypts the entries with the keys of the login; an entry that does not open is logged and
     * left out.
     *
     * @param typeMapping value classes by lower-case type (default: MdoTypeMapping's)
     * @param targetClass if given, every value is read as this class
     */
    @Nonnull
    public Collection<MDO> decrypt(@Nullable Collection<MedicalDataObject> entries, @Nullable Map<String, Class<?>> typeMapping, @Nullable Class<?> targetClass) {
        // Because failing entries are skipped, the result can be shorter than the input; a null
        // collection gives an empty list.
        List<MDO> result = new ArrayList<>();
        if (entries != null) {
            for (MedicalDataObject entry : entries) {
                try {
                    result.add(decryptOne(entry, typeMapping, targetClass));
                } catch (BadStateException | BadArgumentException e) {
                    LOG.warn("MDO {} could not be decrypted", entry.getId(), e);
                }
            }
        }
        return result;
    }

    /**
     * Single-entry path used by getEntry; it does not catch, so callers see the failure.
     */
    private MDO decrypt(MedicalDataObject entry, Map<String, Class<?>> typeMapping, Class<?> targetClass) {
        return decryptOne(entry, typeMapping, targetClass);
    }

    private MDO decryptOne(MedicalDataObject entry, Map<String, Class<?>> typeMapping, Class<?> targetClass) {
        byte[] key = openKey(entry);
        MDO mdo = toMdo(entry, key);
        // An entry without data yields an MDO with metadata and key but no value.
        if (entry.getData() != null) {
            try {
                byte[] json = crypt.aesDecrypt(key, entry.getData());
                // A targetClass such as Profile.class reads every entry as that class, whatever
                // its type.
                Class<?> valueClass = targetClass != null ? targetClass : valueClass(entry.getType(), typeMapping);
                mdo.setValue(mapping.readValue(json, valueClass));
            } catch (GeneralSecurityException | IOException e) {
                throw new BadStateException("MDO " + entry.getId() + " could not be read", e);
            }
        }
        return mdo;
    }

    private static MDO toMdo(MedicalDataObject entry, byte[] key) {
        MDO mdo = new MDO();
        mdo.setId(entry.getId());
        mdo.setExId(entry.getExId());
        mdo.setType(entry.getType());
        mdo.setDate(entry.getDate());
        mdo.setCreator(entry.getCreator());
        mdo.setOwner(entry.getOwner());
        mdo.setKey(key);
        return mdo;
    }

    /**
     * Looks the type up in the given map or, when none is given, in the default mapping; an
     * unmapped type is read as Object.class.
     */
    private static Class<?> valueClass(String type, Map<String, Class<?>> typeMapping) {
        MdoTypeMappingResult mapped = MdoTypeMapping.determineDefaultClass(type, null,
            typeMapping != null ? typeMapping : MdoTypeMapping.getDefaultTypeMapping());
        return mapped != null ? mapped.getTypeClass() : Object.class;
    }

    /** The MDO key, unwrapped with the symmetric or the private root credential. */
    private byte[] openKey(MedicalDataObject entry) {
        // The wraps are tried in a fixed order: the symmetric wrap with the symmetric root
        // credential, then the ECIES wrap with the private root credential, then the ad hoc wrap,
        // whose AES key is the SHA-256 of the login's ad hoc token. A wrap is used only if it is
        // present and the login holds the matching credential. A wrap that is used but fails to
        // decrypt throws BadStateException rather than falling through to the next. If no wrap
        // applies, the method throws BadArgumentException.
        try {
            if (entry.getCurrentUserSymmetricKey() != null && entry.getCurrentUserSymmetricKey().length > 0 && shell.getLoginState().getPrivateSymRC() != null) {
                return crypt.aesDecrypt(shell.getLoginState().getPrivateSymRC(), entry.getCurrentUserSymmetricKey());
            }
            if (entry.getCurrentUserKey() != null && entry.getCurrentUserKey().length > 0 && shell.getLoginState().getPrivateRC() != null) {
                return crypt.eciesDecrypt(shell.getLoginState().getPrivateRC(), entry.getCurrentUserKey());
            }
            AdHocContext adHoc = shell.getLoginState().getAdHocContext();
            if (entry.getAdHocKey() != null && adHoc != null) {
                return crypt.aesDecrypt(crypt.sha256(adHoc.getAdHocToken()), entry.getAdHocKey());
            }
        } catch (GeneralSecurityException e) {
            throw new BadStateException("The key of MDO " + entry.getId() + " could not be opened", e);
        }
        throw new BadArgumentException("Server returned an MDO without any encrypted keys");
    }

    // endregion

    // region delete, rights and content

    @Override
    public void deleteEntry(@Nonnull String id) {
        medicalDataService.deleteEntries(Collections.singletonList(id));
    }

    @Override
    public void deleteEntries(@Nonnull Collection<String> ids) {
        medicalDataService.deleteEntries(ids);
    }

    @Override
    public void deleteEntriesByExId(@Nonnull List<String> exIds, @Nullable String creator, @Nullable String owner) {
        Collection<MedicalDataObject> entries = medicalDataService.getEntries(null, null, null, creator != null ? Collections.singletonList(creator) : null,
            owner != null ? Collections.singletonList(owner) : null, exIds, null);
        List<String> ids = new ArrayList<>();
        // Ids are collected from a lookup by external id, creator and owner, and the delete call
        // is made only when something matched.
        for (MedicalDataObject entry : entries) {
            ids.add(entry.getId());
        }
        if (!ids.isEmpty()) {
            medicalDataService.deleteEntries(ids);
        }
    }

    @Override
    public boolean hasInsertRight(@Nonnull String patientId, @Nullable String institutionId) {
        // Without an institution id, the logged-in participant is the one asked about.
        return medicalDataService.hasInsertRight(patientId, institutionId != null ? institutionId : shell.getLoginState().getParticipantId());
    }

    @Nonnull
    @Override
    public byte[] getPartialMdoContent(@Nonnull String id, int from, int to, int totalLength) {
        MedicalDataObject entry = medicalDataService.getEntry(id);
        byte[] key = openKey(entry);
        byte[] encrypted = medicalDataService.getContent(id);
        try {
            // The full content is fetched and decrypted, then sliced locally. end is the smallest
            // of to, totalLength when positive, and the content length, and start is clamped to
            // end. For 100 decrypted bytes with from 10, to 50 and totalLength 40, end is 40 and
            // bytes 10 to 39 are returned. With totalLength 0, end is 50. A from beyond end gives
            // an empty array.
            byte[] content = crypt.aesDecrypt(key, encrypted);
            int end = Math.min(Math.min(to, totalLength > 0 ? totalLength : to), content.length);
            return Arrays.copyOfRange(content, Math.min(from, end), end);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Content of MDO " + id + " could not be decrypted", e);
        }
    }

    @Nonnull
    @Override
    public String getDocumentDownloadUrl(@Nonnull String id, @Nullable String attachmentId) {
        return medicalDataService.getDocumentDownloadUrl(id, attachmentId);
    }

    // endregion

    // region ad hoc

    @Nonnull
    @Override
    public MDO createAdHocMdo(@Nonnull Patient patient, @Nonnull String type, @Nullable String exId, @Nullable DateTime date, @Nonnull String valueJson, @Nullable String aisToken) {
        // Makes a fresh content key, a 32-byte ad hoc token and a 16-byte secret written as 32 hex
        // characters. The content key is wrapped under the creator's symmetric root credential and
        // under the SHA-256 of the token. The server receives only the token's hash and the
        // secret; the token itself goes back to the caller in the MDO.
        try {
            byte[] key = crypt.random(32);
            byte[] adHocToken = crypt.random(32);
            String adHocSecret = CryptoEngine.toHex(crypt.random(16));
            MedicalDataObject data = new MedicalDataObject();
            data.setCreator(shell.getLoginState().getParticipantId());
            data.setExId(exId);
            data.setType(type);
            data.setDate(date != null ? date : DateTime.now());
            data.setData(crypt.aesEncrypt(key, valueJson.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            data.setCurrentUserSymmetricKey(crypt.aesEncrypt(shell.getLoginState().getPrivateSymRC(), key));
            data.setAdHocKey(crypt.aesEncrypt(crypt.sha256(adHocToken), key));
            MedicalDataObject stored = medicalDataService.createAdHocEntry(data, patient, crypt.sha256(adHocToken), adHocSecret, aisToken);
            MDO mdo = toMdo(stored, key);
            // The value is parsed from the given JSON with the default type mapping, not read back
            // from the server.
            mdo.setValue(mapping.readValue(valueJson, valueClass(type, null)));
            mdo.setAdHocToken(adHocToken);
            mdo.setAdHocSecret(adHocSecret);
            return mdo;
        } catch (GeneralSecurityException | IOException e) {
            throw new BadStateException("Ad hoc MDO could not be created", e);
        }
    }

    @Nullable
    @Override
    public MDO getAdHocMdo() {
        // Only a login with an ad hoc context can read it. The server is asked with the SHA-256 of
        // the context's token and its secret, and openKey can then use the ad hoc wrap; a missing
        // entry gives null.
        AdHocContext adHoc = shell.getLoginState().getAdHocContext();
        if (adHoc == null) {
            throw new NotLoggedInException();
        }
        MedicalDataObject entry = medicalDataService.getAdHocEntry(crypt.sha256(adHoc.getAdHocToken()), adHoc.getAdHocSecret());
        return entry != null ? decryptOne(entry, null, null) : null;
    }

    // endregion
}
