/*
 * Fills a LaboratoryResult supplied by the caller from BDT lines of the 84xx family. The read
 * override returns null for each type it maps and returns any other line unchanged. Some fields
 * depend on line order: test name lines count only in a run or after 8410, and a unit applies only
 * directly after a value.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.LaboratoryResult;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.MdmUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmLaboratoryResultHandler extends BdtMdmRecordHandler {

    /**
     * This static logger, not the one passed to the constructor, records the ignored 8433 lines.
     */
    private final static Logger log = LoggerFactory.getLogger(MdmLaboratoryResultHandler.class);

    private final LaboratoryResult laboratoryResult;
    /**
     * Joda formatters are immutable, so one instance per handler is enough for parsing sample
     * dates.
     */
    private transient DateTimeFormatter ddMMyyyy = DateTimeFormat.forPattern("ddMMyyyy");

    public MdmLaboratoryResultHandler(VxBdtConverter converter,
                                      Institution currentInstitution,
                                      String patientUid,
                                      Date currentDate,
                                      Logger log,
                                      LaboratoryResult laboratoryResult) {

        super(converter, currentInstitution, patientUid, currentDate, log);
        this.laboratoryResult = laboratoryResult;
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {

        String content = line.getContent();
        switch (line.getType()) {
            // Auftrag, Laborauftrag, Laborbefund
            case 8411: {
                // For example, a 8411 line after 8410 is concatenated onto the test name, and so
                // is a second 8411 in a row. A 8411 after any other type is returned unhandled.
                if ((previousType == line.getType()) || (previousType == 8410)) {
                    this.laboratoryResult.setTestName(this.concat(laboratoryResult.getTestName(), content));
                } else {
                    return line;
                }
                break;
            }
            //Normwert Referenzwertmaß+Messwert
            case 8420: {
                // Each 8420 line replaces the whole value, dropping any unit set before it.
                this.laboratoryResult.setResultValue(MdmUtils.createUnitValue(content, null));
                break;
            }
            //Einheit
            case 8421: {
                // The unit is set only when the directly preceding line was a 8420 value that
                // produced a value object. Otherwise it is dropped.
                if ((previousType == 8420) && (this.laboratoryResult.getResultValue() != null)) {
                    this.laboratoryResult.getResultValue().setUnit(content);
                }
                break;
            }
            //Status (n, nicht pathologisch; l, pathologisch nieder; h, pathologisch hoch; p, patholoisch; p+Kleinbuchstabe, Therapieeinstellung
            case 8422: {
                this.laboratoryResult.setThresholdIndicator(content);
                break;
            }
            //Datum Testperiode (DDMMYYYY)
            case 8432: {
                // The content must be eight digits giving day, month and four-digit year. Other
                // text makes Joda throw IllegalArgumentException, not ParseException.
                this.laboratoryResult.setSampleDate(LocalDate.parse(content, ddMMyyyy));
                break;
            }
            // Uhrzeit sampleDateTime
            case 8433: {
                log.warn("Ignore Bdt line number {} (sampleDateTime: here time)", 8433);
                break;
            }
            //Standardtext
            case 8460: {
                this.laboratoryResult.setStandardValueText(this.concat(laboratoryResult.getStandardValueText(), content));
                break;
            }
            //Kleinster Normwert
            case 8461: {
                // Minimum and maximum replace earlier values, while the standard text and result
                // text are concatenated.
                this.laboratoryResult.setStandardValueMin(content);
                break;
            }
            //Größter Normwert
            case 8462: {
                this.laboratoryResult.setStandardValueMax(content);
                break;
            }
            //Befundtext, Metadaten Freitext
            case 8480: {
                this.laboratoryResult.setResultText(this.concat(laboratoryResult.getResultText(), content));
                break;
            }
            default:
                return line;
        }
        return null;
    }

}
