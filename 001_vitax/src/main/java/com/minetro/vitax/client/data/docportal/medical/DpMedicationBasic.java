package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.Ingredient;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.i18n.WeekDay;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is used to transfer data with Doc Portal. 
 * 
 */
public abstract class DpMedicationBasic extends DpMedicalData {

  /********************************************************************
   * Constance declaration
   ********************************************************************/

  /** Logger */
  private static final Logger log = LoggerFactory.getLogger(DpMedicationBasic.class);

  /**
   * Changing this breaks deserialization of instances serialized with the current value.
   */
  private static final long serialVersionUID = -3225350868392409875L;

  /********************************************************************
   * Instance members
   ********************************************************************/


  public DpMedicationBasic(HostActionType hostactionType) {
    super(hostactionType);
  }


  public DpMedicationBasic(ObjectstateObject data, HostActionType hostActionType) throws ClientException {
    super(hostActionType);

  }


  public DpMedicationBasic(OnlyOutgoingActionType onlyOutgoingActionType) {
    super(onlyOutgoingActionType);
  }


  /**
   * The deprecated date is still read by getTreatmentDate as the second choice after created.
   */
  @Deprecated
  @DpName
  private DpDateTime date = new DpDateTime();

  @DpName
  private DpDateTime created = new DpDateTime();

  @DpName(scanable = false)
  private DpDateTime valueDate = new DpDateTime();

  @DpName
  private String prodCodingSystem;

  @DpName
  private String prodCode;

  @DpName
  private String prodName;

  @DpName
  private String dosageFormName;

  @DpName
  private String dosageFormCode;

  @DpName
  private String amount;

  @DpName
  private String typeOfAmount;

  /**
   * This holds all substance names joined with ";" but is transferred under the singular name
   * "substName".
   */
  @DpName(name = "substName")
  private String substNames;

  /**
   * ATC codes are kept as a list with one entry per code, unlike the ";"-joined substance and
   * route fields.
   */
  @DpName(name = "atcCode", elementType = String.class)
  private List<String> atcCodes;

  @DpName
  private String atcCodingSystem;
  
  @DpName
  private String atcCodingSystemOID;

  /**
   * ATC names are filled independently of atcCodes, so the two lists need not have the same
   * length.
   */
  @DpName(name = "atcName", elementType = String.class)
  private List<String> atcNames;

  @DpName
  private Integer intervalNumber;

  /**
   * This holds hours that are not a whole number of days. Whole days are stored in longInterval
   * instead.
   */
  @DpName
  private String intervalTime;

  /**
   * This holds either weekday names joined with ";" or a day count derived from the interval time,
   * never both from one call.
   */
  @DpName
  private String longInterval;

  @DpName
  private String singleDosesEvening;

  @DpName
  private String singleDosesLunchtime;

  @DpName
  private String singleDosesNight;

  @DpName
  private String singleDosesMorning;

  @DpName
  private String singleDosesForenoon;

  @DpName
  private String singleDosesAfternoon;

  @DpName
  private String singleDosesPerInterval;

  @DpName
  private String singleDoseUnit;

  @DpName
  private String singleDoseValue;

  @DpName
  private String singleDosesText;

  /**
   * The deprecated single unit is still read as a fallback by getStrengthUnits and must not be
   * removed while that fallback exists.
   */
  @Deprecated
  @DpName(scanable = false)
  private String strengthUnit;

  /**
   * This holds one unit per ingredient strength, joined with ";", in the same order as
   * strengthValues.
   */
  @DpName
  private String strengthUnits;

  /**
   * This holds one value per ingredient strength, joined with ";", and is transferred as
   * "strengthValue".
   */
  @DpName(name = "strengthValue")
  private String strengthValues;

  /**
   * This holds substance codes joined with ";" and is transferred as "substCode".
   */
  @DpName(name = "substCode")
  private String substCodes;

  @DpName
  private String substCodingSystem;

  @DpName
  private String substCodingSystemCatalogVersion;
  
  @DpName
  private String substCodingSystemOID;

  @DpName
  private String roaCode;

  @DpName
  private String roaName;

  @DpName
  private String roaCodingSystem;
  
  @DpName
  private String roaCodingSystemOID;

  @DpName
  private String roaCodingSystemCatalogVersion;
  
  @DpName
  private String atcCodingSystemCatalogVersion;
  
  @DpName(scanable = false)
  private Boolean onDemand;

