/*
 * Holds one patient as flat string fields tagged with @DpName and converts it to and from several
 * other patient models: the eservices DPO, IPatient, the client Patient, the shared cdm Patient,
 * the prostorage Patient and the mdm Profile. Each toDpPatient overload copies a source into this
 * instance, overwriting some fields and keeping others when the source value is null. toEsPatient,
 * createPatient, toPatient and toProStoragePatient each build a new target from the current
 * fields. Gender is kept as a one-letter code in sex, and insurance status as a letter plus an
 * insurant type, where getInsurantStatus lets the type override the letter. createPatient uses
 * three static caches shared by all instances, so each country, gender and insurant status key is
 * resolved only once.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.catalogs.dto.CommunicationType;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.shared.cdm.Address;
import com.jalmenex.life.shared.cdm.InsuranceData;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.contract.pro.impl.EsPatientProDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Gender;
import com.minetro.vitax.client.data.InsurantStatus;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.converter.CountryConverter;
import com.minetro.vitax.client.data.docportal.utility.DpBirthDate;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ContactType;
import com.minetro.vitax.client.ws.api.data.GenderType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.util.StringTools;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DocPortal object presenting a patient element.
 */
public class DpPatient extends DocPortalEntity {
  private static final long serialVersionUID = 1362184807079537563L;

  private static final Logger log = LoggerFactory.getLogger(DpPatient.class);

  /**
   * Gender code that the gender converters pass through unchanged; createPatient wraps it in a new
   * Gender identifier instead of looking it up in the database.
   */
  private final String MASKED_STRING = "0x";

  /**
   * kindOfInsurance takes this value when the source is privately insured. Every outgoing
   * conversion sets the private flag by comparing against it, ignoring case, so any other value,
   * including null, counts as not private.
   */
  private final String PRIVATE_INSURED = "PKV";

  /**
   * kindOfInsurance takes this value whenever the source is not privately insured; no outgoing
   * conversion compares against it.
   */
  private final String NOT_PRIVATE_INSURED = "GKV";

  /**
   * Tags the entity with the Patient host action and applies the same address defaults as the
   * other constructor.
   */
  public DpPatient() {
    super(HostActionType.Patient);
    init();
  }

  /**
   * Lets a caller choose another host action type while keeping the empty-string address defaults.
   */
  public DpPatient(HostActionType actionType) {
    super(actionType);
    init();

  }

  /**
   * Starts the address strings as empty rather than null. On a fresh instance,
   * getStreetAndStreetNumber and getStreetName therefore return an empty combined line instead of
   * null.
   */
  private void init() {
    streetAndStreetNumber = "";
    streetName = "";
    streetFlatNumber = "";
    zip = "";
    city = "";
  }

  /**
   * Exposed externally as vxPatientUid. The setter stores the all-zero UUID string as null, and
   * both getters hide it.
   */
  @DpName(name = "vxPatientUid")
  private String vxPatientId;

  @DpName
  private String vxPatientNumber;

  @DpName
  private String firstName;

  @DpName
  private String lastName; // Familienname

  @DpName
  private String nameAffix; // Namenszusatz

  /**
   * Excluded from direct JSON mapping. The dayOfBirth property is written by getBirthdayString,
   * which renders the value with DpBirthDate.toString, and is set through setBirthday.
   */
  @DpName(name = "dayOfBirth")
  @JsonIgnore
  private DpBirthDate birthday = new DpBirthDate();

  @DpName
  private String title;

  /**
   * Free-form street line. getStreetAndStreetNumber returns it only when streetName is empty. The
   * address-bearing toDpPatient overloads either copy a street name into it or rebuild it from the
   * street name and house number.
   */
  @Deprecated
  @DpName(name = "streetAndStreetNumber")
  private String streetAndStreetNumber; // deprecated, val can contain
                                        // streetName and streetFlatNumber

  @DpName
  private String streetName; // Straße

  @DpName
  private String streetFlatNumber; // Hausnummer

  /**
   * JSON ignores the field itself; the postalCode property goes through getPosalCodeString and
   * setZip, both of which carry zip unchanged.
   */
  @DpName(name = "postalCode")
  @JsonIgnore
  private String zip; // Postleitzahl

  @DpName
  private String city; // Ort

  @DpName
  private String countryCode;

  @DpName
  private String state; // Bundesland

  @DpName
  private String addressEnhancement; // Adresszusatz

  @DpName
  private String formOfAddress; // Anrede

  @DpName
  private String nationality; // Staatsangehörigkeit

  /**
   * One-letter gender code, normally m, f or u, or the masked value. convertGender and
   * convert2Gender also accept x as unknown.
   */
  @DpName
  private String sex;

  @DpName
  private String emailAddress;

  /**
   * Carried as the phoneNumber property through getPhoneNumberString and setPhonePrivate. It is
   * filled from PHONEPRIVATE contacts and PHONE_PRIVATE telecoms.
   */
  @DpName(name = "phoneNumber")
  private String phonePrivate;

  /**
   * Carried as the mobileNumber property through getMobileNumberString and setPhoneMobile.
   */
  @DpName(name = "mobileNumber")
  private String phoneMobile;

  @DpName
  private String phoneOffice;

  @DpName
  private String faxNumber;

  @DpName
  private String insurantId; // Versichertennummer

  // Krankenkassenummer
  @DpName
  private String insuranceCompanyId;

  @DpName
  private String insuranceCompanyName;

  /**
   * Raw status letter such as M, F or R. getInsurantStatus returns this field only when
   * insurantType is empty or not one of the three known types.
   */
  @Deprecated
  @DpName(scanable = false)
  private String insurantStatus;

  /**
   * Member, FamilyInsured or Pensioner. The convert2DpInsurantStatus overloads set it together
   * with insurantStatus, and getInsurantStatus derives its letter from it first.
   */
  @DpName(scanable = false)
  private String insurantType;

  /**
   * Most sources store PRIVATE_INSURED or NOT_PRIVATE_INSURED here. The Profile overload stores
   * the insurance type code exactly as it arrives.
   */
  @DpName
  private String kindOfInsurance;

  @DpName
  private String regionalUniqueInsurantNumber;

  /**
   * When non-empty, createPatient uses this as the AIS id instead of getObjectId.
   */
  @DpName(isObjectstate = false)
  private String patientId;

  @DpName(scanable = false)
  private Boolean deceased;

  @DpName(scanable = false)
  private String nameSuffix;

  @DpName(isHostaction = false, scanable = false)
  private String additionalInfo;

