package com.jalmenex.life.client;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.medicaldata.dto.MdoReceipt;
import com.jalmenex.life.shared.cdm.Patient;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Medical data objects of the logged-in participant: each value is stored end-to-end encrypted
 * under its own key, which in turn is encrypted for the owner and the creator.
 */
public interface MedicalService extends LifeService {
    String SERVICE_NAME = "LegacyMedicalService";

    /**
     * @param owner whose data, or null for the logged-in participant
     * @return the stored object with its id
     */
    @Nonnull
    MDO createEntry(@Nonnull String type, @Nullable String owner, @Nonnull Object value, @Nullable DateTime date);

    @Nonnull
    List<MDO> createOrUpdateEntries(@Nonnull List<MDO> mdos, boolean skipDuplicates, @Nullable MdoNotificationOptions notificationOptions);

    void updateEntry(@Nonnull String id, @Nonnull Object value, @Nullable DateTime date);

    /** Replaces the value of an entry by the given JSON (of the entry's type). */
    @Nonnull
    MdoReceipt updateEntry(@Nonnull String id, @Nullable DateTime date, @Nonnull String valueJson);

    /**
     * The entries in the date range of the given types, created by one of the creators and owned by
     * one of the owners (null means any); values are read with the type mapping.
     */
    @Nonnull
    Collection<MDO> getEntries(@Nullable LocalDate from, @Nullable LocalDate until, @Nullable String[] types, @Nullable String exId,
                               @Nullable List<String> creators, @Nullable Collection<String> owners,
                               @Nullable Map<String, Class<?>> typeMapping, @Nullable ListPage listPage);

    /** As getEntries, with every value read as the given class. */
    @Nonnull
    Collection<MDO> getEntriesForTargetClass(@Nullable LocalDate from, @Nullable LocalDate until, @Nullable String[] types,
                                             @Nullable List<String> creators, @Nullable Collection<String> owners, @Nonnull Class<?> targetClass);

    @Nonnull
    MDO getEntry(@Nonnull String id, @Nullable Map<String, Class<?>> typeMapping);

    @Nonnull
    Collection<MDO> getEntriesByExId(@Nonnull List<String> exIds, @Nullable String creator, @Nullable String owner, @Nullable Map<String, Class<?>> typeMapping);

    /** The children of an entry in the MDO hierarchy, all descendants when recursive. */
    @Nonnull
    Collection<MDO> getMdosByHierarchy(@Nonnull String id, boolean recursive);

    void deleteEntry(@Nonnull String id);

    void deleteEntries(@Nonnull Collection<String> ids);

    void deleteEntriesByExId(@Nonnull List<String> exIds, @Nullable String creator, @Nullable String owner);

    /** Whether the logged-in participant may add data for the patient. */
    boolean hasInsertRight(@Nonnull String patientId, @Nullable String institutionId);

    /** Bytes from..to of the decrypted content of a document entry. */
    @Nonnull
    byte[] getPartialMdoContent(@Nonnull String id, int from, int to, int totalLength);

    /** A one-time URL under which the document of the entry can be downloaded. */
    @Nonnull
    String getDocumentDownloadUrl(@Nonnull String id, @Nullable String attachmentId);

    /**
     * Stores an entry for a patient who has no account (yet); the returned MDO carries the ad hoc
     * token and secret with which the patient can read it.
     */
    @Nonnull
    MDO createAdHocMdo(@Nonnull Patient patient, @Nonnull String type, @Nullable String exId, @Nullable DateTime date, @Nonnull String valueJson, @Nullable String aisToken);

    /** The entry of the current ad hoc login. */
    @Nullable
    MDO getAdHocMdo();
}