  /*
   * (non-Javadoc)
   * 
   * @see com.minetro.vitax.client.data.docportal.medical.DpMedicalData#toMdmRecordData(com.minetro.docportal.jdpconnect.ObjectstateObject,
   *      com.minetro.vitax.client.data.Institution, java.lang.String,
   *      com.minetro.vitax.client.medical.api.MdmRecordData)
   */
  @Override
  public abstract void toMdmRecordData(ObjectstateObject owner, final Institution institution, String ownerMessage,
      MdmRecordData recData) throws ClientException;


  /*
   * (non-Javadoc)
   * 
   * @see com.minetro.vitax.client.data.docportal.medical.DpMedicalData#fromMdmRecordData(com.jalmenex.life.client.data.MDO)
   */
  @Override
  public abstract void fromMdmRecordData(MDO mdo);


  /**
   * Copies the route of administration of the dosage, if present.
   * 
   * @param dosage
   *          the dosage to read from
   */
  protected void assignRoAFromDosage(Dosage dosage) {

    CodedEntry roa = dosage.getRouteOfAdministration();

    // A dosage without a route of administration leaves all route fields unchanged.
    if (roa != null) {
      // Each field is replaced, not appended, and only by a non-empty value. Empty parts of the
      // route keep whatever was set before.
      if (!StringTools.isEmpty(roa.getCode())) {
        setRoaCode(roa.getCode());
      }

      if (!StringTools.isEmpty(roa.getDescription())) {
        setRoaName(roa.getDescription());
      }

      if (!StringTools.isEmpty(roa.getCatalogOid())) {
        setRoaCodingSystemOID(roa.getCatalogOid());
      }

      if (!StringTools.isEmpty(roa.getCatalogName())) {
        setRoaCodingSystem(roa.getCatalogName());
      }

      if (!StringTools.isEmpty(roa.getCatalogVersion())) {
        setRoaCodingSystemCatalogVersion(roa.getCatalogVersion());
      }


    }
  }

  /**
   * Copies interval, weekday and single dose information of the dosage.
   * 
   * @param dosage
   *          the dosage to read from
   */
  protected void assignDosage(Dosage dosage) {
    // The interval number is only copied when the dosage has a value, so an earlier value survives
    // otherwise.
    if (MdmUtils.hasValue(dosage.getIntervalNumber())) {
      setIntervalNumber(dosage.getIntervalNumber().intValue());
    }

    if (MdmUtils.hasValue(dosage.getPerInterval())) {
      setSingleDosesPerInterval(String.valueOf(dosage.getPerInterval()));
    }

    // Weekdays are joined with ";" onto any longInterval already present. Calling this method
    // twice therefore appends again rather than replacing. Duplicate days are kept as given.
    if (dosage.getWeekdays() != null && !dosage.getWeekdays().isEmpty()) {
      for (Integer day : dosage.getWeekdays()) {
        // Only 0 to 6 are passed to the name lookup. Other values, including negatives, are
        // skipped without notice.
        if (day >= 0 && day < 7) {
          String weekDay = WeekDay.getWeekDayName(day);
          if (!StringTools.isEmpty(weekDay)) {
            // A day whose looked-up name is empty adds nothing, so no empty entry appears between
            // separators.
            setLongInterval((!StringTools.isEmpty(getLongInterval()) ? getLongInterval() + ";" : "") + weekDay);
          }
        }
      }
    }

    // Whole days go to the long interval, other hour intervals to the interval time
    if (StringTools.isEmpty(getLongInterval()) && MdmUtils.hasValue(dosage.getIntervalTime())) {
      // Whole days go to the long interval as a day count, using integer division. For example, 48
      // hours becomes longInterval "2", while 36 hours stays as intervalTime "36". This branch
      // only runs when no weekday was added above, so weekdays always take precedence over the
      // hour interval.
      if (dosage.getIntervalTime().doubleValue() % 24 == 0) {
        // Division by 24 is exact here because the remainder was checked to be zero.
        setLongInterval(String.valueOf(dosage.getIntervalTime().intValue() / 24));
      }
      else {
        setIntervalTime(String.valueOf(dosage.getIntervalTime()));
      }
    }
    if (MdmUtils.hasValue(dosage.getEvening())) {
      setSingleDosesEvening(String.valueOf(dosage.getEvening()));
    }
    if (MdmUtils.hasValue(dosage.getNoon())) {
      setSingleDosesLunchtime(String.valueOf(dosage.getNoon()));
    }
    if (MdmUtils.hasValue(dosage.getNight())) {
      setSingleDosesNight(String.valueOf(dosage.getNight()));
    }
    if (MdmUtils.hasValue(dosage.getMorning())) {
      setSingleDosesMorning(String.valueOf(dosage.getMorning()));
    }
    if (MdmUtils.hasValue(dosage.getForenoon())) {
      setSingleDosesForenoon(String.valueOf(dosage.getForenoon()));
    }
    if (MdmUtils.hasValue(dosage.getAfternoon())) {
      setSingleDosesAfternoon(String.valueOf(dosage.getAfternoon()));
    }

    if (dosage.getSingleDose() != null) {
      // A numeric single dose takes precedence, and the free text is only used when no number is
      // present.
      if (MdmUtils.hasValue(dosage.getSingleDose().getValue())) {
        setSingleDoseValue(String.valueOf(dosage.getSingleDose().getValue()));
      }
      else if (StringUtils.isNotEmpty(dosage.getSingleDose().getValueText())) {
        setSingleDoseValue(dosage.getSingleDose().getValueText());
      }
      if (!StringTools.isEmpty(dosage.getSingleDose().getUnit())) {
        setSingleDoseUnit(dosage.getSingleDose().getUnit());
      }
    }
    if (StringUtils.isNotEmpty(dosage.getDescription())) {
      setSingleDosesText(dosage.getDescription());
    }

    // Unlike the other dosage fields, onDemand is always written and is never left at its previous
    // value.
    setOnDemand(dosage.isOnDemand());
  }