  /**
   * Copies from the eservices DPO. Names, salutation, ids, contacts and insurer fields are
   * overwritten even with null. The birthday and insurant status are taken only when present. A
   * null patient leaves the instance unchanged.
   */
  public void toDpPatient(IEsPatientProDpo patient) {
    if (patient != null) {
      setFirstName(patient.getFirstname());
      setLastName(patient.getSurname());

      if (patient.getBirthday() != null) {
        setBirthday(new DpBirthDate(patient.getBirthday()));
      }

      setFormOfAddress(patient.getSalutation());

      setVxPatientId(patient.getCgUid());
      setVxPatientNumber(patient.getCgNumber());

      setTitle(patient.getTitle());
      setEmailAddress(patient.getEmail());
      setPhonePrivate(patient.getPhone());
      setPhoneMobile(patient.getMobilePhone());
      // A null EsGender maps to null, so any previous sex code is cleared rather than kept.
      setSex(convert2DpGender(patient.getGender()));
      setInsurantId(patient.getInsurantNumber());
      setInsuranceCompanyName(patient.getHealthInsuranceName());
      setInsuranceCompanyId(patient.getRegionalHealthInsuranceNumber());
      setRegionalUniqueInsurantNumber(patient.getRegionalUniqueInsurantNumber());

      // Goes through the String overload, so a code other than M, F or R keeps an insurant type
      // already set on this instance.
      if (patient.getInsurantStatus() != null) {
        convert2DpInsurantStatus(patient.getInsurantStatus().getIdentifier());
      }

      // kindOfInsurance is set on every call, so a previous value never survives this copy.
      if (patient.isPrivateInsured()) {
        setKindOfInsurance(PRIVATE_INSURED);
      } else {
        setKindOfInsurance(NOT_PRIVATE_INSURED);
      }
    }
  }

  /**
   * Stores the status code as given and sets the matching insurant type, so with type "Member"
   * already set, passing "F" makes getInsurantStatus return "F". Codes other than M, F and R leave
   * the type untouched.
   */
  private void convert2DpInsurantStatus(String status) {
    // The letter is stored before the type is updated. getInsurantStatus reads the type first, so
    // the stored letter only shows when the type is empty or unknown.
    setInsurantStatus(status);

    if (StringUtils.equalsIgnoreCase(status, "M")) {
      setInsurantType("Member");
    } else if (StringUtils.equalsIgnoreCase(status, "F")) {
      setInsurantType("FamilyInsured");
    } else if (StringUtils.equalsIgnoreCase(status, "R")) {
      setInsurantType("Pensioner");
    }
  }

  /**
   * Maps the catalog codes COMPULSORY, FAMILY and PENSION to the status letter and insurant type.
   * A null entry or any other code leaves both fields as they were. It is the inverse of
   * convertInsurantStatus.
   */
  private void convert2DpInsurantStatus(CodedEntry entry) {
    if (entry != null) {
      if ("COMPULSORY".equalsIgnoreCase(entry.getCode())) {
        setInsurantStatus("M");
        setInsurantType("Member");
      } else if ("FAMILY".equalsIgnoreCase(entry.getCode())) {
        setInsurantStatus("F");
        setInsurantType("FamilyInsured");
      } else if ("PENSION".equalsIgnoreCase(entry.getCode())) {
        setInsurantStatus("R");
        setInsurantType("Pensioner");
      }
    }
  }

  /**
   * Builds an insurantstatus catalog entry from getInsurantStatus, so an insurant type of
   * Pensioner yields PENSION even if the raw letter field says M. An empty or unknown letter
   * returns null rather than an entry without a code.
   */
  private CodedEntry convertInsurantStatus() {
    CodedEntry codedEntry = new CodedEntry();
    codedEntry.setCatalogName("insurantstatus");

    String status = getInsurantStatus();

    if ("M".equalsIgnoreCase(status)) {
      codedEntry.setCode("COMPULSORY");
    } else if ("F".equalsIgnoreCase(status)) {
      codedEntry.setCode("FAMILY");
    } else if ("R".equalsIgnoreCase(status)) {
      codedEntry.setCode("PENSION");
    } else {
      return null;
    }

    return codedEntry;
  }

  /**
   * Merges into this instance. The birthday, the insurance fields, the social security number and
   * the vx patient id are overwritten only when the source value is non-null. Names, title and
   * salutation are overwritten even with null.
   */
  public void toDpPatient(IPatient patient) {
    if (patient == null) {
      return;
    }

    if (patient.getBirthday() != null) {
      setBirthday(new DpBirthDate(patient.getBirthday()));
    }
    setFirstName(patient.getFirstName());
    setLastName(patient.getLastName());
    setTitle(patient.getTitle());
    setNameAffix(patient.getMiddleName());

    // Address fields are copied only when an address exists. The street name goes into the
    // combined line, and streetName and streetFlatNumber are left untouched. If streetName is
    // already set, getStreetAndStreetNumber keeps building the line from those parts.
    if (patient.getAddress() != null) {
      setStreetAndStreetNumber(patient.getAddress().getStreetName());
      setZip(patient.getAddress().getZip());
      setCity(patient.getAddress().getCity());
      setState(patient.getAddress().getState());
      if (patient.getAddress().getCountry() != null) {
        setCountryCode(patient.getAddress().getCountry().getIdentifier());
      }
    }

    setFormOfAddress(patient.getSalutation());

    // Nationality, gender and insurant status are each replaced only when the source provides
    // them; otherwise the current values stay.
    if (patient.getNationality() != null) {
      setNationality(patient.getNationality().getIdentifier());
    }

    if (patient.getGender() != null) {
      setSex(convert2DpGender(patient.getGender()));
    }

    if (patient.getInsurantStatus() != null) {
      convert2DpInsurantStatus(patient.getInsurantStatus().getIdentifier());
    }

    // Unlike the guarded fields below, kindOfInsurance is always rewritten from the boolean flag.
    if (patient.isPrivateInsured()) {
      setKindOfInsurance(PRIVATE_INSURED);
    } else {
      setKindOfInsurance(NOT_PRIVATE_INSURED);
    }

    if (patient.getSocialSecurityNumber() != null) {
      setRegionalUniqueInsurantNumber(patient.getSocialSecurityNumber());
    }

    if (patient.getHealthInsuranceName() != null) {
      setInsuranceCompanyName(patient.getHealthInsuranceName());
    }

    if (patient.getHealthInsuranceNumber() != null) {
      setInsuranceCompanyId(patient.getHealthInsuranceNumber());
    }

    if (patient.getInsurantNumber() != null) {
      setInsurantId(patient.getInsurantNumber());
    }

    if (patient.getVxPatientUid() != null) {
      setVxPatientId(patient.getVxPatientUid().toString());
    }
    // Copied without a null check, so a null source number clears the stored one. This differs
    // from the guarded vxPatientId above.
    setVxPatientNumber(patient.getVxPatientNumber());

    // Each matching contact overwrites its field, so with two PHONEPRIVATE entries the later one
    // wins. E-mail is the exception: it only fills an empty address, so an existing e-mail or the
    // first EMAIL contact is kept. Contacts with an unknown type identifier are ignored.
    if (patient.getContactDetails() != null) {
      for (IContactDetails contactDetail : patient.getContactDetails()) {
        if (contactDetail.getContactType().getIdentifier().equals(ContactType.PHONEOFFICE.name())) {
          setPhoneOffice(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.PHONEPRIVATE.name())) {
          setPhonePrivate(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.PHONEMOBILE.name())) {
          setPhoneMobile(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.FAX.name())) {
          setFaxNumber(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.EMAIL.name())) {
          if (getEmailAddress() == null || getEmailAddress().isEmpty()) {
            setEmailAddress(contactDetail.getContactData());
          }
        }
      }
    }

  }

