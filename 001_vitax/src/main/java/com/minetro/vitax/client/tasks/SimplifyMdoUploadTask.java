/*
 * Uploads one patient's medical data objects (MDOs) from an `MdmRecordData` into that patient's
 * record at an institution. `execute` does nothing when the data holds no MDOs. For the AMK
 * network it first refreshes the base contract module services of the institution and, if known,
 * the patient. `evaluateTransmissionUnit` may then delete stored MDOs that the new ones replace.
 * Only after that does it detect notification options and call `createOrUpdateEntries` on the same
 * `MdmRecordService`, so any deletion always runs before the new entries are stored.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.MdoNotificationOptions;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.api.MdoNotificationOptionDetector;
import com.minetro.vitax.client.medical.filter.MdmRecordFilter;
import com.minetro.vitax.information.api.NetworkType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplifyMdoUploadTask extends AbstractTask {

    private static final long serialVersionUID = 6477329149557719263L;

    private final Logger log = LoggerFactory.getLogger(SimplifyMdoUploadTask.class);

    /**
     * May be null, in which case the task is treated as not belonging to the AMK network.
     */
    private final DssProject network;

    private final UUID vxInstitutionUid;

    private final User hcp;

    private final Patient patient;

    private final MdmRecordData mdmRecordData;

    private final boolean allowUnsignedUpload;

    private final TransmissionUnit transmissionUnit;

    private final boolean inPatient;

    private final boolean skipNotification;

    /**
     * Only mutable field: it defaults to false and may be changed through `setReadOnly` after
     * construction.
     */
    private boolean readOnly = false;

    public SimplifyMdoUploadTask(final DssProject network, final UUID vxInstitutionUid, final User hcp,
                                 final Patient patient, final MdmRecordData mdmRecordData, final boolean isInPatient,
                                 final boolean allowUnsignedUpload, final boolean skipNotification, TransmissionUnit transmissionUnit) {

        super(TaskType.SIMPLIFY_MDO_UPLOAD, vxInstitutionUid);

        this.network = network;
        this.vxInstitutionUid = vxInstitutionUid;
        this.hcp = hcp;
        this.patient = patient;
        this.mdmRecordData = mdmRecordData;
        this.inPatient = isInPatient;
        this.allowUnsignedUpload = allowUnsignedUpload;
        this.transmissionUnit = transmissionUnit;
        this.skipNotification = skipNotification;
    }

    @Override
    public void execute() throws Exception {

        // With no MDOs the task returns before any contract update, deletion or store, so an empty
        // transfer never clears existing data.
        if (getMdmRecordData().getMdos().isEmpty()) {
            return;
        }

        // A null network counts as non-AMK because of the short-circuit null check.
        boolean isAMK = this.network != null && NetworkType.AMK.getNetId().equals(network.getNetId());
        if (isAMK) {
            ContractUtil contractUtil = new ContractUtil(getVxInstitutionUid());
            contractUtil.updateBaseContractModulServiceOfInstitution(NetworkType.AMK.getNetId());
            // The patient-level contract update is skipped when the patient has no vx uid, while
            // the institution update still runs.
            if (getPatient().getVxPatientUid() != null) {
                contractUtil.updateBaseContractModulServiceOfPatient(
                        getPatient().getVxPatientUid().toString(), NetworkType.AMK.getNetId());
            }
        }

        MdmRecordService mdmRecordService =
                new MdmRecordService(getVxInstitutionUid(), getPatient().getVxPatientUid());
        // Must come before `createOrUpdateEntries`: if the deletion throws, the exception leaves
        // `execute` and the new MDOs are never stored.
        evaluateTransmissionUnit(mdmRecordService);

        // The cast requires `getMdos` to actually hold a `List`; any other collection type fails
        // here with a `ClassCastException`.
        List<MDO> mdos = (List<MDO>) getMdmRecordData().getMdos();
        // Both practice checks are evaluated on every execution, and `isGermanPractice` looks up
        // the institution through `ClientAPI` each time.
        MdoNotificationOptions notificationOptions = MdoNotificationOptionDetector.detect(
                mdos, isAMK, isGermanPractice(), isPracticeOfferFindings(), skipNotification);
        mdmRecordService.createOrUpdateEntries(mdos, notificationOptions);
    }

    private boolean isPracticeOfferFindings() {

        // A missing `offerFindings` property falls back to the string "false", so findings are
        // offered only when the property is explicitly set.
        OfficeModel officeModelInstance = OfficeModel.getInstance(getInstitutionUid());
        Map<String, String> properties = officeModelInstance.getEServices().getInstitutionConfig().getProperties();
        return BooleanHelper.valueOf(        
            properties.getOrDefault(InstitutionConfigOption.offerFindings.name(), "false")
        );
    }

    private boolean isGermanPractice() {

        // Stays null when the institution or its address is null, and `equalsIgnoreCase(null,
        // "DE")` then yields false.
        String countryCode = null;
        try {
            Institution practice = ClientAPI.getInstitution(getVxInstitutionUid());
            if (practice != null && practice.getAddress() != null) {
                countryCode = practice.getAddress().getCountry().getIdentifier();
            }
        } catch (Exception exn) {
            this.log.warn("Couldn't determine country code of Institution {}",
                this.getVxInstitutionUid());
            // Any failure in the lookup, including a null country on the address, falls back to
            // the JVM's default locale country. On a host with German default locale this
            // therefore still reports a German practice.
            countryCode = Locale.getDefault().getCountry();
        }

        return StringUtils.equalsIgnoreCase(countryCode, "DE");
    }

    /**
     * In Abhaengigkeit {@link TransmissionUnit} unter Beachtung
     * der im Transfer enthaltenen Daten werden schon {@link MDO},
     * welche mit den zu speichernden in Beziehung stehen, vor dem Abspeichern geloescht.
     */
    protected void evaluateTransmissionUnit(MdmRecordService mdmRecordService) {
        //Die Auswertung bezieht sich auf die TransferModus, nur wenn der TransmissionUnit definiert ist.
        if (getTransmissionUnit() != null) {
            this.log.debug("evaluate transmission unit {}", getTransmissionUnit());
        }
        // Neither a missing unit nor `MDO` triggers deletion; only `DAY` and `MDO_TYPE` select
        // stored MDOs to remove.
        if (getTransmissionUnit() == null || TransmissionUnit.MDO.equals(getTransmissionUnit())) {
            return;
        }
        //MdmRecordFilter sammelt die Objekte welche aus dem übertragenen Daten mit dem gleichen Tages und MdoType definiert werden.
        Map<LocalDate, MdmRecordFilter> treatmentFilters = new HashMap<>();
        //Filterdaten aus dem Transferdaten.
        for (MDO newMdo : getMdmRecordData().getMdos()) {
            //Cal Date default locale
            LocalDate treatmentDay = new LocalDate(newMdo.getDate().toCalendar(Locale.getDefault()));
            // One filter per calendar day: MDOs of types A and B on the same day end up in a
            // single filter with types {A, B}. That filter's from/until come from the date of the
            // first MDO seen for that day.
            MdmRecordFilter treatmentFilter = treatmentFilters.get(treatmentDay);
            if (treatmentFilter == null) {
                treatmentFilter = new MdmRecordFilter(newMdo.getDate().toCalendar(Locale.getDefault()),
                        newMdo.getDate().toCalendar(Locale.getDefault()));
            }
            treatmentFilter.getMdmTypes().add(newMdo.getType());
            treatmentFilters.put(treatmentDay, treatmentFilter);
        }
        //Bestehende MDOs anhand der Filter lesen.
        Collection<MDO> mdosToDelete = new ArrayList<>();
        //Alle MDOs der betroffenen Tage
        if (TransmissionUnit.DAY.equals(getTransmissionUnit())) {
            // `DAY` passes a null type filter, so every stored MDO of each affected day is
            // selected, whatever its type.
            for (LocalDate treatmentDay : treatmentFilters.keySet()) {
                mdosToDelete.addAll(mdmRecordService.readMyMdms(treatmentDay, treatmentDay, null));
            }
        } else if (TransmissionUnit.MDO_TYPE.equals(getTransmissionUnit())) {
            //Nur MDOs der betroffenen Tage mit passendem MdoType
            for (MdmRecordFilter treatmentFilter : treatmentFilters.values()) {
                // `MDO_TYPE` restricts the read to the filter's date range and to the types the
                // transfer carries for that day.
                mdosToDelete.addAll(mdmRecordService.readMyMdms(treatmentFilter.getFrom(),
                        treatmentFilter.getUntil(),
                        treatmentFilter.getMdmTypes().toArray(new String[treatmentFilter.getMdmTypes().size()])));
            }
        }
        // Collecting ids in a set drops duplicates when the same stored MDO is returned by more
        // than one read.
        Set<String> mdoIds = new HashSet<>(mdosToDelete.size());
        if (!mdosToDelete.isEmpty()) {
            for (MDO toDelete : mdosToDelete) {
                mdoIds.add(toDelete.getId());
            }
            this.log.debug("Try to delete {} mdos before store new mdos.", mdosToDelete.size());
            try {
            	// A failed deletion stops the upload, so old MDOs do not stay next to the
            	// new ones.
            	mdmRecordService.deleteMdosByIds(mdoIds);
            } catch (Exception e) {
            	// The log records the number of ids being deleted, which can be lower than the
            	// number of MDOs read.
            	this.log.error("Couldn't delete {} mdos before store new mdos.", mdoIds.size(), e);
            	throw e;
            }
        }
    }

    //
    // GETTER / SETTER ...
    //

    @Override
    public String getDescription() {

        // The description is whatever `Patient.toString` produces.
        return getPatient().toString();
    }

    @Override
    public String getErrorDescription() {

        // When the log blocker is suspended, the parent's error text is used. Otherwise only the
        // patient's vx uid is exposed, not the full patient string.
        if (VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        }

        return "Patient: " + getPatient().getVxPatientUid();
    }

    public User getHcp() {

        return this.hcp;
    }

    public Patient getPatient() {

        return this.patient;
    }

    public boolean isAllowUnsignedUpload() {

        return this.allowUnsignedUpload;
    }

    public boolean isInPatient() {

        return this.inPatient;
    }

    public MdmRecordData getMdmRecordData() {

        return this.mdmRecordData;
    }

    public DssProject getNetwork() {
        return this.network;
    }

    public UUID getVxInstitutionUid() {
        return this.vxInstitutionUid;
    }

    public TransmissionUnit getTransmissionUnit() {
        return this.transmissionUnit;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