  /**
   * Copies the amount and its unit of the dosage.
   * 
   * @param dosage
   *          the dosage to read from
   */
  protected void assignAmount(Dosage dosage) {
    if (dosage.getAmount() != null) {
      // Any exception while reading the amount is logged and swallowed, so mapping continues
      // without it. If the failure happens after setAmount, the amount stays set while
      // typeOfAmount keeps its previous value.
      try {
        if (MdmUtils.hasValue(dosage.getAmount().getValue())) {
          setAmount(dosage.getAmount().getValue().toString());
        }
        else if (!StringTools.isEmpty(dosage.getAmount().getValueText())) {
          setAmount(dosage.getAmount().getValueText());
        }
        // The unit is copied even when empty or null. This overwrites any typeOfAmount set
        // earlier, unlike the value, which is only set when present.
        setTypeOfAmount(dosage.getAmount().getUnit());
      }
      catch (Exception exn) {
        // The message uses product name and code, so these should be assigned before this method
        // runs for the log line to identify the medication.
        log.error("Cannot map amount from medication object{} {{}}!", getProdName(), getProdCode());
      }
    }
  }


  /**
   * @param drug
   *          the drug whose routes of administration are appended
   */
  protected void assignRoA(Drug drug) {
    List<CodedEntry> routeOfAdministrations = drug.getRouteOfAdministration();

    if (routeOfAdministrations != null) {


      for (CodedEntry roa : routeOfAdministrations) {

        // Codes and names of all routes are joined with ";" onto the current values, so routes X
        // and Y give "X;Y". Codes and names are filled independently, and a route missing one of
        // them leaves no placeholder in that list.
        if (!StringTools.isEmpty(roa.getCode())) {
          // For example, with an existing roaCode "X", a route with code "Y" gives "X;Y".
          setRoaCode((!StringTools.isEmpty(getRoaCode()) ? getRoaCode() + ";" : "") + roa.getCode());
        }

        if (!StringTools.isEmpty(roa.getDescription())) {
          setRoaName((!StringTools.isEmpty(getRoaName()) ? getRoaName() + ";" : "") + roa.getDescription());
        }

        if (!StringTools.isEmpty(roa.getCatalogOid())) {
          // The coding system fields are not joined: the last route with a non-empty value wins.
          setRoaCodingSystemOID(roa.getCatalogOid());
        }

        if (!StringTools.isEmpty(roa.getCatalogName())) {
          setRoaCodingSystem(roa.getCatalogName());
        }

        if (!StringTools.isEmpty(roa.getCatalogVersion())) {
          setRoaCodingSystemCatalogVersion(roa.getCatalogVersion());
        }
      }
    }
  }