  /**
   * Builds a new DPO from the current fields and never changes this instance. An empty birthday
   * and a null sex leave those DPO fields unset.
   */
  public IEsPatientProDpo toEsPatient() {
    IEsPatientProDpo esPatient = new EsPatientProDpo();
    esPatient.setEmail(getEmailAddress());
    esPatient.setPhone(getPhonePrivate());

    if (getBirthday() != null && !getBirthday().isEmpty()) {
      esPatient.setBirthday(getBirthday().getLocalDate());
    }
    esPatient.setFirstname(getFirstName());
    esPatient.setSurname(getLastName());
    esPatient.setCgUid(getVxPatientId());
    esPatient.setCgNumber(getVxPatientNumber());
    esPatient.setMobilePhone(getPhoneMobile());
    esPatient.setTitle(getTitle());

    if (getSex() != null) {
      esPatient.setGender(convert2EsGender());
    }

    esPatient.setInsurantNumber(this.getInsurantId());
    esPatient.setHealthInsuranceName(getInsuranceCompanyName());
    esPatient.setRegionalHealthInsuranceNumber(this.getInsuranceCompanyId());
    esPatient.setRegionalUniqueInsurantNumber(this.getRegionalUniqueInsurantNumber());

    // The status letter, read through getInsurantStatus, is resolved with the database DAO. If no
    // entry matches, the ElementNotFoundException is logged and the DPO has no insurant status,
    // but the conversion still completes.
    if (StringUtils.isNotEmpty(getInsurantStatus())) {

      try {
        esPatient.setInsurantStatus(Database.getInstance().getInsurantStatusDao().findByIdentifier(getInsurantStatus()));
      } catch (ElementNotFoundException e) {
        log.error(e.getMessage(), e);
      }
    }

    esPatient.setPrivateInsured(PRIVATE_INSURED.equalsIgnoreCase(getKindOfInsurance()));

    return esPatient;
  }

  /**
   * Caches shared by every instance and filled only by createPatient. countryMap is keyed by both
   * country codes and nationality codes, genderMap by the gender code from convertGender, and
   * insurantStatusMap by the status letter. Nothing in this class removes entries.
   */
  private final static Map<String, Country> countryMap = new HashMap<>();
  private final static Map<String, Gender> genderMap = new HashMap<>();
  private final static Map<String, InsurantStatus> insurantStatusMap = new HashMap<>();

  /**
   * Builds a client Patient from the current fields. It changes this instance as a side effect by
   * setting sex to u when it is empty. A vxPatientId that is not in UUID form makes
   * UUID.fromString throw IllegalArgumentException.
   */
  public Patient createPatient() {
    Patient patient = new Patient();
    if (getVxPatientId() != null) {
      patient.setVxPatientUid(UUID.fromString(getVxPatientId()));
    }
    patient.setVxPatientNumber(getVxPatientNumber());
    patient.setFirstName(getFirstName());
    patient.setLastName(getLastName());

    if (getBirthday() != null && !getBirthday().isEmpty()) {
      patient.setBirthday(getBirthday().getDate());
      patient.getBirthday().setHours(12); // Geburtstag wird immer auf 12 Uhr normiert
    }
    patient.setEmail(getEmailAddress());
    // Each call passes on the contact list left by the previous call, together with the value and
    // the ContactType name. E-mail is therefore handed over both as the patient e-mail and as an
    // EMAIL contact.
    patient.setContactDetails(addContacts(patient.getContactDetails(), getPhonePrivate(), ContactType.PHONEPRIVATE.name()));
    patient.setContactDetails(addContacts(patient.getContactDetails(), getFaxNumber(), ContactType.FAX.name()));
    patient.setContactDetails(addContacts(patient.getContactDetails(), getEmailAddress(), ContactType.EMAIL.name()));

    patient.setContactDetails(addContacts(patient.getContactDetails(), getPhoneOffice(), ContactType.PHONEOFFICE.name()));
    patient.setContactDetails(addContacts(patient.getContactDetails(), getPhoneMobile(), ContactType.PHONEMOBILE.name()));

    patient.setTitle(getTitle());
    patient.setMiddleName(getNameAffix());
    // Uses the combined street line, so streetName Hauptstr. with streetFlatNumber 5 gives the
    // address street Hauptstr. 5.
    patient.getAddress().setStreetName(getStreetAndStreetNumber());

    patient.getAddress().setZip(getZip());
    patient.getAddress().setCity(getCity());
    patient.getAddress().setState(getState());
    // On a cache miss, the code is converted with CountryConverter, set on the address and stored.
    // Later calls with the same code reuse the cached Country object instead of converting again.
    Country country = countryMap.get(getCountryCode());
    if (country == null) {
      country = (Country) new CountryConverter().convert(null, getCountryCode(), Country.class, String.class);
      patient.getAddress().setCountry(country);
      countryMap.put(getCountryCode(), country);
    } else {
      patient.getAddress().setCountry(country);
    }

    patient.setHealthInsuranceName(getInsuranceCompanyName());
    patient.setHealthInsuranceNumber(getInsuranceCompanyId());
    patient.setInsurantNumber(getInsurantId());
    patient.setSalutation(getFormOfAddress());

    // Only a non-empty nationality is resolved. It shares countryMap with the address country, so
    // equal codes map to one shared Country instance.
    if (StringUtils.isNotEmpty(getNationality())) {
      Country natCountry = countryMap.get(getNationality());
      if (natCountry == null) {
        natCountry = (Country) new CountryConverter().convert(null, getNationality(), Country.class, String.class);
        patient.setNationality(natCountry);
        countryMap.put(getNationality(), natCountry);
      } else {
        patient.setNationality(natCountry);
      }
    }

    // Set Gender
    if (StringUtils.isEmpty(getSex())) {
      setSex("u");
    }

    // For example, sex f gives code FEMALE. The first call looks it up by identifier and caches
    // the result, and later calls reuse the cached Gender.
    String code = convertGender().getCode();

    Gender gender = genderMap.get(code);
    if (gender == null) {
      try {
        // The masked value is never sent to the DAO; a new Gender carrying it as identifier is
        // built and cached instead.
        if (!StringUtils.equalsIgnoreCase(code, MASKED_STRING)) {
          gender = Database.getInstance().getGenderDao().findByIdentifier(convertGender().getCode());
        } else {
          gender = new Gender();
          gender.setIdentifier(code);
        }

        patient.setGender(gender);
        genderMap.put(code, gender);
      } catch (Exception e) {
        log.warn("Cannot find gender with code {}!", code);
      }
    } else {
      patient.setGender(gender);
    }

    // Set InsurantStatus
    if (StringUtils.isNotEmpty(getInsurantStatus())) {

      InsurantStatus status = insurantStatusMap.get(getInsurantStatus());
      if (status == null) {
        try {
          status = Database.getInstance().getInsurantStatusDao().findByIdentifier(getInsurantStatus());
          patient.setInsurantStatus(status);
          insurantStatusMap.put(getInsurantStatus(), status);
        } catch (Exception e) {
          log.warn("Cannot find insurant status with identifier {}!", getInsurantStatus());
        }
      } else {
        patient.setInsurantStatus(status);
      }
    }

    patient.setPrivateInsured(PRIVATE_INSURED.equalsIgnoreCase(getKindOfInsurance()));

    // A null number is skipped, so the patient's social security number is only ever set from a
    // value that is present.
    if (getRegionalUniqueInsurantNumber() != null) {
      patient.setSocialSecurityNumber(getRegionalUniqueInsurantNumber());
    }
    // The AIS id falls back to the entity's object id when patientId is null or empty.
    patient.setAisId(StringUtils.isEmpty(getPatientId()) ? getObjectId() : getPatientId());

    return patient;
  }

