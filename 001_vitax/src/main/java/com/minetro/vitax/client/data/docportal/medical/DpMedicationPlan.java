/*
 * Represents a medication plan record, which can be either a printed-barcode plan (MedicationPlan)
 * or an electronic one (ElectronicMedicationPlan). Incoming data is read from an
 * ObjectstateObject, and toMdmRecordData hands a fresh instance to DpMedicationPlanHandler.
 * Outgoing data goes through fromMdmRecordData, which picks fromBmpRecord or fromEmpRecord by the
 * value's type. Both of those fill the dates, barcode pages, page count, instance id and uploader
 * flag, and they differ only in eMP. getBarcodeContent fills or extends the page list on demand,
 * from barcodeContent2/3 or from debug settings in the client configuration. validate and
 * validateInstanceId report problems as VALIDATION_ERROR ClientExceptions.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.mdm.core.bmp.ElectronicMedicationPlan;
import com.jalmenex.life.mdm.core.bmp.MedicationPlan;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationPlanHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpMedicationPlan extends DpMedicalData
{
	private static final long serialVersionUID = -7259956753684101471L;
	private static final Logger log = LoggerFactory.getLogger(DpMedicationPlan.class);

	public DpMedicationPlan() {
		super(HostActionType.MedicationPlan);
	}
	
	public DpMedicationPlan(ObjectstateObject object) throws ClientException {
		super(HostActionType.MedicationPlan);
		if (object != null)
		{
			fromObjectstateObject(object);
		}
	}
	
	/**
	 * Kept equal to the data record id, because setInstanceId sets both.
	 */
	@DpName
	private String instanceId;
	
	/**
	 * Starts as an empty DpDateTime rather than null, so the isEmpty checks in toMdmRecordData and
	 * getMedicalDateTime work before any date is set.
	 */
	@DpName
	private DpDateTime valueDate = new DpDateTime();

	@DpName
	private DpDateTime created = new DpDateTime();
	
	@DpName
	private String patientId;
	
	/**
	 * One barcode string per plan page, and totalPages is derived from its size.
	 */
	@DpName(name = "barcodeContent", elementType = String.class)
	private List<String> barcodeContent;
	
	@DpName
	private int totalPages;

	@DpName(scanable = false)
	private Boolean createdByUploader;

	/**
	 * barcodeContent2 and barcodeContent3 are excluded from both object state and host action by
	 * the annotation flags. getBarcodeContent appends them to the page list.
	 */
	@DpName(isObjectstate = false, isHostaction = false)
	//fields for representing barcodeContent in DP with correct serialisation
	private String barcodeContent2;
	@DpName(isObjectstate = false, isHostaction = false)
	private String barcodeContent3;

	/**
	 * TRUE when filled from an electronic plan and FALSE for a barcode plan.
	 */
	@DpName(isObjectstate = false, scanable = false)
	private Boolean eMP;
	
	@Override
	public void toMdmRecordData(ObjectstateObject object, Institution currentInstitution, String vxPatientUid,
			MdmRecordData mdmRecordData) throws ClientException
	{
		DpMedicationPlan dpRecord = new DpMedicationPlan(object);
		
        // This date is used only for the trace log. The handler receives the date from
        // getMedicalDateTime.
        Date date = dpRecord.getValueDate().isEmpty() ? dpRecord.getCreated().getDate() : dpRecord.getValueDate().getDate();
        log.trace("Create MedicationPlan record with date {} and content {}",
            date, dpRecord.getBarcodeContent());

        DpMedicationPlanHandler.createMdmRecordData(currentInstitution, vxPatientUid, 
        		getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
	}
	
	/**
	 * Prefers valueDate and falls back to created. It returns null when both are empty.
	 */
	public DateTime getMedicalDateTime(DpMedicationPlan dpRecord)
	{
		return  DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime() : 
			DpDateTime.isNotEmpty(dpRecord.getCreated()) ? dpRecord.getCreated().getDateTime() : null;
	}

	@Override
	public void fromMdmRecordData(MDO mdm)
	{
		// Unknown value types are only logged. setMdoId below runs in every branch, so the MDO id
		// is always taken.
		if (mdm.getValue() != null && mdm.getValue() instanceof MedicationPlan)
		{
			fromBmpRecord((MedicationPlan)mdm.getValue());
		}
		else
		{
			if (mdm.getValue() != null && mdm.getValue() instanceof ElectronicMedicationPlan)
			{
				fromEmpRecord((ElectronicMedicationPlan)mdm.getValue());
			}
			else
			{	
				log.info("Unknown class {} for medicalContentType {}",
						mdm.getClass().toString(),mdm.getType());
				log.warn("Import for mdo {} with class {} failed!!",
						mdm.getType(),mdm.getClass().toString());
			}
		}
		setMdoId(mdm.getId());
	}
	
	/**
	 * setBarcodeContent must run before determineTotalPages, which counts that list. setInstanceId
	 * also sets the data record id.
	 */
	public void fromBmpRecord(MedicationPlan value)
	{
		determineValueDate(value.getDate());
		determineCreated(value.getPrintedOn(), value.getPrintTime());
		setBarcodeContent(value.getUkf());
		determineTotalPages();
		setInstanceId(value.getInstanceId());
		determineCreatedByUploader(value.getOriginator());
		seteMP(Boolean.FALSE);
	}
	
	/**
	 * Identical to fromBmpRecord except that eMP is set to TRUE.
	 */
	public void fromEmpRecord(ElectronicMedicationPlan value)
	{
		determineValueDate(value.getDate());
		determineCreated(value.getPrintedOn(), value.getPrintTime());
		setBarcodeContent(value.getUkf());
		determineTotalPages();
		setInstanceId(value.getInstanceId());
		determineCreatedByUploader(value.getOriginator());
		seteMP(Boolean.TRUE);
	}

	/**
	 * A null date leaves the current valueDate untouched.
	 */
	public void determineValueDate(DateTime date)
	{
		if(date != null)
		{
			setValueDate(new DpDateTime(date));
		}
	}

	/**
	 * A null originator leaves the flag as it was, which is null by default. A non-empty
	 * refParticipant gives TRUE, and otherwise the flag is FALSE.
	 */
	public void determineCreatedByUploader(Author originator)
	{
		if (originator != null)
		{
			if (StringUtils.isNotEmpty(originator.getRefParticipant()))
			{
				setCreatedByUploader(Boolean.TRUE);
			}
			else
			{
				setCreatedByUploader(Boolean.FALSE);
			}
		}
	}
	
	/**
	 * Resets the count to 0 first, so a null or empty list yields 0. A list of two pages yields 2.
	 * Reading goes through getBarcodeContent, which may first add pages from barcodeContent2/3 or
	 * from configuration.
	 */
	public void determineTotalPages()
	{
		setTotalPages(0);
		if(CollectionUtils.isNotEmpty(getBarcodeContent()))
		{
			setTotalPages(getBarcodeContent().size());
		}
	}
	
    @SuppressWarnings("deprecation")
	public void determineCreated(LocalDate printedOn, LocalTime printTime)
	{
		if(printedOn != null)
		{
			if(printTime != null)
			{
				LocalDateTime localDateTime = new LocalDateTime(printedOn.getYear(), printedOn.getMonthOfYear(),
			    		printedOn.getDayOfMonth(), printTime.getHourOfDay(), printTime.getMinuteOfHour(), printTime.getSecondOfMinute());
			    setCreated(new DpDateTime(localDateTime));

			}
			else
			{
				DpDate date = new DpDate(printedOn);
		
				date.getDpDateTime();
				setCreated(date.getDpDateTime());
			}
		}
	}

	@Override
	public Calendar getTreatmentDate()
	{
		return (DpDateTime.isNotEmpty(getCreated())) ? getCreated().getCalendar()
				: ((DpDateTime.isNotEmpty(getValueDate())) ? getValueDate().getCalendar() : null);
	}

	@Override
	public void fromMdmRecordAssociationsData(MDO parentMdo, List<MDO> childMdos) {
		
	}
	
	/**
	 * Checks run in order (created, then valueDate, then barcode content), and only the first
	 * missing one is reported. The barcode check goes through getBarcodeContent, so pages from
	 * debug configuration count as present.
	 */
	public void validate() throws ClientException{
		if(getCreated()==null || getCreated().isEmpty()){
			throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Property 'created' is missing!");
		}
		else if(getValueDate()==null || getValueDate().isEmpty()){
			throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Property 'valueDate' is missing!");
		}
		else if (CollectionUtils.isEmpty(getBarcodeContent())){
			throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Property 'getBarcodeContent' is missing!");
		}
	}
	
	/**
	 * Passes whenever instanceId is empty. Otherwise the two ids must match ignoring case, so
	 * "ABC" and "abc" pass.
	 */
	public void validateInstanceId( String ukfInstanceId) throws ClientException{
		if(StringUtils.isNotEmpty(getInstanceId()) && !StringUtils.equalsIgnoreCase(ukfInstanceId,getInstanceId())){//!= does not work with Strings
			String msg = "Property instanceId from SoAP " + getInstanceId() + " is different to field instanceId of BarcodeContent " + ukfInstanceId + "!";
			throw new ClientException(ClientErrorType.VALIDATION_ERROR, msg);
		}
	}

	public String getInstanceId() {
		return instanceId;
	}

	/**
	 * Also sets the data record id, so a null instanceId clears it as well.
	 */
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
		setDataRecordID(instanceId);
	}

	public DpDateTime getValueDate() {
		return valueDate;
	}

	public void setValueDate(DpDateTime valueDate) {
		this.valueDate = valueDate;
	}

	public DpDateTime getCreated() {
		return created;
	}

	public void setCreated(DpDateTime created) {
		this.created = created;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	/**
	 * A null list is handed to fillDefaultBarcodeContent and may stay null. A list with exactly
	 * one entry gets barcodeContent2 appended when it is non-empty and not "0", then
	 * barcodeContent3 under the same rule. After appending, the size is no longer 1, so later
	 * calls add nothing more.
	 */
	public List<String> getBarcodeContent() {

		if(barcodeContent == null)
		{
			fillDefaultBarcodeContent();
		}
		else if(CollectionUtils.isNotEmpty(barcodeContent) && //barcontent is not null, but only partially filled
				CollectionUtils.size(barcodeContent) == 1 &&
					StringUtils.isNotEmpty(barcodeContent2) && !StringUtils.equals(barcodeContent2, "0"))
		{
			barcodeContent.add(barcodeContent2);

			if (StringUtils.isNotEmpty(barcodeContent3) &&!StringUtils.equals(barcodeContent3, "0"))
			{
				barcodeContent.add(barcodeContent3);
			}
		}

		return barcodeContent;
	}

	private void fillDefaultBarcodeContent()
	{
		// The "MedicationPlanPage" option in the "Debug" section selects the pages: "1" loads one
		// configured page and "2" loads two. Any other non-empty value leaves an empty list, and
		// an empty or missing option leaves barcodeContent null.
		String pages = VxClient.getClientConfigOption ("Debug", "MedicationPlanPage");
		if(StringUtils.isNotEmpty(pages))
		{
			if(barcodeContent==null)
				barcodeContent = new ArrayList<>();
			if(StringUtils.equals(pages, "1"))
			{
				barcodeContent.add(VxClient.getClientConfigOption("Debug", "barcodeContent1"));
			}
			else
				if(StringUtils.equals(pages, "2"))
			{
				barcodeContent.add(VxClient.getClientConfigOption("Debug", "barcodeContent1"));
				barcodeContent.add(VxClient.getClientConfigOption("Debug", "barcodeContent2"));
			}
			//for development purposes
			log.debug("barcodeContent of BMP was loaded from Client.ini  with the following content:");
			for(String content : barcodeContent)
				log.debug(content);
		}
	}

	/**
	 * Stores the given list itself, so getBarcodeContent can later add pages to the caller's list.
	 */
	public void setBarcodeContent(List<String> barcodeContent) {
		this.barcodeContent = barcodeContent;
	}
	
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Normally set by determineTotalPages from the size of the page list.
	 */
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public Boolean getCreatedByUploader() {
		return createdByUploader;
	}

	public void setCreatedByUploader(Boolean createdByUploader) {
		this.createdByUploader = createdByUploader;
	}

	public String getBarcodeContent2()
	{
		return barcodeContent2;
	}

	public void setBarcodeContent2(String barcodeContent2)
	{
		this.barcodeContent2 = barcodeContent2;
	}

	public String getBarcodeContent3()
	{
		return barcodeContent3;
	}

	public void setBarcodeContent3(String barcodeContent3)
	{
		this.barcodeContent3 = barcodeContent3;
	}

	public Boolean geteMP() {
		return eMP;
	}

	public void seteMP(Boolean eMP) {
		this.eMP = eMP;
	}
}
