/*
 * Static helpers that build MDM CodedEntry and UnitValue objects from plain strings and pick
 * values out of coded entries. createCodedEntry returns null when neither text nor code is
 * present, and the six-argument overload builds on it, adding catalog fields only when an entry
 * exists. The two determine methods prefer the information source over the parameter code.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.UnitValue;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmUtils {

	private static final Logger log = LoggerFactory.getLogger(MdmUtils.class);

	public static CodedEntry createCodedEntry(String code, String text, String codingSystem) {

		CodedEntry codedEntry = new CodedEntry();
		codedEntry.setCode(code);
		codedEntry.setDescription(text);
		codedEntry.setCatalogName(codingSystem);

		// Description falls back to the code; if both are empty the entry is dropped and null
		// returned, so callers must handle null.
		if (StringUtils.isEmpty(codedEntry.getDescription())) {
			codedEntry.setDescription(codedEntry.getCode());
		}

		if (StringUtils.isEmpty(codedEntry.getDescription())) {
			return null;
		}

		return codedEntry;
	}

	public static CodedEntry createCodedEntry(String code, String text, String codingSystem, String catalogVersion,
			String catalogOid, String codeText) {

		CodedEntry codedEntry = createCodedEntry(code, text, codingSystem);
		if (codedEntry != null) {
			codedEntry.setCatalogVersion(catalogVersion);
			codedEntry.setCatalogOid(catalogOid);
			codedEntry.setCodeText(codeText);
		}

		return codedEntry;
	}

	public static UnitValue createUnitValue(String text, String unit) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}

		UnitValue unitValue = new UnitValue();
		unitValue.setValueText(text);
		unitValue.setUnit(unit);
		try {
			// Commas become dots before parsing, so "3,5" gives 3.5; text that still doesn't
			// parse, such as "n/a", keeps valueText and unit with the value left unset.
			unitValue.setValue(new BigDecimal(text.replaceAll(",", ".")));
		} catch (NumberFormatException exn) {
			log.warn("Couldn't convert value ({}) to BigDecimal.", text);
		}
		return unitValue;
	}


	public static boolean hasValue(BigDecimal value) {
		// compareTo ignores scale, so 0.00 counts as zero just like 0.
		return value != null && value.compareTo(BigDecimal.ZERO) != 0;
	}

	public boolean hasValue(Float value) {
		return (value != null && value > 0);
	}

	public static String determineCatalogVersion(CodedEntry informationSource, CodedEntry parameterCode) {
		if (informationSource != null) {
			// parameterCode is consulted only when informationSource is null; an informationSource
			// without a version gives its catalog name instead.
			return StringUtils.isNotEmpty(informationSource.getCatalogVersion()) ?
					informationSource.getCatalogVersion() : informationSource.getCatalogName();
		} else if (parameterCode != null) {
			return StringUtils.isNotEmpty(parameterCode.getCatalogVersion()) ?
					parameterCode.getCatalogVersion() : parameterCode.getCatalogName();
		}
		return null;
	}

	public static String determineInformationSource(CodedEntry informationSource, CodedEntry parameterCode) {
		if (informationSource != null) {
			return StringUtils.isNotEmpty(informationSource.getCode()) ?
					informationSource.getCode() : informationSource.getDescription();
		} else if (parameterCode != null) {
			return StringUtils.isNotEmpty(parameterCode.getCatalogName()) ?
					parameterCode.getCatalogName() : parameterCode.getDescription();
		}
		return null;
	}

}