  /**
   * @param drug
   *          the drug whose ATC entries are added
   */
  protected void assignAtcs(Drug drug) {
    if (drug.getAtcs() != null) {
      for (CodedEntry atc : drug.getAtcs()) {
        if (!StringTools.isEmpty(atc.getCode())) {
          // The lists are created lazily, so they stay null when no ATC entry has a code or
          // description. Existing lists are appended to, not replaced.
          if (getAtcCodes() == null) {
            setAtcCodes(new ArrayList<String>());
          }
          getAtcCodes().add(atc.getCode());
        }

        if (!StringTools.isEmpty(atc.getDescription())) {
          if (getAtcNames() == null) {
            setAtcNames(new ArrayList<String>());
          }
          getAtcNames().add(atc.getDescription());
        }

        // The coding system fields keep the last non-empty value across all ATC entries.
        if (!StringTools.isEmpty(atc.getCatalogName())) {
          setAtcCodingSystem(atc.getCatalogName());
        }
        
        if (!StringTools.isEmpty(atc.getCatalogVersion())) {
          setAtcCodingSystemCatalogVersion(atc.getCatalogVersion());
        }
        
        if (!StringTools.isEmpty(atc.getCatalogOid())) {
          setAtcCodingSystemOID(atc.getCatalogOid());
        }

      }
    }
  }


  /**
   * @param drug
   *          the drug whose ingredients are appended
   */
  protected void assignIngredients(Drug drug) {
    if (drug.getIngredients() != null) {
      for (Ingredient ingredient : drug.getIngredients()) {
        // Ingredients without a substance are skipped entirely, including their strength.
        if (ingredient.getSubstance() == null) {
          continue;
        }

        // Substance names and codes are joined with ";" onto existing values. They are filled
        // independently, so an ingredient missing one does not add an empty entry to the other.
        if (!StringTools.isEmpty(ingredient.getSubstance().getDescription())) {

          // The separator is only added when a value already exists, so the first name is stored
          // without a leading ";".
          setSubstNames((!StringTools.isEmpty(getSubstNames()) ? getSubstNames() + ";" : "")
              + ingredient.getSubstance().getDescription());

        }

        if (!StringTools.isEmpty(ingredient.getSubstance().getCode())) {

          setSubstCodes((!StringTools.isEmpty(getSubstCodes()) ? getSubstCodes() + ";" : "")
              + ingredient.getSubstance().getCode());

        }

        // The catalog fields take the last non-empty value over all ingredients.
        if (!StringTools.isEmpty(ingredient.getSubstance().getCatalogOid())) {
          setSubstCodingSystemOID(ingredient.getSubstance().getCatalogOid());
        }


        if (!StringTools.isEmpty(ingredient.getSubstance().getCatalogName())) {
          setSubstCodingSystem(ingredient.getSubstance().getCatalogName());
        }


        if (!StringTools.isEmpty(ingredient.getSubstance().getCatalogVersion())) {
          setSubstCodingSystemCatalogVersion(ingredient.getSubstance().getCatalogVersion());
        }

        if (ingredient.getSubstanceStrength() != null) {
          // Strength units are appended for every ingredient that has a strength, even one without
          // a substance code or name. The result may then not line up entry by entry with
          // substCodes or substNames. This builds on getStrengthUnits(), so a value in the
          // deprecated strengthUnit becomes the first entry when strengthUnits is still empty.
          setStrengthUnits(
              (!StringTools.isEmpty(getStrengthUnits()) ? getStrengthUnits() + ";" : "")
              + ingredient.getSubstanceStrength().getUnit());


          // The numeric strength is preferred, and its text form is only used when no number is
          // present. Two ingredients with strengths 500 mg and 30 mg give strengthValues "500;30"
          // and strengthUnits "mg;mg".
          String value = MdmUtils.hasValue(ingredient.getSubstanceStrength().getValue()) ?

              ingredient.getSubstanceStrength().getValue().toString() :

                ingredient.getSubstanceStrength().getValueText();


              // The value may be null when neither a number nor text is present. It is still
              // appended, keeping one entry per strength.
              setStrengthValues(!StringTools.isEmpty(getStrengthValues()) ? getStrengthValues() + ";" + value
                  : value);

        }
      }
    }
  }

  /**
   * Set the date.
   * 
   * @param date
   *          the date to set
   */
  public void setDate(DpDateTime date) {
    this.date = date;
  }


  /**
   * Get the date.
   * 
   * @return the date
   */
  public DpDateTime getDate() {
    return date;
  }


