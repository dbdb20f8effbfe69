package com.minetro.vitax.client.medical.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.util.JsonValidator;
import com.jalmenex.life.common.exceptions.ValidationException;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.minetro.vitax.client.data.platform.MdmUtils;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The check of an MDO value before upload (ClientAPI.mdmRecordUpload), for a record as the client builds it from BDT. */
class MdoUploadValidationTest {

	@Test
	void clientRecordsPassAndValuesOfTheWrongShapeAreRefused() throws Exception {
		JsonValidator validator = new JsonValidator(new Shell(new UrlConnectionExecutor(true)));
		DiagnosisRecord diagnosis = new DiagnosisRecord();
		diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry("G43.9", "Migräne", "ICD10"));
		// the record carries the client's own properties (objectType), which the platform class does not know
		validator.validate(com.jalmenex.life.jsonmapping.JsonMapper.toJson(com.jalmenex.life.jsonmapping.JsonMappingFactory.tolerantFactory(), diagnosis),
				"core.diagnosis");

		assertThrows(ValidationException.class, () -> validator.validate("{\"diagnosisCode\":[1,2]}", "core.diagnosis"));
		assertThrows(ValidationException.class, () -> validator.validate("[]", "core.diagnosis"));
	}

	@Test
	void anamnesisDetailsKeepDescriptionQuestionAndAnswer() {
		AnamnesisRecord anamnesis = new AnamnesisRecord();
		anamnesis.setDescription("Headache for a week");
		anamnesis.setQuestion("Do you smoke?");
		anamnesis.setAnswer("No");
		assertEquals(List.of("Headache for a week", "Do you smoke?", "No"),
				List.copyOf(anamnesis.getDetails(Locale.ENGLISH).values()));
	}
}
