/*
 * Implements the home patient temporary data interface as a mutable bean that keeps a patient's
 * personal and contact data, credential and classification key material with their format strings,
 * insurance details, a task with its token and remaining tries, consent flags and a set of context
 * fields. Every method is a bare field read or write: no validation, no copying, no cross-field
 * checks, so callers must keep related fields consistent themselves. The only state shared between
 * two method pairs is the gender field, which backs both getGender/setGender and
 * getPatientGender/setPatientGender.
 */
package com.minetro.eservices.dao.dpo.home.impl;

import com.minetro.eservices.dao.dpo.home.IEsHomePatientTemporaryDataDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.eservices.dao.entity.api.EsPatientTask;

import java.util.Date;

import org.joda.time.LocalDate;

@SuppressWarnings("deprecation")
@Deprecated
public class EsHomePatientTemporaryDataDpo extends AbstractEsEntityRelatedDpo 
    implements
    IEsHomePatientTemporaryDataDpo {

  /**
   * Serialization stream version; if instances are serialized, changing it stops older serialized
   * forms from being read back.
   */
  private static final long serialVersionUID = 9136466533803504752L;
  private LocalDate birthday;
  private String cgUid;
  private String cgNumber;
  /**
   * The key bytes and their format string are separate fields with separate setters; nothing here
   * updates one when the other changes, so a caller replacing a key must also set its format.
   */
  private byte[] cIntermediatePrivateKey;
  private String cIntermediatePrivateKeyFormat;
  private String credentialUid;
  private String credentialDomainParameters;
  private byte[] credentialPublicKey;
  private String credentialPublicKeyFormat;
  private byte[] credentialT2;
  private String credentialT2Format;
  private String credentialType;
  private String email;
  private String newEmail;
  private String firstname;
  private String phone;
  private String middlename;
  private String mobilePhone;
  private String surname;
  private String salutation;
  private String title;
  private EsPatientTask task;
  private String token;
  /**
   * Starts at 0 until set, since it is a plain int with no initializer.
   */
  private int triesRemain;
  /**
   * Starts as EsGender.UNKNOWN rather than null, so a record whose gender was never set still
   * returns a non-null value, until a setter passes null.
   */
  private EsGender gender = EsGender.UNKNOWN;
  private String institutionCgUid;
  private byte[] intermediatePublicKey;
  private String intermediatePublicKeyFormat;
  private byte[] cClassificationKey;
  private byte[] dsClassificationKey;
  /**
   * Holds a plain int with no range check; its value is 0 until setDsClassificationSource is
   * called.
   */
  private int dsClassificationSource;
  /**
   * createdOn and validUntil keep the caller's Date objects, which are mutable, so changing such a
   * Date after passing it in also changes what this record returns.
   */
  private Date createdOn;
  private String countryCode;
  private boolean privateInsured;
  private String regionalHealthInsuranceNumber;
  private String healthInsuranceName;
  private Date validUntil;

  /**
   * Each consent or confirmation flag starts false and changes only through its own setter, so a
   * new record holds no consent until one is set explicitly.
   */
  private boolean acceptGbt = false;
  private boolean acceptLicense = false;
  private boolean acceptPrivacy = false;
  private boolean acceptNewsletter = false;
  private boolean acceptSurvey = false;
  private boolean confirmPrint = false;
  private boolean confirmLegalRepresentative = false;

  /**
   * The context fields start null; contextState is raw bytes that this class neither reads nor
   * checks.
   */
  private String contextApp = null;
  private String context = null;
  private String contextNextView = null;
  private byte[] contextState = null;

  @Override
  public LocalDate getBirthday() {
    return this.birthday;
  }

  @Override
  public boolean isAcceptGbt() {
    return acceptGbt;
  }

  @Override
  public void setAcceptGbt(boolean acceptGbt) {
    this.acceptGbt = acceptGbt;
  }

  @Override
  public boolean isAcceptLicense() {
    return acceptLicense;
  }

  @Override
  public void setAcceptLicense(boolean acceptLicense) {
    this.acceptLicense = acceptLicense;
  }

  @Override
  public boolean isAcceptPrivacy() {
    return acceptPrivacy;
  }

  @Override
  public void setAcceptPrivacy(boolean acceptPrivacy) {
    this.acceptPrivacy = acceptPrivacy;
  }

  @Override
  public boolean isAcceptNewsletter() {
    return acceptNewsletter;
  }

  @Override
  public void setAcceptNewsletter(boolean acceptNewsletter) {
    this.acceptNewsletter = acceptNewsletter;
  }

  @Override
  public boolean isAcceptSurvey() {
    return acceptSurvey;
  }

  @Override
  public void setAcceptSurvey(boolean acceptSurvey) {
    this.acceptSurvey = acceptSurvey;
  }

  @Override
  public boolean isConfirmPrint() {
    return confirmPrint;
  }

  @Override
  public void setConfirmPrint(boolean confirmPrint) {
    this.confirmPrint = confirmPrint;
  }

  @Override
  public boolean isConfirmLegalRepresentative() {
    return confirmLegalRepresentative;
  }

  @Override
  public void setConfirmLegalRepresentative(boolean confirmLegalRepresentative) {
    this.confirmLegalRepresentative = confirmLegalRepresentative;
  }

  @Override
  public byte[] getCIntermediatePrivateKey() {
    return this.cIntermediatePrivateKey;
  }
  
  @Override
  public String getCgUid() {
    return this.cgUid;
  }

  @Override
  public String getCgNumber() {
    return this.cgNumber;
  }

  @Override
  public String getCredentialDomainParameters() {
    return this.credentialDomainParameters;
  }

  @Override
  public byte[] getCredentialPublicKey() {
    return this.credentialPublicKey;
  }

  @Override
  public String getCredentialPublicKeyFormat() {
    return this.credentialPublicKeyFormat;
  }

  @Override
  public byte[] getCredentialT2() {
    return this.credentialT2;
  }

  @Override
  public String getCredentialType() {
    return this.credentialType;
  }

  @Override
  public String getEmail() {
    return this.email;
  }

  @Override
  public String getNewEmail() {
    return newEmail;
  }

  @Override
  public String getFirstname() {
    return this.firstname;
  }

  @Override
  public String getPhone() {
    return this.phone;
  }

  @Override
  public String getMiddlename() {
    return this.middlename;
  }

  @Override
  public String getMobilePhone() {
    return this.mobilePhone;
  }

  @Override
  public String getSurname() {
    return this.surname;
  }

  @Override
  public EsPatientTask getTask() {
    return this.task;
  }

  @Override
  public String getToken() {
    return this.token;
  }

  @Override
  public int getTriesRemain() {
    return this.triesRemain;
  }

  @Override
  public void setBirthday(LocalDate value) {
    this.birthday = value;
  }

  /**
   * Stores the array reference itself, so later writes into the caller's array also change the key
   * this record returns.
   */
  @Override
  public void setCIntermediatePrivateKey(byte[] value) {
    this.cIntermediatePrivateKey = value;
  }
  
  @Override
  public void setCgUid(String value) {
    this.cgUid = value;
  }
  
  @Override
  public void setCgNumber(String value) {
    this.cgNumber = value;
  }
  
  @Override
  public String getCredentialUid() {
    return credentialUid;
  }

  @Override
  public void setCredentialUid(String credentialUid) {
    this.credentialUid = credentialUid;
  }

  @Override
  public void setCredentialDomainParameters(String value) {
    this.credentialDomainParameters = value;
  }

  /**
   * Same reference sharing as the private key setter: the stored array is the caller's, with no
   * length or content check.
   */
  @Override
  public void setCredentialPublicKey(byte[] value) {
    this.credentialPublicKey = value;
  }

  @Override
  public void setCredentialPublicKeyFormat(String value) {
    this.credentialPublicKeyFormat = value;
  }

  @Override
  public void setCredentialT2(byte[] value) {
    this.credentialT2 = value;
  }

  @Override
  public void setCredentialType(String value) {
    this.credentialType = value;
  }

  @Override
  public void setEmail(String value) {
    this.email = value;
  }

  /**
   * Kept apart from email; setting newEmail leaves getEmail unchanged, and nothing here copies one
   * into the other.
   */
  @Override
  public void setNewEmail(String newEmail) {
    this.newEmail = newEmail;
  }

  @Override
  public void setFirstname(String value) {
    this.firstname = value;
  }

  @Override
  public void setPhone(String value) {
   this.phone = value;
  }

  @Override
  public void setMiddlename(String middlename) {
    this.middlename = middlename;
   }

  @Override
  public void setMobilePhone(String value) {
    this.mobilePhone = value;
  }

  @Override
  public void setSurname(String value) {
    this.surname = value;
  }

  @Override
  public void setTask(EsPatientTask value) {
    this.task = value;
  }

  /**
   * Any String including null is stored; token and task are set separately, so changing the task
   * leaves an old token in place.
   */
  @Override
  public void setToken(String value) {
    this.token = value;
  }

  /**
   * Any int is stored as given; no lower or upper bound is checked, so a value below 0 is kept as
   * is.
   */
  @Override
  public void setTriesRemain(int value) {
    this.triesRemain = value;
  }

  @Override
  public String getCIntermediatePrivateKeyFormat() {
    return cIntermediatePrivateKeyFormat;
  }

  @Override
  public String getCredentialT2Format() {
    return credentialT2Format;
  }

  @Override
  public void setCIntermediatePrivateKeyFormat(String value) {
    this.cIntermediatePrivateKeyFormat = value;
  }

  @Override
  public void setCredentialT2Format(String value) {
    this.credentialT2Format = value;
  }

	@Override
	public EsGender getPatientGender() {
		return this.gender;
	}
	
	/**
	 * Writes the same field as setGender, so the last of the two calls wins:
	 * setPatientGender(EsGender.UNKNOWN) after setGender with another value makes both getGender
	 * and getPatientGender return UNKNOWN.
	 */
	@Override
	public void setPatientGender(EsGender gender) {
		this.gender = gender;
	}
	
	@Override
	public String getInstitutionCgUid() {
		return this.institutionCgUid;
	}
	
	/**
	 * Separate from the record's own cgUid; setting one does not affect the other.
	 */
	@Override
	public void setInstitutionCgUid(String cgUid) {
		this.institutionCgUid = cgUid;
	}

	@Override
	public byte [] getIntermediatePublicKey() {
		return this.intermediatePublicKey;
	}
	
	@Override
	public String getIntermediatePublicKeyFormat() {
		return this.intermediatePublicKeyFormat;
	}

	@Override
	public void setIntermediatePublicKey(byte[] value) {
		this.intermediatePublicKey = value;
	}
	
	@Override
  public void setIntermediatePublicKeyFormat(String value) {
    this.intermediatePublicKeyFormat = value;
  }

    @Override
    public EsGender getGender() {
        return gender;
    }

    /**
     * Accepts null and overwrites the UNKNOWN default, after which both gender getters return
     * null.
     */
    @Override
    public void setGender(EsGender value) {
        this.gender = value;

    }
    
    @Override
    public byte [] getCClassificationKey(){
      return this.cClassificationKey;
    }
    
    @Override
    public void setCClassificationKey(byte[] classificationKey){
      this.cClassificationKey = classificationKey;
    }

    @Override
    public byte[] getDsClassificationKey() {
      return dsClassificationKey;
    }

    /**
     * Stored independently of dsClassificationSource; nothing here sets the source when the key
     * changes, so callers set both.
     */
    @Override
    public void setDsClassificationKey(byte[] dsClassificationKey) {
      this.dsClassificationKey = dsClassificationKey;
    }

    @Override
    public int getDsClassificationSource() {
      return dsClassificationSource;
    }

    @Override
    public void setDsClassificationSource(int dsClassificationSource) {
      this.dsClassificationSource = dsClassificationSource;
    }
    
    /**
     * Not set automatically at construction; createdOn stays null until this setter is called.
     */
    @Override
    public void setCreatedOn(Date createdOn) {
    	this.createdOn = createdOn;

    }

    @Override
    public Date getCreatedOn() {
    	return this.createdOn;
    }

    @Override
    public String getSalutation() {
      return salutation;
    }

    @Override
    public void setSalutation(String value) {
      this.salutation = value;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public void setTitle(String value) {
      this.title = value;
    }

 		@Override
 		public String getCountryCode ()
 		{
 			return countryCode;
 		}

 		@Override
 		public void setCountryCode ( String countryCode )
 		{
 			this.countryCode = countryCode;
 		}

	@Override
	public boolean isPrivateInsured() {
		return privateInsured;
	}

	/**
	 * Independent of the insurance name and regional number; setting false does not clear them.
	 */
	@Override
	public void setPrivateInsured(boolean value) {
		this.privateInsured = value;
	}

	@Override
	public String getRegionalHealthInsuranceNumber() {
		return regionalHealthInsuranceNumber;
	}

	@Override
	public void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber) {
		this.regionalHealthInsuranceNumber = regionalHealthInsuranceNumber;
	}

	@Override
	public String getHealthInsuranceName() {
		return healthInsuranceName;
	}

	@Override
	public void setHealthInsuranceName(String healthInsuranceName) {
		this.healthInsuranceName = healthInsuranceName;
	}

	@Override
	public Date getValidUntil() {
		return validUntil;
	}

	/**
	 * Stores the date without comparing it to createdOn or to the current time, so an expired or
	 * earlier-than-creation date is accepted.
	 */
	@Override
	public void setValidUntil(Date value) {
		this.validUntil = value;
	}

    @Override
    public String getContextApp() {
        return contextApp;
    }

    @Override
    public void setContextApp(String contextApp) {
        this.contextApp = contextApp;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getContextNextView() {
        return contextNextView;
    }

    @Override
    public void setContextNextView(String contextNextView) {
        this.contextNextView = contextNextView;
    }

    @Override
    public byte[] getContextState() {
        return contextState;
    }

    /**
     * Stores the caller's array itself; the bytes are opaque here and getContextState returns that
     * same array.
     */
    @Override
    public void setContextState(byte[] contextState) {
        this.contextState = contextState;
    }
}
