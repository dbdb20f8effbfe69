/*
 * Carries a smoking-episode record between a host object state and MDM records. toMdmRecordData
 * builds a new instance from the given object state, derives its medical timestamp and passes both
 * to DpSmokingEpisodeHandler. fromMdmRecordData fills the fields from an MDO holding a
 * SmokingEpisode. The date-typed fields start as empty DpDate and DpDateTime objects rather than
 * null, so their getters return something to test with isNotEmpty until a setter replaces it. The
 * two date-choosing methods use opposite orders: getMedicalDateTime prefers valueDate and
 * getTreatmentDate prefers created.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.behaviour.SmokingEpisode;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpSmokingEpisodeHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class DpSmokingEpisodeRecord extends DpMedicalDataEsRelevant {

    private static final long serialVersionUID = 4496792048535005232L;

    public DpSmokingEpisodeRecord() {
        super(HostActionType.SmokingEpisodeRecord);
    }

    public DpSmokingEpisodeRecord(ObjectstateObject objectstateObject) throws ClientException {
        // The object state is not handed to the superclass constructor; fields are read from it
        // only when it is non-null.
        super(HostActionType.SmokingEpisodeRecord);
        if (objectstateObject != null) {
            fromObjectstateObject(objectstateObject);
        }
    }

    @DpName
    private DpDateTime created = new DpDateTime();
    @DpName
    private DpDate beginOfSmoking = new DpDate();
    @DpName
    private String cigarettesPerDay;
    @DpName
    private DpDate endOfSmoking = new DpDate();
    @DpName
    private String smokingStatus;
    @DpName
    private String smokingStatusCatalogVersion;
    @DpName
    private DpDateTime valueDate = new DpDateTime();

    @Override
    public void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vxPatientUid, MdmRecordData mdmRecordData) throws ClientException {
        // Maps a new instance read from objectstateObject, so fields set on this object take no
        // part.
        DpSmokingEpisodeRecord dpSmokingEpisodeRecord = new DpSmokingEpisodeRecord(objectstateObject);
        DpSmokingEpisodeHandler dpSmokingEpisodeHandler = DpSmokingEpisodeHandler.createMdmRecordData(institution, vxPatientUid, getMedicalDateTime(dpSmokingEpisodeRecord), mdmRecordData);
        dpSmokingEpisodeHandler.mapMdmRecordData(dpSmokingEpisodeRecord);
    }

    /**
     * Prefers valueDate and falls back to created, returning null when both are empty; an episode
     * with only created set yields created's DateTime.
     */
    private DateTime getMedicalDateTime(DpSmokingEpisodeRecord dpSmokingEpisodeRecord) {
        return DpDateTime.isNotEmpty(dpSmokingEpisodeRecord.getValueDate())
                ? dpSmokingEpisodeRecord.getValueDate().getDateTime()
                : DpDateTime.isNotEmpty(dpSmokingEpisodeRecord.getCreated()) ? dpSmokingEpisodeRecord.getCreated().getDateTime() : null;
    }

    @Override
    public void fromMdmRecordData(MDO mdo) {
        // Nothing is imported for a null value. A non-null value must be a SmokingEpisode, because
        // it is cast without a type check.
        if (mdo.getValue() != null) {
            if (mdo.getDate() != null) {
                Calendar calendar = (mdo.getDate()).toCalendar(Locale.getDefault());
                CalendarTools.normalize(calendar);
                setCreated(new DpDateTime(calendar));
            }
            setDataRecordID(mdo.getExId());
            setMdoId(mdo.getId());
            SmokingEpisode smokingEpisode = (SmokingEpisode) mdo.getValue();
            if (smokingEpisode.getDate() != null) {
                setValueDate(new DpDateTime(smokingEpisode.getDate()));
            }
            setComment(smokingEpisode.getComment());
            if (smokingEpisode.getCigarettesPerDay() != null) {
                // A null cigarettesPerDay quantity leaves the field untouched; otherwise the
                // numeric form wins over the text form.
                if (MdmUtils.hasValue(smokingEpisode.getCigarettesPerDay().getValue())) {
                    setCigarettesPerDay(smokingEpisode.getCigarettesPerDay().getValue().toString());
                } else {
                    setCigarettesPerDay(smokingEpisode.getCigarettesPerDay().getValueText());
                }
            }
            if (smokingEpisode.getCode() != null) {
                setSmokingStatus(StringUtils.isNotEmpty(smokingEpisode.getCode().getCode())
                        ? smokingEpisode.getCode().getCode()
                        : smokingEpisode.getCode().getDescription());
                setSmokingStatusCatalogVersion(StringUtils.isNotEmpty(smokingEpisode.getCode().getCatalogVersion())
                        ? smokingEpisode.getCode().getCatalogVersion()
                        : smokingEpisode.getCode().getCatalogName());
            }
            // Start and end are stored as date-only DpDate values via toDate(); an absent start or
            // end keeps the initial empty DpDate.
            if (smokingEpisode.getStartDate() != null) {
                setBeginOfSmoking(new DpDate(smokingEpisode.getStartDate().toDate()));
            }
            if (smokingEpisode.getEndDate() != null) {
                setEndOfSmoking(new DpDate(smokingEpisode.getEndDate().toDate()));
            }
        }
    }

    @Override
    public void fromKeyValues(String sdkType, @SuppressWarnings("unused") Map<String, List<String>> eDmpDataMap) {
    }

    @Override
    public Calendar getTreatmentDate() {
        return DpDateTime.isNotEmpty(getCreated())
                ? getCreated().getCalendar()
                : (DpDateTime.isNotEmpty(getValueDate()) ? getValueDate().getCalendar() : null);
    }

    @Override
    public void fromMdmRecordAssociationsData(@SuppressWarnings("unused") MDO parentMdo, @SuppressWarnings("unused") List<MDO> childMdos) {
    }

    public DpDateTime getCreated() {
        return created;
    }

    public void setCreated(DpDateTime created) {
        this.created = created;
    }

    public DpDate getBeginOfSmoking() {
        return beginOfSmoking;
    }

    public void setBeginOfSmoking(DpDate beginOfSmoking) {
        this.beginOfSmoking = beginOfSmoking;
    }

    public String getCigarettesPerDay() {
        return cigarettesPerDay;
    }

    public void setCigarettesPerDay(String cigarettesPerDay) {
        this.cigarettesPerDay = cigarettesPerDay;
    }

    public DpDate getEndOfSmoking() {
        return endOfSmoking;
    }

    public void setEndOfSmoking(DpDate endOfSmoking) {
        this.endOfSmoking = endOfSmoking;
    }

    public String getSmokingStatus() {
        return smokingStatus;
    }

    public void setSmokingStatus(String smokingStatus) {
        this.smokingStatus = smokingStatus;
    }

    public String getSmokingStatusCatalogVersion() {
        return smokingStatusCatalogVersion;
    }

    public void setSmokingStatusCatalogVersion(String smokingStatusCatalogVersion) {
        this.smokingStatusCatalogVersion = smokingStatusCatalogVersion;
    }

    public DpDateTime getValueDate() {
        return valueDate;
    }

    public void setValueDate(DpDateTime valueDate) {
        this.valueDate = valueDate;
    }
}