  /**
   * Copies from a client Patient, the counterpart of createPatient. The argument is read directly
   * and must not be null. Insurer name, insurer id, insurant number, nationality, gender, status
   * and social security number are kept when the source value is null.
   */
  public void toDpPatient(Patient patient) {
    if (patient.getVxPatientUid() != null) {
      setVxPatientId(patient.getVxPatientUid().toString());
    }
    setVxPatientNumber(patient.getVxPatientNumber());
    setFirstName(patient.getFirstName());
    setLastName(patient.getLastName());
    if (patient.getBirthday() != null) {
      setBirthday(new DpBirthDate(patient.getBirthday()));
    }
    // E-mail is set from getEmail first, so an EMAIL contact below only fills it when that value
    // is empty. For phone and fax, the last matching contact wins.
    setEmailAddress(patient.getEmail());
    if (patient.getContactDetails() != null) {
      for (ContactDetails contactDetail : patient.getContactDetails()) {
        if (contactDetail.getContactType().getIdentifier().equals(ContactType.PHONEOFFICE.name())) {
          setPhoneOffice(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.PHONEPRIVATE.name())) {
          setPhonePrivate(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.PHONEMOBILE.name())) {
          setPhoneMobile(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.FAX.name())) {
          setFaxNumber(contactDetail.getContactData());
        } else if (contactDetail.getContactType().getIdentifier().equals(ContactType.EMAIL.name())) {
          if (StringTools.isEmpty(getEmailAddress())) {
            setEmailAddress(contactDetail.getContactData());
          }
        }
      }
    }

    setTitle(patient.getTitle());
    setNameAffix(patient.getMiddleName());

    // As in the IPatient overload, only the combined street line is written; streetName and
    // streetFlatNumber keep their previous values.
    if (patient.getAddress() != null) {
      setStreetAndStreetNumber(patient.getAddress().getStreetName());
      setZip(patient.getAddress().getZip());
      setCity(patient.getAddress().getCity());
      setState(patient.getAddress().getState());
      if (patient.getAddress().getCountry() != null) {
        setCountryCode(patient.getAddress().getCountry().getIdentifier());
      }
    }

    if (patient.getHealthInsuranceName() != null) {
      setInsuranceCompanyName(patient.getHealthInsuranceName());
    }

    if (patient.getHealthInsuranceNumber() != null) {
      setInsuranceCompanyId(patient.getHealthInsuranceNumber());
    }

    if (patient.getInsurantNumber() != null) {
      setInsurantId(patient.getInsurantNumber());
    }

    setFormOfAddress(patient.getSalutation());

    if (patient.getNationality() != null) {
      setNationality(patient.getNationality().getIdentifier());
    }
    // The gender's code is mapped to the one-letter form: male gives m, female gives f, the masked
    // value stays as is, and anything else gives u.
    if (patient.getGender() != null) {
      setSex(convert2DpGender(patient.getGender()));
    }
    if (patient.getInsurantStatus() != null) {
      convert2DpInsurantStatus(patient.getInsurantStatus().getIdentifier());
    }
    if (patient.isPrivateInsured()) {
      setKindOfInsurance(PRIVATE_INSURED);
    } else {
      setKindOfInsurance(NOT_PRIVATE_INSURED);
    }

    if (patient.getSocialSecurityNumber() != null) {
      setRegionalUniqueInsurantNumber(patient.getSocialSecurityNumber());
    }
  }

  /**
   * Builds a new shared cdm Patient. Of the insurance fields it carries only the insurer name and
   * the private flag; insurant number and status are not mapped.
   */
  public com.jalmenex.life.shared.cdm.Patient toPatient() {
    com.jalmenex.life.shared.cdm.Patient patient = new com.jalmenex.life.shared.cdm.Patient();
    patient.setCgmId(getVxPatientId());
    patient.setCgmNumber(getVxPatientNumber());

    Person personalData = new Person();
    personalData.setGivenName(getFirstName());
    personalData.setFamilyName(getLastName());
    personalData.setTitle(getTitle());
    personalData.setMiddleName(getNameAffix());
    personalData.setSalutation(getFormOfAddress());

    if (getBirthday() != null && !getBirthday().isEmpty()) {
      personalData.setDateOfBirth(getBirthday().getLocalDate());
    }

    // Gender is set only for a non-empty sex. A code other than m, f, u or x makes convert2Gender
    // return null, so the gender stays null.
    if (!StringTools.isEmpty(getSex())) {
      personalData.setGender(convert2Gender());
    }

    Address address = new Address();
    // Prefers the separate street name and otherwise uses the combined line. For example,
    // streetName Hauptstr. with flat number 5 gives street Hauptstr. and house number 5.
    address.setStreet(StringTools.isEmpty(getStreetName())
        ? getStreetAndStreetNumber()
        : getStreetName());
    // An empty flat number is sent as null rather than as an empty string.
    address.setHouseNumber(
        StringTools.isEmpty(getStreetFlatNumber()) ? null : getStreetFlatNumber());
    address.setPostalCode(getZip());
    address.setCity(getCity());
    address.setMunicipality(getState());
    address.setAddendum(getAddressEnhancement());

    // A Country object is attached in every case, even when the country code is null.
    com.jalmenex.life.catalogs.dto.Country country = new com.jalmenex.life.catalogs.dto.Country();
    country.setCode(getCountryCode());
    address.setCountry(country);

    personalData.setAddress(address);
    // Emits one telecom per non-empty channel, typed with a CommunicationType code.
    personalData.setTelecoms(convert2Telecoms());
    patient.setPersonalData(personalData);

    InsuranceData insuranceData = new InsuranceData();
    insuranceData.setInsuranceName(getInsuranceCompanyName());
    insuranceData.setPrivateInsurance(PRIVATE_INSURED.equalsIgnoreCase(getKindOfInsurance()));
    patient.setInsuranceData(insuranceData);

    return patient;
  }