  /**
   * Set the prodCodingSystem.
   * 
   * @param prodCodingSystem
   *          the prodCodingSystem to set
   */
  public void setProdCodingSystem(String prodCodingSystem) {
    this.prodCodingSystem = prodCodingSystem;
  }


  /**
   * Get the prodCodingSystem.
   * 
   * @return the prodCodingSystem
   */
  public String getProdCodingSystem() {
    return prodCodingSystem;
  }


  /**
   * Set the prodCode.
   * 
   * @param prodCode
   *          the prodCode to set
   */
  public void setProdCode(String prodCode) {
    this.prodCode = prodCode;
  }


  /**
   * Get the prodCode.
   * 
   * @return the prodCode
   */
  public String getProdCode() {
    return prodCode;
  }


  /**
   * Set the ProdName.
   * 
   * @param prodName
   *          the ProdName to set
   */
  public void setProdName(String prodName) {
    this.prodName = prodName;
  }


  /**
   * Get the ProdName.
   * 
   * @return the ProdName
   */
  public String getProdName() {
    return prodName;
  }


  /**
   * Get the dosageFormName.
   * 
   * @return the dosageFormName
   */
  public String getDosageFormName() {
    return dosageFormName;
  }


  /**
   * Set the dosageFormName.
   * 
   * @param dosageFormName
   *          the dosageFormName to set
   */
  public void setDosageFormName(String dosageFormName) {
    this.dosageFormName = dosageFormName;
  }


  /**
   * Get the dosageFormCode.
   * 
   * @return the dosageFormCode
   */
  public String getDosageFormCode() {
    return dosageFormCode;
  }


  /**
   * Set the dosageFormCode.
   * 
   * @param dosageFormCode
   *          the dosageFormCode to set
   */
  public void setDosageFormCode(String dosageFormCode) {
    this.dosageFormCode = dosageFormCode;
  }


  /**
   * Get the amount.
   * 
   * @return the amount
   */
  public String getAmount() {
    return amount;
  }


  /**
   * Set the amount.
   * 
   * @param amount
   *          the amount to set
   */
  public void setAmount(String amount) {
    this.amount = amount;
  }


  /**
   * Get the typeOfAmount.
   * 
   * @return the typeOfAmount
   */
  public String getTypeOfAmount() {
    return typeOfAmount;
  }


  /**
   * Set the typeOfAmount.
   * 
   * @param typeOfAmount
   *          the typeOfAmount to set
   */
  public void setTypeOfAmount(String typeOfAmount) {
    this.typeOfAmount = typeOfAmount;
  }


  /**
   * Set the substNames.
   * 
   * @param substNames
   *          the substNames to set
   */
  public void setSubstNames(String substNames) {
    this.substNames = substNames;
  }


  /**
   * Get the substNames.
   * 
   * @return the substNames
   */
  public String getSubstNames() {
    return substNames;
  }


  /**
   * Get the atcCodes.
   * 
   * @return the atcCodes
   */
  public List<String> getAtcCodes() {
    return atcCodes;
  }


  /**
   * Set the atcCodes.
   * 
   * @param atcCodes
   *          the atcCodes to set
   */
  public void setAtcCodes(List<String> atcCodes) {
    this.atcCodes = atcCodes;
  }


  /**
   * Get the atcCodingSystem.
   * 
   * @return the atcCodingSystem
   */
  public String getAtcCodingSystem() {
    return atcCodingSystem;
  }


  /**
   * Set the atcCodingSystem.
   * 
   * @param atcCodingSystem
   *          the atcCodingSystem to set
   */
  public void setAtcCodingSystem(String atcCodingSystem) {
    this.atcCodingSystem = atcCodingSystem;
  }

  /**
   * Get the atcNames.
   * 
   * @return the atcNames
   */
  public List<String> getAtcNames() {
    return atcNames;
  }


  /**
   * Set the atcNames.
   * 
   * @param atcNames
   *          the atcNames to set
   */
  public void setAtcNames(List<String> atcNames) {
    this.atcNames = atcNames;
  }


  /**
   * Get the intervalNumber.
   * 
   * @return the intervalNumber
   */
  public Integer getIntervalNumber() {
    return intervalNumber;
  }


  /**
   * Set the intervalNumber.
   * 
   * @param intervalNumber
   *          the intervalNumber to set
   */
  public void setIntervalNumber(Integer intervalNumber) {
    this.intervalNumber = intervalNumber;
  }


