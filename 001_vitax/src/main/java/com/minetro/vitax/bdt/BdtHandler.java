/*
 * Reads one treatment day from a BDT stream and stores the health insurance numbers it finds on
 * the converter's patient. The public read pulls lines from BdtStream, passes over 3000 and 8100
 * lines and returns at an 8000 line. Every other line goes to the overridable per-line read, which
 * may hand back a line it read ahead so that line is handled next. Helpers parse dates, join texts
 * and map BDT line types to medical content categories. The patient and attachment search path
 * both come from the shared VxBdtConverter.
 */
package com.minetro.vitax.bdt;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.client.AbstractMedicalHandler;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.medical.api.MedicalContentType;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdtHandler extends AbstractMedicalHandler {
	private final static Logger log = LoggerFactory.getLogger(BdtHandler.class);

	private final VxBdtConverter converter;

	public BdtHandler(VxBdtConverter converter, final Institution currentInstitution, Date currentDate,
			final Contact originator) {
		super(currentInstitution, currentDate, originator);
		this.converter = converter;
	}

	public BdtHandler(VxBdtConverter converter, final Institution currentInstitution, final String vxPatientUid,
			Date currentDate, Logger log) {
		super(currentInstitution, vxPatientUid, currentDate);
		this.converter = converter;
	}

	protected Patient getPatient() {
		return converter.getPatient();
	}

	protected File[] getAttachmentPath() {
		return converter.getSearchPath();
	}

	@Override
	protected void addMedical(final MDO medical) {
		// do nothing
	}
	
	/**
	 * Returning null tells the caller the line was consumed; a subclass may instead return a line
	 * it read ahead from in, and the public read handles that line next without reading a new one.
	 * Unknown types are logged with the simple class name.
	 */
	protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {
		switch (line.getType()) {
		case 4104:
			getPatient().setHealthInsuranceNumber(line.getContent());
			break;
		case 4111:
			getPatient().setRegionalHealthInsuranceNumber(line.getContent());
			break;
		default:
			log.warn(
					"{}: Ignoring {} = {}", //$NON-NLS-1$
					new Object[] { getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1),
							line.getType(), line.getContent() });
		}
		return null;
	}

	/**
	 * Returns the 8000 line that ends a treatment day, or null when the stream ends. If the
	 * per-line read hands back the very line it was given, that line is returned at once, which
	 * stops an endless inner loop.
	 */
	public final BdtLine read(BdtStream in, int previousType) throws IOException, ParseException {
		BdtLine line;
		while ((line = in.read()) != null) {
			BdtLine pendingLine = null;
			do {
				if (pendingLine == line) {
					// loop
					return line;
				}
				if (pendingLine != null) {
					line = pendingLine;
				}
				switch (line.getType()) {
				case 3000:
					// older bdt's indeed have patient identifier data follow to refer to the 
					// patient the treatment is for. So this data has to be consumed - even if just 
					// regarded as dummy
					previousType = line.getType();
					pendingLine = null;
					break;
				
				
				case 8000: // end of BDT treatment day
					return line;

				case 8100: // end of BDT file
					previousType = line.getType();
					pendingLine = null;
					break;

				default:
					pendingLine = read(in, line, previousType);
					// previousType advances only for a consumed line; a returned look-ahead line
					// is processed with the previous type still in place.
					if (pendingLine == null) {
						previousType = line.getType();
					}
				}
			} while (pendingLine != null);
		}
		
		return null; // end of stream reached
	}

	/**
	 * Parses content from begin up to end with the given pattern, so format ddMMyyyy with content
	 * 01021990xx, begin 0 and end 8 gives 1 February 1990. A string that is too short or does not
	 * parse gives null instead of an exception.
	 */
	protected Calendar str2Date(String format, String content, int begin, int end) {
		try {
			return parseDate(format, content.substring(begin, end));
		} catch (final ParseException exn) {
		} catch (final StringIndexOutOfBoundsException exn) {
		}
		return null;
	}

	private Calendar parseDate(final String format, final String content) throws ParseException {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(format).parse(content));
			return c;
		} catch (final ParseException exn) {
			return null;
		}
	}

	public VxBdtConverter getConverter() {
		return converter;
	}

	/**
	 * Joins the two texts with a space and a newline between them; an empty or null side returns
	 * the other side unchanged, so concat(null, null) returns null.
	 */
	protected String concat(String a, String b) {
		if ((a == null) || a.isEmpty())
			return b;
		if ((b == null) || b.isEmpty())
			return a;

		StringBuilder s = new StringBuilder(a);
		s.append(" \n"); //$NON-NLS-1$
		s.append(b);
		return s.toString();
	}

	/**
	 * Filled lazily, so getCategoryNames returns null until initCategorieNames or getCategories
	 * has run.
	 */
	private static Map<Integer, MedicalContentType> categoryNames = null;

	/**
	 * Builds a fresh inverse map on each call; each content type occurs once in the table, so
	 * inverting it loses no entry.
	 */
	public static Map<MedicalContentType, Integer> getCategories() {
		initCategorieNames();
		final Map<MedicalContentType, Integer> categories = new HashMap<>();
		for (final Integer bdtLineType : categoryNames.keySet()) {
			categories.put(categoryNames.get(bdtLineType), bdtLineType);
		}
		return categories;
	}

	protected static void initCategorieNames() {
		if (categoryNames == null) {
			categoryNames = new HashMap<>();
			categoryNames.put(3654, MedicalContentType.RISK_FACTOR);
			categoryNames.put(3656, MedicalContentType.ALLERGY);
			categoryNames.put(3658, MedicalContentType.ACCIDENT);
			categoryNames.put(3660, MedicalContentType.SURGERY);
			categoryNames.put(3662, MedicalContentType.ANAMNESIS);
			categoryNames.put(3664, MedicalContentType.NUMBER_OF_CHILDBIRTH);
			categoryNames.put(3666, MedicalContentType.NUMBER_OF_CHILDREN);
			categoryNames.put(3668, MedicalContentType.NUMBER_OF_PREGNANCIES);
			categoryNames.put(3670, MedicalContentType.PERMANENT_TREATMENT);
			categoryNames.put(3745, MedicalContentType.BLOOD_TYPE);
			categoryNames.put(6220, MedicalContentType.FINDINGS);
			categoryNames.put(6221, MedicalContentType.FOREIGN_FINDINGS);
			categoryNames.put(6222, MedicalContentType.LABORATORY_FINDINGS);
			categoryNames.put(6225, MedicalContentType.XRAY_FINDINGS);
			categoryNames.put(6230, MedicalContentType.BLOOD_PRESSURE);
			categoryNames.put(6240, MedicalContentType.SYMPTOMS);
			categoryNames.put(6260, MedicalContentType.TREATMENT);
			categoryNames.put(6265, MedicalContentType.PHYSICAL_TREATMENT); 
			categoryNames.put(6280, MedicalContentType.REFERRAL);
			categoryNames.put(6205, MedicalContentType.DIAGNOSIS);
		}
	}

	public static Map<Integer, MedicalContentType> getCategoryNames() {
		return categoryNames;
	}

}
