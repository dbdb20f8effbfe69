/*
 * Converts a medication plan uploaded as one or more barcode strings (UKF text) into a
 * "core.bmp.medicationplan" or "core.bmp.electronicmedicationplan" record. mapMdmRecordData reads
 * the first barcode to pick the electronic or the plain path. Each path creates the record and
 * then transforms the barcodes. To do that, getBarcodeContent splits them into one string per MP
 * page, UKFReader parses those pages, and the matching transformer, built on the institution's
 * platform shell, builds the plan. The path then copies the date, instance ID and originator onto
 * the plan record and stores it as the record's value. Transformation failures surface as a
 * ClientException of type VALIDATION_ERROR.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.ukf.MP;
import com.jalmenex.life.client.util.bmp.ElectronicMedicationPlanTransformer;
import com.jalmenex.life.client.util.bmp.MedicationPlanTransformer;
import com.jalmenex.life.client.util.bmp.UKFReader;
import com.jalmenex.life.mdm.core.bmp.ElectronicMedicationPlan;
import com.jalmenex.life.mdm.core.bmp.MedicationPlan;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpAuthor;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.ElectronicMedicationPlanRecord;
import com.minetro.vitax.client.medical.data.MedicationPlanRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpMedicationPlanHandler extends DpMedicalHandler {

	private static final Logger log = LoggerFactory.getLogger(DpMedicationPlanHandler.class);

	public static DpMedicationPlanHandler createMdmRecordData(final Institution currentInstitution,
			final String vxPatientUid, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
		return new DpMedicationPlanHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	public DpMedicationPlanHandler(final Institution currentInstitution, final String vxPatientUid,
			final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
		super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	/**
	 * A null or empty barcode list is logged and ignored, so no record is created. A non-empty
	 * list goes to exactly one of the two mapping paths.
	 */
	public void mapMdmRecordData(DpMedicationPlan dpMedicationPlan) throws ClientException {
		if (CollectionUtils.isNotEmpty(dpMedicationPlan.getBarcodeContent())) {
			// Only the first barcode decides the type; later pages are not inspected.
			boolean isEMP = determine_MP_Type(dpMedicationPlan.getBarcodeContent());
			if (isEMP) {
				mapElectronicMedicationPlanRecord(dpMedicationPlan);
			} else {
				mapMedicationPlanRecord(dpMedicationPlan);
			}
		} else {
			log.error("Ignore empty MedicationPlan record with dataRecordId {}", dpMedicationPlan.getDataRecordID());
		}
	}

	private void mapMedicationPlanRecord(DpMedicationPlan dpMedicationPlan) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.bmp.medicationplan", getVxPatientUid(),
				dpMedicationPlan.getDataRecordID());
		log.debug("Start transforming medicationPlan {}", dpMedicationPlan.getInstanceId());
		long time1 = System.currentTimeMillis();
		// The raw barcode list is passed in; splitting into pages happens inside
		// transformMedicationPlan.
		MedicationPlan plan = transformMedicationPlan(
				OfficeModel.getInstance(getCurrentInstitution().getVxInstitutionUid()).getPlatformShell(),
				dpMedicationPlan.getBarcodeContent());
		log.debug("transform medicationPlan took {} ms", (System.currentTimeMillis() - time1));
		MedicationPlanRecord medicationPlan = new MedicationPlanRecord(plan);

		if (DpDateTime.isNotEmpty(dpMedicationPlan.getValueDate())) {
			medicationPlan.setDate(dpMedicationPlan.getValueDate().getDateTime());
		}

		// The instance ID parsed from the plan is first checked against the upload's own ID. It is
		// copied to the upload only when the upload had none (null or empty), so an ID the upload
		// already carries is kept.
		dpMedicationPlan.validateInstanceId(medicationPlan.getInstanceId());
		if (StringUtils.isEmpty(dpMedicationPlan.getInstanceId())) {
			dpMedicationPlan.setInstanceId(medicationPlan.getInstanceId());
		}

		// An empty parsed instance ID leaves the record's external ID unset.
		if (StringUtils.isNotEmpty(medicationPlan.getInstanceId())) {
			mdmRecord.setExId(medicationPlan.getInstanceId());
		}

		// The uploader flag is a Boolean, and null counts as false. If the plan has no originator,
		// DpAuthor.mapAuthor builds one from the institution and the raw flag, null included.
		if (medicationPlan.getOriginator() != null) {
			// Einsender selber auf Institution umsetzen
			if (dpMedicationPlan.getCreatedByUploader() != null && dpMedicationPlan.getCreatedByUploader() == true) {
				medicationPlan.getOriginator().setRefParticipant(getCurrentInstitution().getVxInstitutionUid().toString());
			}
		} else {
			medicationPlan.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(),
					dpMedicationPlan.getCreatedByUploader()));
		}
		mdmRecord.setValue(medicationPlan);
	}

	/**
	 * Null or empty input skips the try block and reaches the final throw. Any exception from
	 * splitting, parsing or transforming is logged and rethrown as VALIDATION_ERROR that carries
	 * only the original message.
	 */
	public MedicationPlan transformMedicationPlan(final Shell shell, List<String> barcodes) throws ClientException {
		if (CollectionUtils.isNotEmpty(barcodes)) {
			try {
				List<String> barcodeContent = getBarcodeContent(barcodes);

				final MedicationPlanTransformer transformer = new MedicationPlanTransformer(shell, false);

				final UKFReader reader = new UKFReader();

				// The array is sized exactly, so toArray fills this array rather than allocating a
				// new one.
				String[] barcodeStrings = new String[barcodeContent.size()];
				long time1 = System.currentTimeMillis();
				final List<MP> mps = reader.parseUKF(barcodeContent.toArray(barcodeStrings));

				log.debug("parseUKF of medicationPlan  took {} ms", System.currentTimeMillis() - time1);
				// now transform
				long time2 = System.currentTimeMillis();
				final MedicationPlan medicationPlan = transformer.fromMPs(mps);

				log.debug("transform MPs of medicationPlan  took {} ms", System.currentTimeMillis() - time2);

				// The stored UKF is the page-split list, not the raw input: a single barcode
				// holding two MP pages is stored as two strings.
				medicationPlan.setUkf(barcodeContent);
				return medicationPlan;

			} catch (Exception exn) {
				log.error("Error while transforming MedicationPlan", exn);
				throw new ClientException(ClientErrorType.VALIDATION_ERROR, exn.getMessage());
			}
		}
		throw new ClientException(ClientErrorType.VALIDATION_ERROR,
				"Error while transforming medication plan because barcodeContet is null!!");
	}

	/**
	 * Performs the same steps as mapMedicationPlanRecord with the electronic record type,
	 * transformer and record class. A change to the instance-ID or originator rules has to be made
	 * in both methods to keep the paths alike.
	 */
	private void mapElectronicMedicationPlanRecord(DpMedicationPlan dpMedicationPlan) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.bmp.electronicmedicationplan", getVxPatientUid(),
				dpMedicationPlan.getDataRecordID());
		log.debug("Start transforming electronicMedicationPlan {}", dpMedicationPlan.getInstanceId());
		long time1 = System.currentTimeMillis();
		ElectronicMedicationPlan plan = transformElectronicMedicationPlan(
				OfficeModel.getInstance(getCurrentInstitution().getVxInstitutionUid()).getPlatformShell(),
				dpMedicationPlan.getBarcodeContent());
		log.debug("transform electronicMedicationPlan took {} ms", (System.currentTimeMillis() - time1));
		ElectronicMedicationPlanRecord medicationPlan = new ElectronicMedicationPlanRecord(plan);

		if (DpDateTime.isNotEmpty(dpMedicationPlan.getValueDate())) {
			medicationPlan.setDate(dpMedicationPlan.getValueDate().getDateTime());
		}

		dpMedicationPlan.validateInstanceId(medicationPlan.getInstanceId());
		if (StringUtils.isEmpty(dpMedicationPlan.getInstanceId())) {
			dpMedicationPlan.setInstanceId(medicationPlan.getInstanceId());
		}

		if (StringUtils.isNotEmpty(medicationPlan.getInstanceId())) {
			mdmRecord.setExId(medicationPlan.getInstanceId());
		}

		if (medicationPlan.getOriginator() != null) {
			// Einsender selber auf Institution umsetzen
			if (dpMedicationPlan.getCreatedByUploader() != null && dpMedicationPlan.getCreatedByUploader() == true) {
				medicationPlan.getOriginator().setRefParticipant(getCurrentInstitution().getVxInstitutionUid().toString());
			}
		} else {
			medicationPlan.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(),
					dpMedicationPlan.getCreatedByUploader()));
		}
		mdmRecord.setValue(medicationPlan);
	}

	/**
	 * Uses the same null, empty and exception handling as transformMedicationPlan, but builds the
	 * electronic transformer.
	 */
	public ElectronicMedicationPlan transformElectronicMedicationPlan(final Shell shell, List<String> barcodes)
			throws ClientException {
		if (CollectionUtils.isNotEmpty(barcodes)) {
			try {
				List<String> barcodeContent = getBarcodeContent(barcodes);

				final ElectronicMedicationPlanTransformer transformer = new ElectronicMedicationPlanTransformer(
						shell, true);

				final UKFReader reader = new UKFReader();

				String[] barcodeStrings = new String[barcodeContent.size()];
				long time1 = System.currentTimeMillis();
				final List<MP> mps = reader.parseUKF(barcodeContent.toArray(barcodeStrings));

				log.debug("parseUKF of electronicMedicationPlan  took {} ms", System.currentTimeMillis() - time1);
				// now transform
				long time2 = System.currentTimeMillis();
				final ElectronicMedicationPlan electronicMedicationPlan = transformer.fromMPs(mps);

				log.debug("transform MPs of electronicMedicationPlan  took {} ms", System.currentTimeMillis() - time2);

				electronicMedicationPlan.setUkf(barcodeContent);
				return electronicMedicationPlan;

			} catch (Exception exn) {
				log.error("Error while transforming MedicationPlan", exn);
				throw new ClientException(ClientErrorType.VALIDATION_ERROR, exn.getMessage());
			}
		}
		throw new ClientException(ClientErrorType.VALIDATION_ERROR,
				"Error while transforming electronic medication plan because barcodeContet is null!!");
	}

	/**
	 * The barcodes list must not be null, because its size is read first. A null element is
	 * trimmed to empty and yields no pages.
	 */
	public List<String> getBarcodeContent(List<String> barcodes) {
		List<String> barcodeContent = new ArrayList<String>(barcodes.size());
		for (String content : barcodes) {
			content = StringUtils.trimToEmpty(content);
			// Only one wrapper tag is removed at each end, matched case-insensitively. The "</MP>"
			// search below is case-sensitive.
			content = StringUtils.removeStartIgnoreCase(content, "<MPPages>");
			content = StringUtils.removeEndIgnoreCase(content, "</MPPages>");
			// split the content into one entry per page
			String attributToFind = "</MP>";
			// Example: "<MP>a</MP> <MP>b</MP>" first yields "<MP>a</MP>" and leaves " <MP>b</MP>".
			// The next pass trims that to "<MP>b</MP>" and leaves "", which ends the loop with two
			// pages.
			while (StringUtils.indexOf(content, attributToFind) != -1) {
				String contentPage = StringUtils.trimToEmpty(content);
				// The cut index is taken on the trimmed copy, so leading whitespace between pages
				// is dropped without shifting the cut.
				contentPage = StringUtils.substring(contentPage, 0, StringUtils.indexOf(contentPage, attributToFind)
						+ attributToFind.length());
				barcodeContent.add(contentPage);

				// Any text after the last "</MP>" is discarded once the loop ends.
				content = StringUtils.substringAfter(content, attributToFind);
			}
		}
		// If no input contained "</MP>", the original untrimmed strings are returned, wrapper tags
		// included.
		if (CollectionUtils.isEmpty(barcodeContent)) {
			barcodeContent.addAll(barcodes);
		}
		return barcodeContent;
	}

	/**
	 * Precondition: the list must be non-empty, since get(0) is read. The method returns true when
	 * the first string contains, in any letter case, a "<AMTS:MP" tag whose attributes before the
	 * next "<" include iv= with a quoted version of three single digits. For example, iv="1.2.3"
	 * matches, while iv="10.0.0" or a missing iv gives false.
	 */
	public static boolean determine_MP_Type(List<String> barcodeContent) {
		String ukf = barcodeContent.get(0);
		Pattern pattern = Pattern.compile("<AMTS:MP[^<]*\\s+iv=[\"'](\\d\\.\\d\\.\\d)[\"']", Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(ukf);
		return m.find();

	}
}