  /**
   * Builds a prostorage Patient. This is the only target that carries the object id as exId and
   * the insurant status as a catalog entry built by convertInsurantStatus.
   */
  public com.jalmenex.life.client.data.prostorage.Patient toProStoragePatient() {
    com.jalmenex.life.client.data.prostorage.Patient patient = new com.jalmenex.life.client.data.prostorage.Patient();

    patient.setExId(getObjectId());
    patient.setCgmId(getVxPatientId());
    patient.setFirstName(getFirstName());
    patient.setFamilyName(getLastName());
    patient.setTitle(getTitle());
    patient.setMiddleName(getNameAffix());
    patient.setSalutation(getFormOfAddress());

    if (getBirthday() != null && !getBirthday().isEmpty()) {
      patient.setDateOfBirth(getBirthday().getLocalDate());
    }

    if (!StringTools.isEmpty(getSex())) {
      // Uses convertGender. For an unrecognised sex it returns an entry with catalog gender but no
      // code, rather than null.
      patient.setGender(convertGender());
    }

    com.jalmenex.life.mdm.core.Address address = new com.jalmenex.life.mdm.core.Address();
    address.setStreet(StringTools.isEmpty(getStreetName())
        ? getStreetAndStreetNumber()
        : getStreetName());
    address.setHouseNumber(
        StringTools.isEmpty(getStreetFlatNumber()) ? null : getStreetFlatNumber());
    address.setZip(getZip());
    address.setCity(getCity());
    address.setState(getState());
    address.setCountry(getCountryCode());
    address.setAddendum(getAddressEnhancement());
    patient.setAddress(address);

    patient.setTelecoms(convert2CoreTelecoms());

    com.jalmenex.life.mdm.core.personal.InsuranceData insuranceData = new com.jalmenex.life.mdm.core.personal.InsuranceData();
    insuranceData.setInsuranceName(getInsuranceCompanyName());
    insuranceData.setInsuredPersonNumber(getInsurantId());
    insuranceData.setPrivateInsurance(PRIVATE_INSURED.equalsIgnoreCase(getKindOfInsurance()));
    // Null when getInsurantStatus gives no M, F or R, so the insurance data then carries no
    // status.
    insuranceData.setInsurantStatus(convertInsurantStatus());

    patient.setInsuranceData(insuranceData);

    return patient;
  }

  /**
   * Inverse of toProStoragePatient. Street name and house number are stored separately and the
   * combined line is rebuilt from them. When insurance data is present, kind, insurer name and
   * insurant number are replaced; an unknown status code keeps the old status.
   */
  public void toDpPatient(com.jalmenex.life.client.data.prostorage.Patient patient) {
    if (patient != null) {
      setVxPatientId(patient.getCgmId());

      setFirstName(patient.getFirstName());
      setLastName(patient.getFamilyName());
      setTitle(patient.getTitle());
      setNameAffix(patient.getMiddleName());
      setFormOfAddress(patient.getSalutation());

      if (patient.getDateOfBirth() != null) {
        setBirthday(new DpBirthDate(patient.getDateOfBirth()));
      }

      if (patient.getAddress() != null) {
        // Trailing spaces are stripped so that the combined line gets exactly one separator. For
        // example, Hauptstr. with a trailing blank and house number 5 gives Hauptstr. 5.
        setStreetName(StringUtils.stripEnd(patient.getAddress().getStreet(), " "));
        setStreetFlatNumber(patient.getAddress().getHouseNumber());
        // The combined line starts as the street name and gets the house number appended only when
        // one is present.
        setStreetAndStreetNumber(getStreetName());

        if (!StringUtils.isEmpty(getStreetFlatNumber())) {
          setStreetAndStreetNumber(getStreetName() + " " + getStreetFlatNumber());
        }

        setZip(patient.getAddress().getZip());
        setCity(patient.getAddress().getCity());
        setState(patient.getAddress().getState());
        setAddressEnhancement(patient.getAddress().getAddendum());
        setCountryCode(patient.getAddress().getCountry());
      }

      // A null gender keeps the previous sex code instead of clearing it.
      if (patient.getGender() != null) {
        setSex(convert2DpGender(patient.getGender()));
      }

      // Reads the core telecoms by type code. Every entry must carry a type with a code, and
      // e-mail only fills an empty address.
      convertCore2DpTelecoms(patient.getTelecoms());

      if (patient.getInsuranceData() != null) {
        setKindOfInsurance(patient.getInsuranceData().isPrivateInsurance() ? PRIVATE_INSURED : NOT_PRIVATE_INSURED);
        setInsuranceCompanyName(patient.getInsuranceData().getInsuranceName());
        setInsurantId(patient.getInsuranceData().getInsuredPersonNumber());
        convert2DpInsurantStatus(patient.getInsuranceData().getInsurantStatus());
      }
    }
  }

  /**
   * Inverse of toPatient. Address and telecoms are read only from personal data. From insurance
   * data it takes just the kind and the insurer name, leaving insurant number and status as they
   * were.
   */
  public void toDpPatient(com.jalmenex.life.shared.cdm.Patient patient) {
    if (patient != null) {
      setVxPatientId(patient.getCgmId());
      setVxPatientNumber(patient.getCgmNumber());

      if (patient.getPersonalData() != null) {
        Person personalData = patient.getPersonalData();
        setFirstName(personalData.getGivenName());
        setLastName(personalData.getFamilyName());
        setTitle(personalData.getTitle());
        setNameAffix(personalData.getMiddleName());
        setFormOfAddress(personalData.getSalutation());

        if (personalData.getDateOfBirth() != null) {
          setBirthday(new DpBirthDate(personalData.getDateOfBirth()));
        }

        if (patient.getPersonalData().getAddress() != null) {
          // Same stripping and combined-line rebuild as the prostorage overload, but the postal
          // code and municipality come from the cdm address fields.
          setStreetName(StringUtils.stripEnd(personalData.getAddress().getStreet(), " "));
          setStreetFlatNumber(personalData.getAddress().getHouseNumber());
          setStreetAndStreetNumber(getStreetName());

          if (!StringUtils.isEmpty(getStreetFlatNumber())) {
            setStreetAndStreetNumber(getStreetName() + " " + getStreetFlatNumber());
          }

          setZip(personalData.getAddress().getPostalCode());
          setCity(personalData.getAddress().getCity());
          setState(personalData.getAddress().getMunicipality());
          setAddressEnhancement(personalData.getAddress().getAddendum());
          if (personalData.getAddress().getCountry() != null) {
            setCountryCode(personalData.getAddress().getCountry().getCode());
          }
        }

        if (personalData.getGender() != null) {
          setSex(convert2DpGender(personalData.getGender()));

        }
        // Telecoms with a null type are skipped here, and e-mail again fills only an empty
        // address.
        convert2DpTelecoms(personalData.getTelecoms());
      }

      if (patient.getInsuranceData() != null) {
        setKindOfInsurance(patient.getInsuranceData().isPrivateInsurance()
            ? PRIVATE_INSURED
            : NOT_PRIVATE_INSURED);
        setInsuranceCompanyName(patient.getInsuranceData().getInsuranceName());
      }
    }
  }

