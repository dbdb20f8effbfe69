/*
 * Fills a Medication supplied by the caller from BDT lines for drug, ingredients, dosage and
 * comment. The read override returns null for each type it maps, including a few it only logs, and
 * returns any other line unchanged. Parts of the medication are created on first use. Several
 * coded entries are shared between line types, so PZN and text, or package code and package text,
 * may arrive in either order.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.Ingredient;
import com.jalmenex.life.mdm.core.Medication;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.MdmUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmMedicationHandler extends BdtMdmRecordHandler {

	private final static Logger log = LoggerFactory.getLogger(MdmMedicationHandler.class);

	private final Medication medication;

	public MdmMedicationHandler(VxBdtConverter converter,
			Institution currentInstitution,
			String patientUid,
			Date currentDate,
			Logger log,
			Medication medication) {
		super(converter, currentInstitution, patientUid, currentDate, log);
		this.medication = medication;
		// A Drug is guaranteed here so that every case below can call getDrug() without a null
		// check.
		if(this.medication.getDrug() == null){
			this.medication.setDrug(new Drug());
		}
	}

	@Override
	protected BdtLine read(BdtStream in,BdtLine line, int previousType) throws ParseException, IOException {

		String content = line.getContent();
		switch (line.getType()) {
			//Medikationstext
			case 3652:{
				// Only a run of 3652 lines counts. The first accepted line creates the drug code
				// with its text, and later ones are concatenated onto the description.
				if(line.getType() == previousType){
					if(this.medication.getDrug().getCode() == null){
						this.medication.getDrug().setCode(MdmUtils.createCodedEntry(null, content, null));
					}else{
						this.medication.getDrug().getCode().setDescription(this.concat(this.medication.getDrug().getCode().getDescription(),content));
					}
				}else{
					return line;
				}
				break;
			}
			//Wirkstoff
			case 3782:{
				if(this.medication.getDrug().getIngredients() == null){
					this.medication.getDrug().setIngredients(new ArrayList<Ingredient>());
				}
				// Each 3782 line adds a new ingredient, and duplicates are kept.
				Ingredient ingredient = new Ingredient();
				ingredient.setSubstance(MdmUtils.createCodedEntry(null, content, null));
				this.medication.getDrug().getIngredients().add(ingredient);
				break;
			}

			//Pharmazeutischer Bestellidentifikator (PZN)
			case 6206:{
				this.updateByPzn(content, this.medication);
				break;
			}
			//Hersteller
			case 6207: {
				this.medication.getDrug().setProducer(content);
				break;
			}
			//Packungsgrößencode Freitext (Wertebereich siehe [4], 3.3 Tabelle 13).
			case 6208: {
				if(this.medication.getDrug().getDosageForm() == null){
					this.medication.getDrug().setDosageForm(MdmUtils.createCodedEntry(null, content, null));
				}else{
					// Package text and package code (6217) share the dosage-form entry; this case
					// replaces only its description.
					this.medication.getDrug().getDosageForm().setDescription(content);
				}
				break;
			}

			//Wert (einer Dosierempfehlung)
			case 6209:{
				if(this.medication.getDosage() == null){
					this.medication.setDosage(new Dosage());
				}

				// A later 6209 line replaces only the value text, keeping any unit already set.
				if(this.medication.getDosage().getAmount() == null){
					this.medication.getDosage().setAmount(MdmUtils.createUnitValue(content, null));
				}else{
					this.medication.getDosage().getAmount().setValueText(content);
				}

				break;
			}
			//Freier Medikamententext
			case 6210:{
				// Free text creates a drug code only when none exists. If a PZN or 3652 text came
				// first, this content is dropped.
				if(previousType == line.getType()){
					if(this.medication.getDrug().getCode() == null){
						this.medication.getDrug().setCode(MdmUtils.createCodedEntry(null,content,null));
					}
				}else{
					return line;
				}
				break;
			}
			//Einheit (einer Dosierempfehlung)
			case 6212: {
				// The unit applies only directly after a 6209 value that produced an amount.
				if(((previousType == 6209) && (this.medication.getDosage() != null))&&(this.medication.getDosage().getAmount()!=null)){
					this.medication.getDosage().getAmount().setUnit(content);
				}
				break;
			}

			//Einnahmefrequenz (Zahl)
			case 6214:{
				if(this.medication.getDosage() == null){
					this.medication.setDosage(new Dosage());
				}
				try {
					this.medication.getDosage().setIntervalNumber(new BigDecimal(content));
				} catch (NumberFormatException e) {
					ParseException pe = new ParseException("Invalid frequency in Bdt line " + line.getType() + ": " + content, 0);
					pe.initCause(e);
					throw pe;
				}
				break;
			}
			//Medikamentenart bzw. Medical Aid Type
			case 6216: {
				log.warn("Ignore Bdt line number {} (MedicalAid)",line.getType());
				break;
			}
			//Packungsgrößencode
			case 6217: {
				if(this.medication.getDrug().getDosageForm() == null){
					this.medication.getDrug().setDosageForm(MdmUtils.createCodedEntry(content, null, null));
				}else{
					this.medication.getDrug().getDosageForm().setCode(content);
				}
				break;
			}
			//Medikamentenanwendung
			case 6218:{
				if(this.medication.getDosage() == null){
					this.medication.setDosage(new Dosage());
				}
				// Each 6218 line replaces the dosage description.
				this.medication.getDosage().setDescription(content);
				break;
			}

			//Anwendungshinweis, Eingabe
			case 6219: {
                // Comments are concatenated, so hints spread over several lines are kept.
                this.medication.setComment(this.concat(this.medication.getComment(), content));
                break;
            }
			case 6431:{
				// AutIdem: si = Freigegeben (Substitution von Medikamenten ist erlaubt). no = Gesperrt (Substitution von Medikamenten ist nicht erlaubt).
				log.warn("Ignore Bdt line number {} (AutIdem)",line.getType());
				// Like 6216, AutIdem is consumed and logged without being stored.
				break;
			}

			default:
				return line;
		}
		return null;
	}

	/**
	 * A PZN sets the code and catalog on an existing drug code, keeping any description from text
	 * lines. If there is no drug code, it creates a new entry.
	 */
	private void updateByPzn(String content,Medication medication) {
		if(medication.getDrug().getCode() == null){
			medication.getDrug().setCode(MdmUtils.createCodedEntry(content, null, "PZN"));
		}else{
			medication.getDrug().getCode().setCode(content);
			medication.getDrug().getCode().setCatalogName("PZN");
		}
	}

}
