/*
 * Represents a patient-record document attachment. It reads file bytes from disk, works out and
 * checks their MIME type, and can sniff XML or JSON content to reclassify the category. The
 * category string in turn drives getObjectType. For that reason parseXml and parseJson only have
 * an effect after loadContent has set the content and MIME type. The short description and the
 * details join description, comment, name, size and metadata for display.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.jsonmapping.JsonMapper;
import com.jalmenex.life.mdm.core.Document;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.xml.AbstractHandler;
import com.minetro.vitax.xml.XMLReader;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import eu.medsea.util.MimeUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocumentRecord extends Document implements IMdmAttachmentRecord {

	private static final Logger log = LoggerFactory.getLogger(DocumentRecord.class);

	static {
		// mime-util reports an unrecognised type as application/octet-stream unless told otherwise.
		MimeUtil.setUnknownMimeType("application/x-unknown-mime-type");
	}

	private static final long serialVersionUID = 8450380490809460725L;

	@Override
	public String getObjectType() {
		// UNKNOWN is the result both for an empty category and for a category that names no
		// MedicalContentType constant. The parse methods below store constant names here.
		String result = MedicalContentType.UNKNOWN.getLabel();
		
		// Parse Category into MedicalContentType if possible
		if (!StringTools.isEmpty(getCategory())) {
			try {
				MedicalContentType medicalContentType = MedicalContentType.valueOf(getCategory());
				result = medicalContentType.getLabel();
			} catch (IllegalArgumentException e) {
				// not a MedicalContentType, so the UNKNOWN label is returned
			}
		}

		return result;
	}
	
	@Override
	public String getShortDescription(Locale locale) {
		// For example, description "Lab report" and name "scan.pdf" give "Lab report (scan.pdf)".
		// With no description, the comment takes its place. If both are empty, only the name is
		// shown. If nothing is set, the result is an empty string.
		String description = getDescription();
		if (StringTools.isEmpty(description)) {
			description = getComment();
		}
		if (StringUtils.isNotEmpty(getName())) {
			if (StringTools.isEmpty(description)) {
				description = getName();
			} else {
				description += " (" + getName() + ")";
			}
		}
		
		if (StringTools.isEmpty(description)) description=""; 
		
		return description;
	}

	@Override
	public Map<String, String> getDetails(Locale locale) {

		LocalizingMap details = new LocalizingMap(locale);

		details.put(MedicalLabel.DOCUMENT_NAME, getName());
		if (getContentSize() != null) {
			// Integer division truncates. For example, 500 bytes shows as 500 with the byte label,
			// 1500 shows as 1 with the KB label, 2048 as 2 KB, and a size of 0 or less uses the
			// empty-size label with the raw value.
			int kbSize = 0;
			if (getContentSize().intValue() >= 1024) {
				kbSize = getContentSize().intValue() / 1024;
			}
			MedicalLabel label;
			if (getContentSize().intValue() > 0) {
				label = (kbSize > 0) ? MedicalLabel.COMMON_KB_SIZE : MedicalLabel.COMMON_BYTE_SIZE;
			} else {
				label = MedicalLabel.COMMON_BYTE_SIZE_EMPTY;
			}
			details.put(MedicalLabel.DOCUMENT_SIZE, Localizer.format(locale, label,
					Integer.valueOf((kbSize > 0) ? kbSize : getContentSize().intValue())));
		}
		details.put(MedicalLabel.COMMON_MODIFIED_DATE, getModified());
		details.put(MedicalLabel.DOCUMENT_DESCRIPTION, getDescription());
		details.put(MedicalLabel.COMMON_COMMENT, getComment());
		details.put(MedicalLabel.DOCUMENT_MIMETYPE, getMimetype());

		return details;
	}

	@Override
	public DateTime getValueDate() {
		return getDate();
	}
	
	@Override
	public boolean containsDocument() {
		return true;
	}

	@Override
	public MDO getDocument() {
		return null;
	}	
	
	@Override
	public List<MDO> containsMultipleDocuments() {
		return null;
	}
	
	@Override
	public String toString() {
		return getShortDescription(Locale.getDefault());
	}

	/**
	 * checks if filename is allowed and (if so) sets content and mime type.
	 * @param filepath 
	 * @param filename
	 * @param deleteFile whether the file is deleted after reading
	 * @throws IOException 
	 */
	public void loadContent(String filepath, String filename, boolean deleteFile) throws IOException {
		File f = null;

		// The empty-name check runs before the File is built, so only filepath may be null.
		// File(String, String) then resolves the filename alone.
		if (StringUtils.isEmpty(filename)) {
			throw new IOException("Illegal file name: " + filename + " or file path: " + filepath
					+ ". Could not upload this file to patient's health record!");
		}
		File file = new File(filepath, filename);
		// Only an existing regular file is read. A directory or a missing path ends in the
		// not-found exception below.
		if (file.isFile()) {
			f = file;
		}

		if (f != null) {
			// The content is set before the MIME type is worked out. The file is deleted only
			// after both steps, so if readFile throws, the file is kept.
			setContent(readFile(f));
			determineMimeType(f);
			if (deleteFile) {
				f.delete();
			}
		} else {
			throw new IOException("File " + filename + " not found in: " + filepath
					+ ". Could not upload this file to patient's health record!");
		}
	}

	/**
	 * Determines the mime type for given file.
	 * @param f
	 */
	public void determineMimeType(File f) {
		try {
			// The sniffed type replaces the stored one unless detection returned the unknown
			// marker set in the static block while a type is already stored, so an earlier known
			// type survives an unrecognised file. Any exception leaves the stored value unchanged.
			String magicMimeFile = MimeUtil.getMimeType(f);
			if (!magicMimeFile.equals("application/x-unknown-mime-type") ||
			    StringTools.isEmpty(getMimetype())) {
				setMimetype(magicMimeFile);
			}
		} catch (Exception e) {
			//nothing to do mimetype is not set and will remain empty 
		}
	}
	
	/**
	 * Checks if DocumentRecord has an allowed mime type. If not throws an exception.
	 * @return
	 * @throws IOException
	 */
	public boolean checkValidMimeType() throws IOException {
		List<String> validMimeTypes = getValidPatientRecordMimeTypes();
		// The comparison ignores case. The method returns true or throws: a miss raises an
		// IOException naming the file and its type.
		for (String validMimeType : validMimeTypes) {
			if (StringUtils.equalsIgnoreCase(validMimeType, getMimetype())) {
				return true;
			}
		}
		throw new IOException("File " + getName() + ": Forbidden MimeType " + getMimetype() +"!");
	}
	
	public List<String> getValidPatientRecordMimeTypes() {
		List<String> validMimeTypes = OfficeModel.getInstance(null).getDialogService().getValidMimeTypesForAttachments();
		// The configured attachment types are extended with the XML and JSON types that parseXml
		// and parseJson can reclassify.
		validMimeTypes.add("application/xml");
		validMimeTypes.add("text/xml");
		validMimeTypes.add("application/json");
		return validMimeTypes;
	}	

	public static byte[] readFile(File f) throws IOException {
		// The buffer is sized from the file length. readFully fills it completely or throws
		// EOFException if fewer bytes can be read.
		byte[] data = new byte[(int) f.length()];

		FileInputStream in = null;
		DataInputStream dataInputStream = null;
		try {
			in = new FileInputStream(f);

			dataInputStream = new DataInputStream(in);
			dataInputStream.readFully(data);
		} finally {
			if (dataInputStream != null) {
				dataInputStream.close();
			}
			if (in != null) {
				in.close();
			}
		}
		return data;
	}
	
	public void parseXml() {
		//check if file type is xml
		if (getContent() != null && !StringTools.isEmpty(getMimetype())
				&& getMimetype().toLowerCase().endsWith("xml")) {
			
			try {
				// A single in-memory stream serves every check. ByteArrayInputStream.reset returns
				// to the start because no mark was set. The checks run in order and stop at the
				// first one that sets the category: first the ifox element, then the amts
				// interaction check.
				ByteArrayInputStream in = new ByteArrayInputStream(getContent());
				XMLReader r = new XMLReader(false);
				// checks for ifox
				parseIfox(r, in, "ifoxCheck", MedicalContentType.AMTS_CHECK_RESULT);
				if (!MedicalContentType.AMTS_CHECK_RESULT.name().equalsIgnoreCase(getCategory())) {
					//checks for abda cave checks
					in.reset();
					parseABDA_Check(r, in, "amts", MedicalContentType.ABDA_CAVE_CHECK_RESULT);
					if (!MedicalContentType.ABDA_CAVE_CHECK_RESULT.name().equalsIgnoreCase(getCategory())) {
						//Add here if more checks need to be performed.
						in.reset();
					}
				}
				in.close();
			} catch (IOException e) {
				// On a parse failure only a debug line is logged, and the category stays as it
				// was.
				log.debug("xml parse eception {} - {}", getName(), e.getCause());
			}
		}
	}
	
	private void parseABDA_Check(final XMLReader r, ByteArrayInputStream in, final String elementName,
			final MedicalContentType newContentType) throws IOException {
		try {
			// The stack is pushed and never popped, so it is empty only at the first element. The
			// interaction-check tag therefore reclassifies the document only when it is not the
			// document's first element.
			final Stack<String> eleStack = new Stack<String>();
			r.parse(in, new AbstractHandler(elementName) {

				@Override
				protected void start(String tagname, Attributes atts) throws SAXException {
					// <amts>
					// <interaktionscheck
					if (!eleStack.isEmpty() && tagname.equalsIgnoreCase("interaktionscheck")) {
						setCategory(newContentType.name());
					}
					eleStack.push(tagname);
				}
			});
		} catch (IOException e) {
			log.debug("xml parse eception {} - {}", getName(), e.getCause());
		}
	}

	private void parseIfox(final XMLReader r, ByteArrayInputStream in, final String elementName,
			final MedicalContentType newContentType) throws IOException {
		try {
			r.parse(in, new AbstractHandler(elementName) {

				@Override
				protected void start(String tagname, Attributes atts) throws SAXException {
					// An element with the given name at any depth reclassifies the document.
					if (tagname.equalsIgnoreCase(elementName)) {
						setCategory(newContentType.name());
					}
				}
			});
		} catch (IOException e) {
			log.debug("xml parse exception {} - {}", getName(), e.getCause());
		}
	}

	public void parseJson() {
		if (getContent() != null && !StringTools.isEmpty(getMimetype())) {
			// The whole content is decoded as UTF-8 and lowercased before parsing, so keys written
			// as Action or PAYLOAD also match the lookups below.
			final String jsonStr = StringUtils.lowerCase(new String(getContent(),Charset.forName("UTF-8")));
			if (getMimetype().toLowerCase().endsWith("json")) {
				try {
					Object raw = JsonMapper.rawFromJson(new JsonFactory(), jsonStr);
					if (!(raw instanceof ObjectNode)) {
						log.debug("Json document is not a json object.");
						return;
					}
					ObjectNode node = (ObjectNode) raw;
					JsonNode action = node.get("action");
					JsonNode payload = node.get("payload");
					// Both keys must be present, but only the action value is inspected. The
					// payload only has to exist.
					if (action != null && payload != null) {
						// action.toString gives the node's JSON text, so the surrounding quotes
						// are stripped before the ifox prefix test. For example, "ifoxrequest" in
						// quotes becomes ifoxrequest and matches.
						String actionStr = StringUtils.trim(action.toString());
						actionStr = StringUtils.remove(actionStr, "\"");
						if (StringUtils.startsWithIgnoreCase(actionStr, "ifox")) {
							setCategory(MedicalContentType.AMTS_CHECK_RESULT.name());
						}else{
							log.debug("Json document is not an ifox document.");
						}
					}else{
						log.debug("Json document does not contain an action or/and payload value to start parsing to ifox.");
					}

				}catch (IOException exn) {
					log.error("Error when trying to parse the Json document!",exn);
				}
			}
		}
	}
}