  /**
   * Copies from an mdm Profile. The ids are never read here, so vxPatientId and vxPatientNumber
   * keep their values. Sex is set on every call, without a null check on the gender.
   */
  public void toDpPatient(Profile patient) {
    if (patient != null) {
      setFirstName(patient.getGivenName());
      setLastName(patient.getFamilyName());
      setTitle(patient.getTitle());
      setNameAffix(patient.getMiddleName());
      setFormOfAddress(patient.getSalutation());

      if (patient.getDateOfBirth() != null) {
        setBirthday(new DpBirthDate(patient.getDateOfBirth()));
      }

      if (patient.getAddress() != null) {
        setStreetName(StringUtils.stripEnd(patient.getAddress().getStreet(), " "));
        setStreetFlatNumber(patient.getAddress().getHouseNumber());
        setStreetAndStreetNumber(getStreetName());

        if (!StringUtils.isEmpty(getStreetFlatNumber())) {
          setStreetAndStreetNumber(getStreetName() + " " + getStreetFlatNumber());
        }

        setZip(patient.getAddress().getZip());
        setCity(patient.getAddress().getCity());
        setState(patient.getAddress().getState());
        setCountryCode(patient.getAddress().getCountry());
        setAddressEnhancement(patient.getAddress().getAddendum());
      }

      setSex(convert2DpGender(patient.getGender()));

      convertCore2DpTelecoms(patient.getTelecoms());

      if (patient.getInsuranceData() != null) {
        setInsuranceCompanyName(patient.getInsuranceData().getInsuranceName());
        setInsurantId(patient.getInsuranceData().getInsuredPersonNumber());
        // kindOfInsurance takes the insurance type code exactly as it comes. It counts as private
        // on the way out only if it equals PRIVATE_INSURED, ignoring case.
        if (patient.getInsuranceData().getInsuranceType() != null) {
          setKindOfInsurance(patient.getInsuranceData().getInsuranceType().getCode());
        }
      }
    }
  }

  /**
   * Maps sex to a gender catalog entry: m gives MALE, f FEMALE, the masked value is kept as is,
   * and u or x give UNKNOWN. Any other value, including null, leaves the code unset instead of
   * returning null.
   */
  private CodedEntry convertGender() {
    CodedEntry entity = new CodedEntry();
    entity.setCatalogName("gender");

    if (StringUtils.equalsIgnoreCase(getSex(), "m")) {
      entity.setCode(GenderType.MALE.name());
    } else if (StringUtils.equalsIgnoreCase(getSex(), "f")) {
      entity.setCode(GenderType.FEMALE.name());
    } else if (StringUtils.equalsIgnoreCase(getSex(), MASKED_STRING)) {
      entity.setCode(getSex());
    } else if (StringUtils.equalsIgnoreCase(getSex(), "u")
        || StringUtils.equalsIgnoreCase(getSex(), "x")) {
      entity.setCode("UNKNOWN");
    }
    return entity;
  }

  /**
   * Only m and f, ignoring case, map to a specific gender; x, u, the masked value and any other
   * code all become UNKNOWN.
   */
  private EsGender convert2EsGender() {
    if (StringUtils.equalsIgnoreCase(getSex(), "m")) {
      return EsGender.MALE;
    } else if (StringUtils.equalsIgnoreCase(getSex(), "f")) {
      return EsGender.FEMALE;
    } else {
      return EsGender.UNKNOWN;
    }
  }

  /**
   * Stricter than convertGender: a null or empty sex counts as UNKNOWN, while the masked value or
   * any unknown code returns null. isGenderValid relies on that null.
   */
  private com.jalmenex.life.catalogs.dto.Gender convert2Gender() {
    com.jalmenex.life.catalogs.dto.Gender gender = new com.jalmenex.life.catalogs.dto.Gender();
    if (StringUtils.equalsIgnoreCase(getSex(), "m")) {
      gender.setCode("MALE");
    } else if (StringUtils.equalsIgnoreCase(getSex(), "f")) {
      gender.setCode("FEMALE");
    } else if (StringUtils.isEmpty(getSex()) || StringUtils.equalsIgnoreCase(getSex(), "u")
        || StringUtils.equalsIgnoreCase(getSex(), "x")) {
      gender.setCode("UNKNOWN");
    } else {
      return null;
    }
    return gender;
  }

  /**
   * EsGender values map to m, f or u. A null argument, or any constant other than these three,
   * gives null.
   */
  private String convert2DpGender(EsGender gender) {
    if (gender != null) {
      if (gender == EsGender.MALE) {
        return "m";
      } else if (gender == EsGender.FEMALE) {
        return "f";
      } else if (gender == EsGender.UNKNOWN) {
        return "u";
      }
    }

    return null;
  }

  /**
   * This overload and the next two unwrap their argument to the String mapping. A null wrapper
   * yields null rather than u.
   */
  private String convert2DpGender(IGender gender) {
    return gender != null ? convert2DpGender(gender.getIdentifier()) : null;
  }

  private String convert2DpGender(com.jalmenex.life.catalogs.dto.Gender gender) {
    return gender != null ? convert2DpGender(gender.getCode()) : null;
  }

  private String convert2DpGender(CodedEntry entry) {
    return entry != null ? convert2DpGender(entry.getCode()) : null;
  }

  /**
   * Matches ignoring case: MALE gives m and female gives f, the masked value is returned as given,
   * and everything else, including null and x, becomes u.
   */
  private String convert2DpGender(String code) {
    if (StringUtils.equalsIgnoreCase(code, "male")) {
      return "m";
    } else if (StringUtils.equalsIgnoreCase(code, "female")) {
      return "f";
    }

    if (StringUtils.equalsIgnoreCase(code, MASKED_STRING)) {
      return code;
    }

    return "u";
  }