  /**
   * Get the intervalTime.
   * 
   * @return the intervalTime
   */
  public String getIntervalTime() {
    return intervalTime;
  }


  /**
   * Set the intervalTime.
   * 
   * @param intervalTime
   *          the intervalTime to set
   */
  public void setIntervalTime(String intervalTime) {
    this.intervalTime = intervalTime;
  }


  /**
   * Get the longInterval.
   * 
   * @return the longInterval
   */
  public String getLongInterval() {
    return longInterval;
  }


  /**
   * Set the longInterval.
   * 
   * @param longInterval
   *          the longInterval to set
   */
  public void setLongInterval(String longInterval) {
    this.longInterval = longInterval;
  }


  /**
   * Get the singleDosesMorning.
   * 
   * @return the singleDosesMorning
   */
  public String getSingleDosesMorning() {
    return singleDosesMorning;
  }


  /**
   * Set the singleDosesMorning.
   * 
   * @param singleDosesMorning
   *          the singleDosesMorning to set
   */
  public void setSingleDosesMorning(String singleDosesMorning) {
    this.singleDosesMorning = singleDosesMorning;
  }


  /**
   * Get the singleDosesForenoon.
   * 
   * @return the singleDosesForenoon
   */
  public String getSingleDosesForenoon() {
    return singleDosesForenoon;
  }


  /**
   * Set the singleDosesForenoon.
   * 
   * @param singleDosesForenoon
   *          the singleDosesForenoon to set
   */
  public void setSingleDosesForenoon(String singleDosesForenoon) {
    this.singleDosesForenoon = singleDosesForenoon;
  }


  /**
   * Get the singleDosesAfternoon.
   * 
   * @return the singleDosesAfternoon
   */
  public String getSingleDosesAfternoon() {
    return singleDosesAfternoon;
  }


  /**
   * Set the singleDosesAfternoon.
   * 
   * @param singleDosesAfternoon
   *          the singleDosesAfternoon to set
   */
  public void setSingleDosesAfternoon(String singleDosesAfternoon) {
    this.singleDosesAfternoon = singleDosesAfternoon;
  }


  /**
   * Get the singleDosesPerInterval.
   * 
   * @return the singleDosesPerInterval
   */
  public String getSingleDosesPerInterval() {
    return singleDosesPerInterval;
  }


  /**
   * Set the singleDosesPerInterval.
   * 
   * @param singleDosesPerInterval
   *          the singleDosesPerInterval to set
   */
  public void setSingleDosesPerInterval(String singleDosesPerInterval) {
    this.singleDosesPerInterval = singleDosesPerInterval;
  }


  /**
   * Get the singleDoseUnit.
   * 
   * @return the singleDoseUnit
   */
  public String getSingleDoseUnit() {
    return singleDoseUnit;
  }


  /**
   * Set the singleDoseUnit.
   * 
   * @param singleDoseUnit
   *          the singleDoseUnit to set
   */
  public void setSingleDoseUnit(String singleDoseUnit) {
    this.singleDoseUnit = singleDoseUnit;
  }


  /**
   * Get the singleDoseValue.
   * 
   * @return the singleDoseValue
   */
  public String getSingleDoseValue() {
    return singleDoseValue;
  }


  /**
   * Set the singleDoseValue.
   * 
   * @param singleDoseValue
   *          the singleDoseValue to set
   */
  public void setSingleDoseValue(String singleDoseValue) {
    this.singleDoseValue = singleDoseValue;
  }


  /**
   * Get the strengthUnit.
   * 
   * @return the strengthUnit
   */
  @Deprecated
  public String getStrengthUnit() {
    return strengthUnit;
  }


  /**
   * Set the strengthUnit.
   * 
   * @param strengthUnit
   *          the strengthUnit to set
   */
  @Deprecated
  public void setStrengthUnit(String strengthUnit) {
    this.strengthUnit = strengthUnit;
  }


  /**
   * Set the strengthUnits.
   * 
   * @param strengthUnits
   *          the strengthUnits
   */
  public void setStrengthUnits(String strengthUnits) {
    this.strengthUnits = strengthUnits;
  }


