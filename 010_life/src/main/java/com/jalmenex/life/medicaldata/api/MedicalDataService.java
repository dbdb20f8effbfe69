package com.jalmenex.life.medicaldata.api;

import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.medicaldata.dto.LinkedMDO;
import com.jalmenex.life.medicaldata.dto.MdoReceipt;
import com.jalmenex.life.medicaldata.dto.MedicalDataObject;
import com.jalmenex.life.shared.cdm.Patient;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;

/**
 * Remote store of encrypted medical data objects. Each object is returned with the wrapped keys
 * the current login may open.
 */
public interface MedicalDataService {

    @Nonnull
    MedicalDataObject createEntry(@Nonnull MedicalDataObject mdo);

    @Nonnull
    MdoReceipt updateEntry(@Nonnull MedicalDataObject mdo);

    @Nonnull
    MedicalDataObject getEntry(@Nonnull String id);

    /** Entries in the date range of the given types, creators, owners and exIds (null: any). */
    @Nonnull
    Collection<MedicalDataObject> getEntries(@Nullable LocalDate from, @Nullable LocalDate until, @Nullable Collection<String> types, @Nullable Collection<String> creators,
                                             @Nullable Collection<String> owners, @Nullable Collection<String> exIds, @Nullable ListPage listPage);

    /** The entries (without data) with the keys of the current login. */
    @Nonnull
    Collection<MedicalDataObject> getMdoKeys(@Nonnull Collection<String> ids, @Nullable String creator, @Nullable String owner, @Nullable ListPage listPage);

    void deleteEntries(@Nonnull Collection<String> ids);

    @Nonnull
    LinkedMDO createMdoHierarchy(@Nonnull String rootMdoId, @Nonnull Collection<String> childMdoIds);

    @Nonnull
    LinkedMDO updateMdoHierarchy(@Nonnull String linkedMdoId, @Nonnull String rootMdoId, @Nonnull Collection<String> childMdoIds);

    @Nonnull
    Collection<MedicalDataObject> getMdosByHierarchy(@Nonnull String mdoId, boolean recursive);

    boolean hasInsertRight(@Nonnull String patientId, @Nonnull String institutionId);

    /** The encrypted content of a document entry. */
    @Nonnull
    byte[] getContent(@Nonnull String id);

    @Nonnull
    String getDocumentDownloadUrl(@Nonnull String id, @Nullable String attachmentId);

    /** Stores an entry that opens with an ad hoc token (known by its hash) and secret. */
    @Nonnull
    MedicalDataObject createAdHocEntry(@Nonnull MedicalDataObject mdo, @Nonnull Patient patient, @Nonnull byte[] adHocTokenHash, @Nonnull String adHocSecret, @Nullable String aisToken);

    @Nullable
    MedicalDataObject getAdHocEntry(@Nonnull byte[] adHocTokenHash, @Nonnull String adHocSecret);
}