  /**
   * Reads shared cdm telecoms by type code, ignoring case. Phone and fax take the last matching
   * entry, e-mail only fills an empty address, and entries with a null type or an unknown code are
   * skipped.
   */
  private void convert2DpTelecoms(Collection<Telecom> telecoms) {
    if (telecoms != null) {
      for (Telecom telecom : telecoms) {
        if (telecom.getType() != null) {
          if ("PHONE_OFFICE".equalsIgnoreCase(telecom.getType().getCode())) {
            setPhoneOffice(telecom.getTelecomData());
          } else if ("PHONE_PRIVATE".equalsIgnoreCase(telecom.getType().getCode())) {
            setPhonePrivate(telecom.getTelecomData());
          } else if ("PHONE_MOBILE".equalsIgnoreCase(telecom.getType().getCode())) {
            setPhoneMobile(telecom.getTelecomData());
          } else if ("FAX".equalsIgnoreCase(telecom.getType().getCode())) {
            setFaxNumber(telecom.getTelecomData());
          } else if ("EMAIL".equalsIgnoreCase(telecom.getType().getCode())) {
            if (StringTools.isEmpty(getEmailAddress())) {
              setEmailAddress(telecom.getTelecomData());
            }
          }
        }
      }
    }
  }

  /**
   * Same mapping as convert2DpTelecoms for mdm core telecoms, but every entry's type and code are
   * read without a null check.
   */
  private void convertCore2DpTelecoms(Collection<com.jalmenex.life.mdm.core.Telecom> telecoms) {
    if (telecoms != null) {
      for (com.jalmenex.life.mdm.core.Telecom telecom : telecoms) {
        if (telecom.getType().getCode().equalsIgnoreCase("PHONE_OFFICE")) {
          setPhoneOffice(telecom.getTelecomData());
        } else if (telecom.getType().getCode().equalsIgnoreCase("PHONE_PRIVATE")) {
          setPhonePrivate(telecom.getTelecomData());
        } else if (telecom.getType().getCode().equalsIgnoreCase("PHONE_MOBILE")) {
          setPhoneMobile(telecom.getTelecomData());
        } else if (telecom.getType().getCode().equalsIgnoreCase("FAX")) {
          setFaxNumber(telecom.getTelecomData());
        } else if (telecom.getType().getCode().equalsIgnoreCase("EMAIL")) {
          if (StringTools.isEmpty(getEmailAddress())) {
            setEmailAddress(telecom.getTelecomData());
          }
        }
      }
    }
  }

  /**
   * Emits one entry per non-empty channel in the fixed order office, private, mobile, fax, e-mail.
   * An instance with no contact data gives an empty list, never null.
   */
  private Collection<com.jalmenex.life.mdm.core.Telecom> convert2CoreTelecoms() {
    List<com.jalmenex.life.mdm.core.Telecom> telecoms = new ArrayList<>();

    if (!StringTools.isEmpty(getPhoneOffice())) {
      telecoms.add(createCoreTelecom(getPhoneOffice(), "PHONE_OFFICE"));
    }
    if (!StringTools.isEmpty(getPhonePrivate())) {
      telecoms.add(createCoreTelecom(getPhonePrivate(), "PHONE_PRIVATE"));
    }
    if (!StringTools.isEmpty(getPhoneMobile())) {
      telecoms.add(createCoreTelecom(getPhoneMobile(), "PHONE_MOBILE"));
    }
    if (!StringTools.isEmpty(getFaxNumber())) {
      telecoms.add(createCoreTelecom(getFaxNumber(), "FAX"));
    }
    if (!StringTools.isEmpty(getEmailAddress())) {
      telecoms.add(createCoreTelecom(getEmailAddress(), "EMAIL"));
    }

    return telecoms;
  }

  /**
   * Same order and rules as convert2CoreTelecoms, but typed with CommunicationType for the shared
   * cdm model.
   */
  private Collection<Telecom> convert2Telecoms() {
    List<Telecom> telecoms = new ArrayList<>();

    if (!StringTools.isEmpty(getPhoneOffice())) {
      telecoms.add(createTelecom(getPhoneOffice(), "PHONE_OFFICE"));
    }
    if (!StringTools.isEmpty(getPhonePrivate())) {
      telecoms.add(createTelecom(getPhonePrivate(), "PHONE_PRIVATE"));
    }
    if (!StringTools.isEmpty(getPhoneMobile())) {
      telecoms.add(createTelecom(getPhoneMobile(), "PHONE_MOBILE"));
    }
    if (!StringTools.isEmpty(getFaxNumber())) {
      telecoms.add(createTelecom(getFaxNumber(), "FAX"));
    }
    if (!StringTools.isEmpty(getEmailAddress())) {
      telecoms.add(createTelecom(getEmailAddress(), "EMAIL"));
    }

    return telecoms;
  }

  /**
   * Only the code is set on the type; no catalog name is filled in.
   */
  private Telecom createTelecom(String value, String code) {
    Telecom telecom = new Telecom();
    CommunicationType type = new CommunicationType();
    type.setCode(code);
    telecom.setType(type);
    telecom.setTelecomData(value);
    return telecom;
  }

  private com.jalmenex.life.mdm.core.Telecom createCoreTelecom(String value, String code) {
    com.jalmenex.life.mdm.core.Telecom telecom = new com.jalmenex.life.mdm.core.Telecom();
    CodedEntry type = new CodedEntry();
    type.setCode(code);
    telecom.setType(type);
    telecom.setTelecomData(value);
    return telecom;
  }

  // --------- Getter and Setter -----------

  public String getVxPatientId() {
    // The all-zero UUID string counts as no id and is returned as null.
    if (StringUtils.equals(vxPatientId, "00000000-0000-0000-0000-000000000000")) {
      return null;
    }
    return vxPatientId;
  }

  /**
   * Exposes the id to JSON as vxPatientUid, with the same all-zero filtering as getVxPatientId.
   */
  @Transient
  @JsonProperty("vxPatientUid")
  public String getVxPatientUidString() {
    if (vxPatientId == null) {
      return null;
    }
    if (StringUtils.equals(vxPatientId, "00000000-0000-0000-0000-000000000000")) {
      return null;
    }
    return vxPatientId;
  }

  @Transient
  @JsonProperty("vxPatientUid")
  public void setVxPatientId(String vxPatientId) {
    // The all-zero UUID is stored as null, so neither getter nor createPatient ever sees it.
    if (StringUtils.equals(vxPatientId, "00000000-0000-0000-0000-000000000000")) {
      vxPatientId = null;
    }
    this.vxPatientId = vxPatientId;
  }