  /**
   * Get the strengthUnits.
   * 
   * @return the strengthUnits
   */
  public String getStrengthUnits() {

    // Return deprecated units
    if (StringTools.isEmpty(this.strengthUnits)) {
      // This falls back to the deprecated single unit so that data filled only through
      // setStrengthUnit is still returned. The fallback applies whenever strengthUnits is null or
      // empty.
      return getStrengthUnit();
    }

    // Return new units
    return this.strengthUnits;
  }


  /**
   * Get the strengthValues.
   * 
   * @return the strengthValues
   */
  public String getStrengthValues() {
    return strengthValues;
  }


  /**
   * Set the strengthValues.
   * 
   * @param strengthValues
   *          the strengthValues to set
   */
  public void setStrengthValues(String strengthValues) {
    this.strengthValues = strengthValues;
  }


  /**
   * Get the singleDosesEvening.
   * 
   * @return the singleDosesEvening
   */
  public String getSingleDosesEvening() {
    return singleDosesEvening;
  }


  /**
   * Set the singleDosesEvening.
   * 
   * @param singleDosesEvening
   *          the singleDosesEvening to set
   */
  public void setSingleDosesEvening(String singleDosesEvening) {
    this.singleDosesEvening = singleDosesEvening;
  }


  /**
   * Get the singleDosesLunchtime.
   * 
   * @return the singleDosesLunchtime
   */
  public String getSingleDosesLunchtime() {
    return singleDosesLunchtime;
  }


  /**
   * Set the singleDosesLunchtime.
   * 
   * @param singleDosesLunchtime
   *          the singleDosesLunchtime to set
   */
  public void setSingleDosesLunchtime(String singleDosesLunchtime) {
    this.singleDosesLunchtime = singleDosesLunchtime;
  }


  /**
   * Get the singleDosesNight.
   * 
   * @return the singleDosesNight
   */
  public String getSingleDosesNight() {
    return singleDosesNight;
  }


  /**
   * Set the singleDosesNight.
   * 
   * @param singleDosesNight
   *          the singleDosesNight to set
   */
  public void setSingleDosesNight(String singleDosesNight) {
    this.singleDosesNight = singleDosesNight;
  }


  /**
   * Get the atcCodingSystemOID.
   * 
   * @return the atcCodingSystemOID
   */
  public String getAtcCodingSystemOID() {
    return atcCodingSystemOID;
  }


  /**
   * Set the atcCodingSystemOID.
   * 
   * @param atcCodingSystemOID
   *          the atcCodingSystemOID to set
   */
  public void setAtcCodingSystemOID(String atcCodingSystemOID) {
    this.atcCodingSystemOID = atcCodingSystemOID;
  }


  /**
   * Get the substCodes.
   * 
   * @return the substCodes
   */
  public String getSubstCodes() {
    return substCodes;
  }


  /**
   * Set the substCodes.
   * 
   * @param substCodes
   *          the substCodes to set
   */
  public void setSubstCodes(String substCodes) {
    this.substCodes = substCodes;
  }


  /**
   * Get the roaCode.
   * 
   * @return the roaCode
   */
  public String getRoaCode() {
    return roaCode;
  }


  /**
   * Set the roaCode.
   * 
   * @param roaCode
   *          the roaCode to set
   */
  public void setRoaCode(String roaCode) {
    this.roaCode = roaCode;
  }


  /**
   * Get the roaCodingSystem.
   * 
   * @return the roaCodingSystem
   */
  public String getRoaCodingSystem() {
    return roaCodingSystem;
  }


  /**
   * Set the roaCodingSystem.
   * 
   * @param roaCodingSystem
   *          the roaCodingSystem to set
   */
  public void setRoaCodingSystem(String roaCodingSystem) {
    this.roaCodingSystem = roaCodingSystem;
  }


  /**
   * Get the roaCodingSystemOID.
   * 
   * @return the roaCodingSystemOID
   */
  public String getRoaCodingSystemOID() {
    return roaCodingSystemOID;
  }


  /**
   * Set the roaCodingSystemOID.
   * 
   * @param roaCodingSystemOID
   *          the roaCodingSystemOID to set
   */
  public void setRoaCodingSystemOID(String roaCodingSystemOID) {
    this.roaCodingSystemOID = roaCodingSystemOID;
  }


  /**
   * Get the roaName.
   * 
   * @return the roaName
   */
  public String getRoaName() {
    return roaName;
  }


  /**
   * Set the roaName.
   * 
   * @param roaName
   *          the roaName to set
   */
  public void setRoaName(String roaName) {
    this.roaName = roaName;
  }


