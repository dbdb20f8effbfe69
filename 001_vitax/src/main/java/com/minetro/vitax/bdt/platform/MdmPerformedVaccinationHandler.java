/*
 * Fills an Immunization supplied by the caller from BDT lines. Vaccine text, lot number and
 * immunity type lines are treated as handled and return null, while any other line is returned
 * unchanged.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.Immunization;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.MdmUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;

public class MdmPerformedVaccinationHandler extends BdtMdmRecordHandler {


	private final Immunization performedVaccination;

	public MdmPerformedVaccinationHandler(VxBdtConverter converter,
										Institution currentInstitution,
										String patientUid,
										Date currentDate,
										Logger log,
										Immunization performedVaccination) {
		super(converter, currentInstitution, patientUid, currentDate, log);
		this.performedVaccination = performedVaccination;
	}

	@Override
	protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {

		String content = line.getContent();
		switch (line.getType()) {
			// Impfungdurchgeführt
			case 3771:{
				// Each 3771 line builds a new coded entry from the text alone, so a later line
				// replaces the vaccine instead of extending it.
				this.performedVaccination.setVaccine(MdmUtils.createCodedEntry(null,content,null));
				break;
			}
			//Batchnummer
			case 3772:{
				// The lot number is also replaced by the latest line.
				this.performedVaccination.setLotNumber(content);
				break;
			}
			//Immunitätstyp
			case 3788:{
				//@todo: wie wird Immunitätstyp abgebildet?
				break;
			}
			default:
				return line;
		}
		return null;
	}

}