  public String getVxPatientNumber() {
    return vxPatientNumber;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public DpBirthDate getBirthday() {
    return birthday;
  }

  /**
   * Writes the birthday for JSON as the result of DpBirthDate.toString, or null when no birthday
   * object is set.
   */
  @Transient
  @JsonProperty("dayOfBirth")
  public String getBirthdayString() {
    if (birthday == null) {
      return null;
    }
    return birthday.toString();
  }

  @Transient
  @JsonProperty("dayOfBirth")
  public void setBirthday(DpBirthDate birthday) {
    this.birthday = birthday;
  }

  public void setEmailAddress(String email) {
    this.emailAddress = email;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getPhonePrivate() {
    return phonePrivate;
  }

  @Transient
  @JsonProperty("phoneNumber")
  public String getPhoneNumberString() {
    if (phonePrivate == null) {
      return null;
    }
    return phonePrivate;
  }

  @Transient
  @JsonProperty("phoneNumber")
  public void setPhonePrivate(String phonePrivate) {
    this.phonePrivate = phonePrivate;
  }

  public String getPhoneMobile() {
    return phoneMobile;
  }

  @Transient
  @JsonProperty("mobileNumber")
  public String getMobileNumberString() {
    if (phoneMobile == null) {
      return null;
    }
    return phoneMobile;
  }

  @Transient
  @JsonProperty("mobileNumber")
  public void setPhoneMobile(String phoneMobile) {
    this.phoneMobile = phoneMobile;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * When streetName is set, the line is built from the parts: Hauptstr. and 5 give Hauptstr. 5,
   * and Hauptstr. alone stays as is. Only with an empty streetName is the stored combined line
   * returned.
   */
  public String getStreetAndStreetNumber() {
    if (!StringTools.isEmpty(streetName)) {
      if (!StringTools.isEmpty(streetFlatNumber)) {
        return streetName + " " + streetFlatNumber;
      } else {
        return streetName;
      }
    } else {
      return streetAndStreetNumber;
    }
  }

  public void setStreetAndStreetNumber(String streetAndStreetNumber) {
    this.streetAndStreetNumber = streetAndStreetNumber;
  }

  public String getZip() {
    return zip;
  }

  @Transient
  @JsonProperty("postalCode")
  public String getPosalCodeString() {
    if (zip == null) {
      return null;
    }
    return zip;
  }

  @Transient
  @JsonProperty("postalCode")
  public void setZip(String zip) {
    this.zip = zip;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setVxPatientNumber(String cgmNumber) {
    this.vxPatientNumber = cgmNumber;
  }

  public String getInsurantId() {
    return insurantId;
  }

  public void setInsurantId(String insurantId) {
    this.insurantId = insurantId;
  }

  public String getInsuranceCompanyId() {
    return insuranceCompanyId;
  }

  public void setInsuranceCompanyId(String insuranceCompanyId) {
    this.insuranceCompanyId = insuranceCompanyId;
  }

  public String getInsuranceCompanyName() {
    return insuranceCompanyName;
  }

  public void setInsuranceCompanyName(String insuranceCompanyName) {
    this.insuranceCompanyName = insuranceCompanyName;
  }

  public String getFormOfAddress() {
    return formOfAddress;
  }

  public void setFormOfAddress(String formOfAddress) {
    this.formOfAddress = formOfAddress;
  }

  public String getNameAffix() {
    return nameAffix;
  }

  public void setNameAffix(String nameAffix) {
    this.nameAffix = nameAffix;
  }

  public String getNationality() {
    return nationality;
  }

  public void setNationality(String nationality) {
    this.nationality = nationality;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getPhoneOffice() {
    return phoneOffice;
  }

  public void setPhoneOffice(String phoneOffice) {
    this.phoneOffice = phoneOffice;
  }

  public String getFaxNumber() {
    return faxNumber;
  }

  public void setFaxNumber(String faxNumber) {
    this.faxNumber = faxNumber;
  }

  /**
   * The type wins over the stored letter: with type Pensioner and a stored status of M this
   * returns R. Only an empty or unrecognised type falls back to the stored field.
   */
  public String getInsurantStatus() {
    if (StringUtils.isNotEmpty(insurantType)) {
      if (StringUtils.equalsIgnoreCase(insurantType, "Member")) {
        return "M";
      } else if (StringUtils.equalsIgnoreCase(insurantType, "FamilyInsured")) {
        return "F";
      } else if (StringUtils.equalsIgnoreCase(insurantType, "Pensioner")) {
        return "R";
      }
    }

    return insurantStatus;
  }

  public void setInsurantStatus(String insurantStatus) {
    this.insurantStatus = insurantStatus;
  }

  public String getInsurantType() {
    return insurantType;
  }

  public void setInsurantType(String insurantType) {
    this.insurantType = insurantType;
  }

  public String getKindOfInsurance() {
    return this.kindOfInsurance;
  }

  public void setKindOfInsurance(String kindOfInsurance) {
    this.kindOfInsurance = kindOfInsurance;
  }

  public void setRegionalUniqueInsurantNumber(String regionalUniqueInsurantNumber) {
    this.regionalUniqueInsurantNumber = regionalUniqueInsurantNumber;
  }

  public String getRegionalUniqueInsurantNumber() {
    return regionalUniqueInsurantNumber;
  }

  /**
   * Falls back to the combined line only when both parts are empty, so a fresh instance or a
   * free-form address still yields a street. With only a house number set, it returns the empty
   * street name.
   */
  public String getStreetName() {
    if (StringTools.isEmpty(streetName) && StringTools.isEmpty(getStreetFlatNumber())) {
      return getStreetAndStreetNumber();
    }

    return streetName;
  }

  public void setStreetName(String streetName) {
    this.streetName = streetName;
  }

  public String getStreetFlatNumber() {
    return streetFlatNumber;
  }

  public void setStreetFlatNumber(String streetFlatNumber) {
    this.streetFlatNumber = streetFlatNumber;
  }

  public String getAddressEnhancement() {
    return addressEnhancement;
  }

  public void setAddressEnhancement(String addressEnhancement) {
    this.addressEnhancement = addressEnhancement;
  }

  public String getPatientId() {
    return patientId;
  }

  public void setPatientId(String patientId) {
    this.patientId = patientId;
  }

  public Boolean getDeceased() {
    return deceased;
  }

  public void setDeceased(Boolean deceased) {
    this.deceased = deceased;
  }

  public String getNameSuffix() {
    return nameSuffix;
  }

  public void setNameSuffix(String nameSuffix) {
    this.nameSuffix = nameSuffix;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

  /**
   * Joins title, first name, name affix and last name through StringTools.appendWord, which
   * decides the spacing and how empty parts are handled.
   */
  public String getFullName() {
    StringBuilder builder = new StringBuilder();

    StringTools.appendWord(builder, getTitle());
    StringTools.appendWord(builder, getFirstName());
    StringTools.appendWord(builder, getNameAffix());
    StringTools.appendWord(builder, getLastName());

    return builder.toString();
  }

  @Override
  public String toString() {
    // A non-empty birthday is appended in parentheses after an asterisk, formatted with the
    // default locale's medium date style; otherwise only the full name is returned.
    return getFullName()
        + ((getBirthday() != null && !getBirthday().isEmpty())
            ? " (*" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(getBirthday().getDate()) + ")"
            : "");
  }

  /**
   * An empty sex counts as valid. Otherwise only m, f, u and x pass, because convert2Gender
   * returns null for any other code, including the masked value.
   */
  public boolean isGenderValid() {
    if (StringUtils.isNotEmpty(getSex())) {
      return convert2Gender() != null;
    }

    return true;
  }
}
