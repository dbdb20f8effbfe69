/*
 * Holds one body measurement record (height, weight, hip or waist circumference) as string fields
 * tagged with @DpName, plus three DpDateTime dates, and converts it between host objectstate data
 * and MDM records. In the inbound direction, toMdmRecordData parses a group into a fresh instance
 * through the objectstate constructor, picks its medical date and hands both to
 * DpMeasurementHandler. In the outbound direction, fromMdmRecordData fills one measurement group
 * per call from a Measurement along with its dates and ids, while fromKeyValues fills only the
 * value, unit and unit catalog fields from key lists. The deprecated date, created and valueDate
 * fields are read in two different fallback orders, one for the MDM medical date and one for the
 * treatment date.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.Medical;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpMeasurementHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.HeightRecord;
import com.minetro.vitax.client.medical.data.HipCircumferenceRecord;
import com.minetro.vitax.client.medical.data.WaistCircumferenceRecord;
import com.minetro.vitax.client.medical.data.WeightRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import static com.jalmenex.life.client.util.StringUtils.equalsIgnoreCase;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpBiometricRecord extends DpMedicalData {

	private static final long serialVersionUID = -3048984071522534167L;

	private final static Logger log = LoggerFactory.getLogger(DpBiometricRecord.class);

	public DpBiometricRecord() {
		// Tags the record with the BiometricRecord host action type; all dates start as empty
		// DpDateTime objects and all string fields start as null.
		super(HostActionType.BiometricRecord);
	}

	public DpBiometricRecord(ObjectstateObject objectstate) throws ClientException {
		super(HostActionType.BiometricRecord);
		// A null objectstate leaves an empty record instead of failing; otherwise the inherited
		// fromObjectstateObject fills the @DpName fields and may throw ClientException.
		if(objectstate != null) {
			fromObjectstateObject(objectstate);
		}
	}

	/** DataHead **/

	@Deprecated
	@DpName(name = "date")
	private DpDateTime dateTime = new DpDateTime();

	/** created */
	@DpName
	private DpDateTime created = new DpDateTime();

	/** ValueDate */
	@DpName
	private DpDateTime valueDate = new DpDateTime();

	/** Height **/

	/** Height value **/
	@DpName
	private String bodyHeight;

	/**
	 * Filled from the measurement value's unit in fromMdmRecordData, or from the "code" key in
	 * fromKeyValues; the same holds for the other three unit fields.
	 */
	@DpName
	private String bodyHeightUnit;

	/** catalogVersion */
	@DpName
	private String bodyHeightUnitCatalogVersion;

	/** Height informationsource **/
	@DpName
	private String informationSourceBodyHeight;

	/** Height informationsource catalogversion */
	@DpName
	private String informationSourceBodyHeightCatalogVersion;

	/** Weight **/

	/** Weight value **/
	@DpName
	private String bodyWeight;

	@DpName
	private String bodyWeightUnit;

	/** catalogVersion */
	@DpName
	private String bodyWeightUnitCatalogVersion;

	/** Weight informationsource **/
	@DpName
	private String informationSourceBodyWeight;

	/** Weight informationsource catalogversion */
	@DpName
	private String informationSourceBodyWeightCatalogVersion;

	/** Hip circumference **/

	/** Hip circumference value **/
	@DpName
	private String hipCircumference;

	@DpName
	private String hipCircumferenceUnit;

	/** catalogVersion */
	@DpName
	private String hipCircumferenceUnitCatalogVersion;

	/** Hip circumference informationsource **/
	@DpName
	private String informationSourceHipCircumference;

	/** Hip circumference informationsource catalogversion */
	@DpName
	private String informationSourceHipCircumferenceCatalogVersion;

	/** Waist circumference **/

	/** Waist circumference value **/
	@DpName
	private String waistCircumference;

	@DpName
	private String waistCircumferenceUnit;

	/** catalogVersion */
	@DpName
	private String waistCircumferenceUnitCatalogVersion;

	/** Waist circumference informationsource **/
	@DpName
	private String informationSourceWaistCircumference;

	/** Waist circumference informationsource catalogversion */
	@DpName
	private String informationSourceWaistCircumferenceCatalogVersion;

	/**
	 * Date
	 */
	public DpDateTime getDateTime() {
		// Backs the deprecated "date" name; it is the last fallback for the MDM medical date and
		// the second choice for the treatment date.
		return dateTime;
	}

	public void setDateTime(DpDateTime dateTime) {
		this.dateTime = dateTime;
	}

	/** Height **/

	/**
	 * Height
	 */
	public String getBodyHeight() {
		return bodyHeight;
	}

	public void setBodyHeight(String bodyHeight) {
		this.bodyHeight = bodyHeight;
	}

	/**
	 * Height unit
	 */
	public String getBodyHeightUnit() {
		return bodyHeightUnit;
	}

	public void setBodyHeightUnit(String bodyHeightUnit) {
		this.bodyHeightUnit = bodyHeightUnit;
	}

	/** Weight **/

	/**
	 * Weight
	 */
	public String getBodyWeight() {
		return bodyWeight;
	}

	public void setBodyWeight(String bodyWeight) {
		this.bodyWeight = bodyWeight;
	}

	/**
	 * Weight unit
	 */
	public String getBodyWeightUnit() {
		return bodyWeightUnit;
	}

	public void setBodyWeightUnit(String bodyWeightUnit) {
		this.bodyWeightUnit = bodyWeightUnit;
	}

	@Override
	public void toMdmRecordData(ObjectstateObject group, Institution institution, String vxPatientUid,
			MdmRecordData mdmRecordData) throws ClientException {
		// The record that gets mapped is parsed from the group argument, not taken from this
		// instance, so fields set on this object play no part in the result.
		DpBiometricRecord biometricRecord = new DpBiometricRecord(group);
		// The handler is created with the institution, patient uid and chosen medical date, and
		// then copies the parsed record's measurement fields into the caller's mdmRecordData.
		DpMeasurementHandler.createMdmRecordData(institution, vxPatientUid, getMedicalDateTime(biometricRecord), mdmRecordData)
				.mapMdmRecordData(biometricRecord);
	}

	/**
	 * Tries valueDate, then created, then the deprecated date, and returns null when all three are
	 * empty; for example, an empty valueDate with a set created date yields created's DateTime.
	 */
	private DateTime getMedicalDateTime(DpBiometricRecord biometricRecord) {
		return DpDateTime.isNotEmpty(biometricRecord.getValueDate()) ? biometricRecord.getValueDate().getDateTime()
				: DpDateTime.isNotEmpty(biometricRecord.getCreated()) ? biometricRecord.getCreated().getDateTime()
				: DpDateTime.isNotEmpty(biometricRecord.getDateTime()) ? biometricRecord.getDateTime().getDateTime() : null;
	}

	@Override
	public void fromMdmRecordData(MDO mdo) {

		// Only a non-null Measurement value is accepted; anything else is logged as an error and
		// leaves the record unchanged.
		if (mdo.getValue() == null || !(mdo.getValue() instanceof Measurement)) {
			log.error("Unknown class {} for medicalContentType or empty value {}", mdo.getClass().toString(),
					mdo.getValue());
		} else {
			Measurement measurement = (Measurement) mdo.getValue();
			// A measurement without a value is skipped silently, so no measurement field, date or
			// id is set.
			if (measurement.getValue() != null) {

				// The group is chosen by the record class or, failing that, by a case-insensitive
				// match on the parameter code description; weight is tested first, so a
				// measurement that matches weight never reaches the height, hip or waist tests.
				if (measurement instanceof WeightRecord || (measurement.getParameterCode() != null
						&& StringUtils.equalsIgnoreCase("WEIGHT", measurement.getParameterCode().getDescription()))) {
					// it is a weight

					if (MdmUtils.hasValue(measurement.getValue().getValue())) {
						// A numeric value that MdmUtils.hasValue accepts is stored through
						// toString; otherwise the free-text valueText is stored, even when it is
						// null.
						setBodyWeight(measurement.getValue()
								.getValue()
								.toString());
					} else {
						setBodyWeight(measurement.getValue()
								.getValueText());
					}
					setBodyWeightUnit(measurement.getValue()
							.getUnit());
					// The catalog version comes from the unit coding's catalogVersion, or from its
					// catalogName when the version is empty; without a unit coding the field keeps
					// whatever it held before.
					if (measurement.getValue()
							.getUnitCoding() != null) {
						setBodyWeightUnitCatalogVersion(StringUtils.isNotEmpty(measurement.getValue()
								.getUnitCoding()
								.getCatalogVersion()) ? measurement.getValue()
										.getUnitCoding()
										.getCatalogVersion()
										: measurement.getValue()
										.getUnitCoding()
										.getCatalogName());
					}

					// Both the information source and its catalog version are derived by MdmUtils
					// from the measurement's information source together with its parameter code.
					setInformationSourceBodyWeight(MdmUtils.determineInformationSource(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
					setInformationSourceBodyWeightCatalogVersion(MdmUtils.determineCatalogVersion(
							measurement.getInformationSource(),
							measurement.getParameterCode()));

				} else if (measurement instanceof HeightRecord
						|| (measurement.getParameterCode() != null
						&& (StringUtils.equalsIgnoreCase("SIZE", measurement.getParameterCode()
								.getDescription())
								|| StringUtils.equalsIgnoreCase("HEIGHT", measurement.getParameterCode()
										.getDescription())))) {
					// it is a height

					if (MdmUtils.hasValue(measurement.getValue().getValue())) {
						// This branch accepts HeightRecord, or a parameter code description of
						// SIZE or HEIGHT, and then fills the height fields with the same value,
						// unit, catalog and source rules as the weight branch.
						setBodyHeight(measurement.getValue().getValue().toString());
					} else {
						setBodyHeight(measurement.getValue().getValueText());
					}

					setBodyHeightUnit(measurement.getValue().getUnit());

					if (measurement.getValue().getUnitCoding() != null) {
						setBodyHeightUnitCatalogVersion(StringUtils.isNotEmpty(measurement.getValue()
								.getUnitCoding()
								.getCatalogVersion()) ? measurement.getValue()
										.getUnitCoding()
										.getCatalogVersion()
										: measurement.getValue()
										.getUnitCoding()
										.getCatalogName());
					}

					setInformationSourceBodyHeight(MdmUtils.determineInformationSource(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
					setInformationSourceBodyHeightCatalogVersion(MdmUtils.determineCatalogVersion(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
				} else if (measurement instanceof HipCircumferenceRecord || (measurement.getParameterCode() != null
						&& StringUtils.equalsIgnoreCase("HIP", measurement.getParameterCode().getDescription()))) {
					// it is a HIP

					if (MdmUtils.hasValue(measurement.getValue().getValue())) {
						// This branch accepts HipCircumferenceRecord or the description HIP and
						// fills the hip fields in the same way as the other groups.
						setHipCircumference(measurement.getValue()
								.getValue()
								.toString());
					} else {
						setHipCircumference(measurement.getValue()
								.getValueText());
					}
					setHipCircumferenceUnit(measurement.getValue()
							.getUnit());
					if (measurement.getValue()
							.getUnitCoding() != null) {
						setHipCircumferenceUnitCatalogVersion(StringUtils.isNotEmpty(measurement.getValue()
								.getUnitCoding()
								.getCatalogVersion()) ? measurement.getValue()
										.getUnitCoding()
										.getCatalogVersion()
										: measurement.getValue()
										.getUnitCoding()
										.getCatalogName());
					}

					setInformationSourceHipCircumference(MdmUtils.determineInformationSource(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
					setInformationSourceHipCircumferenceCatalogVersion(MdmUtils.determineCatalogVersion(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
				} else if (measurement instanceof WaistCircumferenceRecord
						|| (measurement.getParameterCode() != null
						&& StringUtils.equalsIgnoreCase("WAIST", measurement.getParameterCode()
								.getDescription()))) {
					// it is a waist

					if (MdmUtils.hasValue(measurement.getValue().getValue())) {
						// This branch accepts WaistCircumferenceRecord or the description WAIST
						// and fills the waist fields in the same way as the other groups.
						setWaistCircumference(measurement.getValue().getValue().toString());
					} else {
						setWaistCircumference(measurement.getValue().getValueText());
					}
					setWaistCircumferenceUnit(measurement.getValue().getUnit());
					if (measurement.getValue().getUnitCoding() != null) {
						setWaistCircumferenceUnitCatalogVersion(StringUtils.isNotEmpty(measurement.getValue()
								.getUnitCoding()
								.getCatalogVersion()) ? measurement.getValue()
										.getUnitCoding()
										.getCatalogVersion()
										: measurement.getValue()
										.getUnitCoding()
										.getCatalogName());
					}

					setInformationSourceWaistCircumference(MdmUtils.determineInformationSource(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
					setInformationSourceWaistCircumferenceCatalogVersion(MdmUtils.determineCatalogVersion(
							measurement.getInformationSource(),
							measurement.getParameterCode()));
				} else {
					// can't handle
					log.warn("Unknown measurement type {}", measurement.getParameterCode() != null
							? measurement.getParameterCode().getDescription() : null);
					// The log names the MDO type and class, not the measurement, so the warning
					// above is what identifies the unmatched parameter code.
					log.warn("Import for mdo {} with class {} failed!!", mdo.getType(),
							mdo.getClass()
							.toString());
					// Returning here skips the date and id assignments below, so an unmatched
					// measurement leaves the record's dates and ids untouched.
					return;
				}

				// The measurement's own date becomes valueDate, which is the first choice for the
				// medical date in getMedicalDateTime.
				if (((Medical) mdo.getValue()).getDate() != null) {
					setValueDate(new DpDateTime(((Medical) mdo.getValue()).getDate()));
				}

				if (mdo.getDate() != null) {
					// The MDO date is converted to a Calendar in the JVM default locale and stored
					// as created, which is the first choice in getTreatmentDate.
					Calendar c = mdo.getDate()
							.toCalendar(Locale.getDefault());
					setCreated(new DpDateTime(c));
				}

				// add external id if exists
				setDataRecordID(mdo.getExId());

				// add internal mdo id
				setMdoId(mdo.getId());
			}
		}

	}

	@Override
	public void fromKeyValues(String mdoType, Map<String, List<String>> keyValues) {
		// The mdoType check runs inside the loop, so an unknown type logs one error per key and an
		// empty map does nothing; keys other than value, code and parameterCode are ignored, and
		// key names are matched without regard to case.
		for (String key : keyValues.keySet()) {
			if (equalsIgnoreCase("core.biometrics.Height", mdoType)) {
				if (equalsIgnoreCase(key, "value")) {
					// summarizeValues turns the key's list of values into the single string that
					// is stored.
					setBodyHeight(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "code")) {
					setBodyHeightUnit(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "parameterCode")) {
					// Note that the "parameterCode" key fills the unit catalog version field; the
					// information source fields are never set through this path.
					setBodyHeightUnitCatalogVersion(summarizeValues(keyValues.get(key)));
				}
			} else if (equalsIgnoreCase("core.biometrics.Weight", mdoType)) {
				if (equalsIgnoreCase(key, "value")) {
					setBodyWeight(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "code")) {
					setBodyWeightUnit(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "parameterCode")) {
					setBodyWeightUnitCatalogVersion(summarizeValues(keyValues.get(key)));
				}
			} else if (equalsIgnoreCase("core.biometrics.HipCircumference", mdoType)) {
				if (equalsIgnoreCase(key, "value")) {
					setHipCircumference(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "code")) {
					setHipCircumferenceUnit(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "parameterCode")) {
					setHipCircumferenceUnitCatalogVersion(summarizeValues(keyValues.get(key)));
				}
			} else if (equalsIgnoreCase("core.biometrics.WaistCircumference", mdoType)) {
				if (equalsIgnoreCase(key, "value")) {
					setWaistCircumference(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "code")) {
					setWaistCircumferenceUnit(summarizeValues(keyValues.get(key)));
				} else if (equalsIgnoreCase(key, "parameterCode")) {
					setWaistCircumferenceUnitCatalogVersion(summarizeValues(keyValues.get(key)));
				}
			} else {
				// This message text is logged once for every key in the map.
				log.error("Unknown mdoType {} is not a core.biometics record", mdoType);
			}
		}
	}

	/**
	 * A biometric record takes nothing from associated MDOs, so this override leaves the record
	 * unchanged.
	 */
	@Override
	public void fromMdmRecordAssociationsData(MDO mdmRecord, List<MDO> mdmRecordData) {
		// nothing to do here
	}

	@Override
	public Calendar getTreatmentDate() {
		// The order here differs from getMedicalDateTime: created, then the deprecated date, then
		// valueDate. Its calendar is returned even when valueDate is empty, so there is no null
		// fallback at this level.
		return DpDateTime.isNotEmpty(getCreated()) ? getCreated().getCalendar()
				: DpDateTime.isNotEmpty(getDateTime()) ? getDateTime().getCalendar() : getValueDate().getCalendar();
	}

	public DpDateTime getValueDate() {
		return valueDate;
	}

	/**
	 * Set from the measurement date in fromMdmRecordData, and read first when choosing the MDM
	 * medical date.
	 */
	public void setValueDate(DpDateTime valueDate) {
		this.valueDate = valueDate;
	}

	public String getBodyHeightUnitCatalogVersion() {
		return bodyHeightUnitCatalogVersion;
	}

	/**
	 * Besides the unit coding path in fromMdmRecordData, this is also filled from the
	 * "parameterCode" key in fromKeyValues.
	 */
	public void setBodyHeightUnitCatalogVersion(String bodyHeightUnitCatalogVersion) {
		this.bodyHeightUnitCatalogVersion = bodyHeightUnitCatalogVersion;
	}

	public String getBodyWeightUnitCatalogVersion() {
		return bodyWeightUnitCatalogVersion;
	}

	public void setBodyWeightUnitCatalogVersion(String bodyWeightUnitCatalogVersion) {
		this.bodyWeightUnitCatalogVersion = bodyWeightUnitCatalogVersion;
	}

	public String getHipCircumference() {
		return hipCircumference;
	}

	public void setHipCircumference(String hipCircumference) {
		this.hipCircumference = hipCircumference;
	}

	public String getHipCircumferenceUnit() {
		return hipCircumferenceUnit;
	}

	public void setHipCircumferenceUnit(String hipCircumferenceUnit) {
		this.hipCircumferenceUnit = hipCircumferenceUnit;
	}

	public String getHipCircumferenceUnitCatalogVersion() {
		return hipCircumferenceUnitCatalogVersion;
	}

	public void setHipCircumferenceUnitCatalogVersion(String hipCircumferenceUnitCatalogVersion) {
		this.hipCircumferenceUnitCatalogVersion = hipCircumferenceUnitCatalogVersion;
	}

	public String getWaistCircumference() {
		return waistCircumference;
	}

	public void setWaistCircumference(String waistCircumference) {
		this.waistCircumference = waistCircumference;
	}

	public String getWaistCircumferenceUnit() {
		return waistCircumferenceUnit;
	}

	public void setWaistCircumferenceUnit(String waistCircumferenceUnit) {
		this.waistCircumferenceUnit = waistCircumferenceUnit;
	}

	public String getWaistCircumferenceUnitCatalogVersion() {
		return waistCircumferenceUnitCatalogVersion;
	}

	public void setWaistCircumferenceUnitCatalogVersion(String waistCircumferenceUnitCatalogVersion) {
		this.waistCircumferenceUnitCatalogVersion = waistCircumferenceUnitCatalogVersion;
	}

	/**
	 * Holds the value derived by MdmUtils.determineInformationSource; it is only set in
	 * fromMdmRecordData or by objectstate parsing.
	 */
	public String getInformationSourceBodyHeight() {
		return informationSourceBodyHeight;
	}

	public void setInformationSourceBodyHeight(String informationSourceBodyHeight) {
		this.informationSourceBodyHeight = informationSourceBodyHeight;
	}

	/**
	 * Holds the value derived by MdmUtils.determineCatalogVersion, which is paired with the height
	 * information source above.
	 */
	public String getInformationSourceBodyHeightCatalogVersion() {
		return informationSourceBodyHeightCatalogVersion;
	}

	public void setInformationSourceBodyHeightCatalogVersion(String informationSourceBodyHeightCatalogVersion) {
		this.informationSourceBodyHeightCatalogVersion = informationSourceBodyHeightCatalogVersion;
	}

	public String getInformationSourceBodyWeight() {
		return informationSourceBodyWeight;
	}

	public void setInformationSourceBodyWeight(String informationSourceBodyWeight) {
		this.informationSourceBodyWeight = informationSourceBodyWeight;
	}

	public String getInformationSourceBodyWeightCatalogVersion() {
		return informationSourceBodyWeightCatalogVersion;
	}

	public void setInformationSourceBodyWeightCatalogVersion(String informationSourceBodyWeightCatalogVersion) {
		this.informationSourceBodyWeightCatalogVersion = informationSourceBodyWeightCatalogVersion;
	}

	public String getInformationSourceHipCircumference() {
		return informationSourceHipCircumference;
	}

	public void setInformationSourceHipCircumference(String informationSourceHipCircumference) {
		this.informationSourceHipCircumference = informationSourceHipCircumference;
	}

	public String getInformationSourceHipCircumferenceCatalogVersion() {
		return informationSourceHipCircumferenceCatalogVersion;
	}

	public void setInformationSourceHipCircumferenceCatalogVersion(
			String informationSourceHipCircumferenceCatalogVersion) {
		this.informationSourceHipCircumferenceCatalogVersion = informationSourceHipCircumferenceCatalogVersion;
	}

	public String getInformationSourceWaistCircumference() {
		return informationSourceWaistCircumference;
	}

	public void setInformationSourceWaistCircumference(String informationSourceWaistCircumference) {
		this.informationSourceWaistCircumference = informationSourceWaistCircumference;
	}

	public String getInformationSourceWaistCircumferenceCatalogVersion() {
		return informationSourceWaistCircumferenceCatalogVersion;
	}

	public void setInformationSourceWaistCircumferenceCatalogVersion(
			String informationSourceWaistCircumferenceCatalogVersion) {
		this.informationSourceWaistCircumferenceCatalogVersion = informationSourceWaistCircumferenceCatalogVersion;
	}

	/**
	 * Filled from the MDO's own date in fromMdmRecordData; it is the first choice for the
	 * treatment date and the second for the medical date.
	 */
	public DpDateTime getCreated() {
		return created;
	}

	public void setCreated(DpDateTime created) {
		this.created = created;
	}
}