  /**
   * Get the substCodingSystem.
   * 
   * @return the substCodingSystem
   */
  public String getSubstCodingSystem() {
    return substCodingSystem;
  }


  /**
   * Set the substCodingSystem.
   * 
   * @param substCodingSystem
   *          the substCodingSystem to set
   */
  public void setSubstCodingSystem(String substCodingSystem) {
    this.substCodingSystem = substCodingSystem;
  }


  /**
   * Get the substCodingSystemCatalogVersion.
   * 
   * @return the substCodingSystemCatalogVersion
   */
  public String getSubstCodingSystemCatalogVersion() {
    return substCodingSystemCatalogVersion;
  }


  /**
   * Set the substCodingSystemCatalogVersion.
   * 
   * @param substCodingSystemCatalogVersion
   *          the substCodingSystemCatalogVersion to set
   */
  public void setSubstCodingSystemCatalogVersion(String substCodingSystemCatalogVersion) {
    this.substCodingSystemCatalogVersion = substCodingSystemCatalogVersion;
  }


  /**
   * Get the substCodingSystemOID.
   * 
   * @return the substCodingSystemOID
   */
  public String getSubstCodingSystemOID() {
    return substCodingSystemOID;
  }


  /**
   * Set the substCodingSystemOID.
   * 
   * @param substCodingSystemOID
   *          the substCodingSystemOID to set
   */
  public void setSubstCodingSystemOID(String substCodingSystemOID) {
    this.substCodingSystemOID = substCodingSystemOID;
  }


  /**
   * Set the roaCodingSystemCatalogVersion.
   * 
   * @param roaCodingSystemCatalogVersion
   *          the roaCodingSystemCatalogVersion to set
   */
  public void setRoaCodingSystemCatalogVersion(String roaCodingSystemCatalogVersion) {
    this.roaCodingSystemCatalogVersion = roaCodingSystemCatalogVersion;
  }


  /**
   * Get the roaCodingSystemCatalogVersion.
   * 
   * @return the roaCodingSystemCatalogVersion
   */
  public String getRoaCodingSystemCatalogVersion() {
    return roaCodingSystemCatalogVersion;
  }


  /**
   * Get the atcCodingSystemCatalogVersion.
   * 
   * @return the atcCodingSystemCatalogVersion
   */
  public String getAtcCodingSystemCatalogVersion() {
    return atcCodingSystemCatalogVersion;
  }


  /**
   * Set the atcCodingSystemCatalogVersion.
   * 
   * @param atcCodingSystemCatalogVersion
   *          the atcCodingSystemCatalogVersion to set
   */
  public void setAtcCodingSystemCatalogVersion(String atcCodingSystemCatalogVersion) {
    this.atcCodingSystemCatalogVersion = atcCodingSystemCatalogVersion;
  }


  public DpDateTime getValueDate() {
    return valueDate;
  }


  /**
   * The parameter is stored as the value date, which getTreatmentDate uses only when created and
   * date are empty.
   */
  public void setValueDate(DpDateTime dateOfRecord) {
    this.valueDate = dateOfRecord;
  }
  
  public Boolean getOnDemand() {
    return onDemand;
  }
  
  public void setOnDemand(Boolean onDemand) {
    this.onDemand = onDemand;
  }

    public String getSingleDosesText() {
        return singleDosesText;
    }

    public void setSingleDosesText(String singleDosesText) {
        this.singleDosesText = singleDosesText;
    }

  @Override
  public Calendar getTreatmentDate() {
    // The treatment date is taken from the first non-empty of created, date and valueDate, in that
    // order. valueDate is used without its own emptiness check.
    return DpDateTime.isNotEmpty(this.getCreated()) ? this.getCreated().getCalendar() :
      (DpDateTime.isNotEmpty(this.getDate()) ? this.getDate().getCalendar() : this.getValueDate().getCalendar());
  }

  /*
     * (non-Javadoc)
     *
     * @see com.minetro.vitax.client.data.docportal.medical.DpMedicalData#fromMdmRecordAssociationsData(com.jalmenex.life.client.data.MDO, java.util.List)
     */
    @Override
    public void fromMdmRecordAssociationsData(MDO mdo, List<MDO> associations) {
        // no-op
    }

  public DpDateTime getCreated() {
    return created;
  }

  public void setCreated(DpDateTime created) {
    this.created = created;
  }
}
