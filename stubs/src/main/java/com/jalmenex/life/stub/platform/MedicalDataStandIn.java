package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.medicaldata.dto.MdoReceipt;
import com.jalmenex.life.medicaldata.dto.MedicalDataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.LocalDate;

/**
 * Stand-in of the platform's MedicalData module (MedicalDataService): stores the encrypted medical
 * data objects as the client sends them and gives them back to their creator and their owner. The
 * owner, when not the creator, gets the key wrapped for it (ownerKey) as its current user key.
 */
class MedicalDataStandIn {

    private final Map<String, MedicalDataObject> entries = new ConcurrentHashMap<>();
    /** The access rights patients granted (MedicalAccessControlService). */
    private final PracticeStandIn accessControl;

    MedicalDataStandIn(PracticeStandIn accessControl) {
        this.accessControl = accessControl;
    }

    public MedicalDataObject createEntry(MedicalDataObject mdo) {
        String participantId = PlatformStandIn.call().requireSession().participantId();
        mdo.setId(UUID.randomUUID().toString());
        if (mdo.getCreator() == null) {
            mdo.setCreator(participantId);
        }
        if (mdo.getOwner() == null) {
            mdo.setOwner(participantId);
        }
        entries.put(mdo.getId(), mdo);
        return view(mdo, participantId);
    }

    public MdoReceipt updateEntry(MedicalDataObject mdo) {
        MedicalDataObject stored = visible(mdo.getId());
        stored.setExId(mdo.getExId());
        stored.setType(mdo.getType());
        stored.setDate(mdo.getDate());
        stored.setData(mdo.getData());
        MdoReceipt receipt = new MdoReceipt();
        receipt.setId(stored.getId());
        return receipt;
    }

    public MedicalDataObject getEntry(String id) {
        return view(visible(id), PlatformStandIn.call().requireSession().participantId());
    }

    public Collection<MedicalDataObject> getEntries(LocalDate from, LocalDate until, Collection<String> types, Collection<String> creators,
                                                    Collection<String> owners, Collection<String> exIds, ListPage listPage) {
        String participantId = PlatformStandIn.call().requireSession().participantId();
        List<MedicalDataObject> result = new ArrayList<>();
        for (MedicalDataObject mdo : entries.values()) {
            LocalDate date = mdo.getDate() != null ? mdo.getDate().toLocalDate() : null;
            if (isVisible(mdo, participantId)
                && (from == null || date != null && !date.isBefore(from))
                && (until == null || date != null && !date.isAfter(until))
                && (types == null || types.contains(mdo.getType()))
                && (creators == null || creators.contains(mdo.getCreator()))
                && (owners == null || owners.contains(mdo.getOwner()))
                && (exIds == null || exIds.contains(mdo.getExId()))) {
                result.add(view(mdo, participantId));
            }
        }
        result.sort((a, b) -> a.getDate() == null || b.getDate() == null ? 0 : a.getDate().compareTo(b.getDate()));
        return PlatformData.page(result, listPage);
    }

    public void deleteEntries(Collection<String> ids) {
        for (String id : ids) {
            entries.remove(visible(id).getId());
        }
    }

    /**
     * The entries linked below the given one. The client links no entries (it never calls
     * createMdoHierarchy), so a visible entry has none.
     */
    public Collection<MedicalDataObject> getMdosByHierarchy(String mdoId, boolean recursive) {
        visible(mdoId);
        return new ArrayList<>();
    }

    /** Whether the patient granted the institution (the logged-in one) the right to add entries. */
    public boolean hasInsertRight(String patientId, String institutionId) {
        String participantId = PlatformStandIn.call().requireSession().participantId();
        if (!participantId.equals(institutionId)) {
            throw new com.jalmenex.life.common.exceptions.AccessDeniedException("Not the logged-in institution: " + institutionId);
        }
        return accessControl.insertAllowed(java.util.Collections.singletonList(patientId)).get(patientId);
    }

    public byte[] getContent(String id) {
        return visible(id).getData();
    }

    private MedicalDataObject visible(String id) {
        String participantId = PlatformStandIn.call().requireSession().participantId();
        MedicalDataObject mdo = id != null ? entries.get(id) : null;
        if (mdo == null || !isVisible(mdo, participantId)) {
            throw new ElementNotFoundException("No medical data object " + id);
        }
        return mdo;
    }

    private static boolean isVisible(MedicalDataObject mdo, String participantId) {
        return participantId.equals(mdo.getCreator()) || participantId.equals(mdo.getOwner());
    }

    /** The entry as the participant sees it: with the key wrapped for it. */
    private static MedicalDataObject view(MedicalDataObject mdo, String participantId) {
        MedicalDataObject view = new MedicalDataObject();
        view.setId(mdo.getId());
        view.setExId(mdo.getExId());
        view.setType(mdo.getType());
        view.setDate(mdo.getDate());
        view.setCreator(mdo.getCreator());
        view.setOwner(mdo.getOwner());
        view.setData(mdo.getData());
        view.setOwnerKey(mdo.getOwnerKey());
        if (participantId.equals(mdo.getCreator())) {
            view.setCurrentUserSymmetricKey(mdo.getCurrentUserSymmetricKey());
            view.setCurrentUserKey(mdo.getCurrentUserKey());
        } else {
            view.setCurrentUserKey(mdo.getOwnerKey());
        }
        return view;
    }
}
