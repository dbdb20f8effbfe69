package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.eservices.dao.entity.api.EsPatientTask;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Declares the same members as IEsPatientTemporaryDataDpo plus consent flags and context members.
 * Neither interface extends the other, so an instance of one cannot be passed where the other is
 * expected.
 */
@SuppressWarnings("deprecation")
@Deprecated
public interface IEsHomePatientTemporaryDataDpo extends IEsEntityRelatedDpo {
  
  /**
   * Declared alongside getPatientGender. EsHomePatientTemporaryDataDpo backs both with one field,
   * so setting either changes both.
   */
  EsGender getGender();
  
  void setGender(EsGender gender);
  
  /**
   * Each key's bytes have a separate format member. The two are set independently, so a caller
   * that changes the bytes must also set the format.
   */
  byte [] getIntermediatePublicKey();
  
  String getIntermediatePublicKeyFormat();
  
  void setIntermediatePublicKey(byte[] intermediatePublicKey);
  
  void setIntermediatePublicKeyFormat(String intermediatePublicKeyFormat);
  
    LocalDate getBirthday();

    String getCgUid();

    String getCgNumber();

    byte[] getCIntermediatePrivateKey();
    
    /**
     * Returns the format of the C intermediate private key.
     * 
     * @return the format of the C intermediate private key.
     */
    String getCIntermediatePrivateKeyFormat();

    String getCredentialDomainParameters();

    /**
     *
     * @return byte array with the public key
     */
    byte[] getCredentialPublicKey();
    
    /**
     * Returns the format of the credential public key.
     * 
     * @return the format of the credential public key.
     */
    String getCredentialPublicKeyFormat();

    byte[] getCredentialT2();
    
    /**
     * Returns the format of the credential T2 element.
     * 
     * @return the format of the credential T2.
     */
    String getCredentialT2Format();
    
    /**
     * Returns the credential type.
     */
    String getCredentialType();

    String getEmail();

    String getFirstname();

    String getPhone();

    String getMiddlename();

    String getMobilePhone();

    String getSurname();
    
    /**
     * Returns the salutation.
     * 
     * @return The salutation.
     */
    String getSalutation();
    
    /**
     * Returns the title.
     * 
     * @return The title.
     */
    String getTitle();

    EsPatientTask getTask();

    String getToken();

    int getTriesRemain();
    
    /**
     * Returns the key of the institution
     * 
     * @return Institution key
     */
    String getInstitutionCgUid();
    
    /**
     * In EsHomePatientTemporaryDataDpo this reads the same field as getGender.
     */
    EsGender getPatientGender();

    void setBirthday(LocalDate value);

	void setCgUid(String cgUid);

	void setCgNumber(String cgNumber);

    void setCIntermediatePrivateKey(byte[] value);
    
    /**
     * Sets the format of the C intermediate private key.
     * 
     * @param format the format to set.
     */
    void setCIntermediatePrivateKeyFormat(String format);

    void setCredentialDomainParameters(String value);

    void setCredentialPublicKey(byte[] value);
    
    /**
     * Sets the format of the credential public key.
     * 
     * @param format the format to set.
     */
    void setCredentialPublicKeyFormat(String format);

    void setCredentialT2(byte[] value);
    
    /**
     * Sets the format of the credential T2.
     * 
     * @param format the format to set.
     */
    void setCredentialT2Format(String format);
    
    /**
     * Sets the credential type.
     */
    void setCredentialType(String credentialType);

    void setEmail(String value);

    void setFirstname(String value);

    void setPhone(String value);

    void setMiddlename(String value);

    void setMobilePhone(String value);

    void setSurname(String value);
    
    /**
     * Sets the salutation.
     * 
     * @param value The salutation to set.
     */
    void setSalutation(String value);
    
    /**
     * Sets the title.
     * 
     * @param value The title to set.
     */
    void setTitle(String value);

    void setTask(EsPatientTask value);

    void setToken(String value);
    
    void setTriesRemain(int value);
    
    void setPatientGender(EsGender gender);
    
    void setInstitutionCgUid(String cgUid);
    
    byte [] getCClassificationKey();
    
    void setCClassificationKey(byte[] classificationKey);
    
    /**
     * Returns the symmetric key used for symmetric encryption of the insured 
     * person Id.
     * 
     * @return The key.
     */
    byte [] getDsClassificationKey();
    
    /**
     * Sets the symmetric key used for symmetric encryption of the insured 
     * person Id.
     * 
     * @param dsClassificationKey The key to set.
     */
    void setDsClassificationKey(byte[] dsClassificationKey);
    
    /**
     * Gets the encryption source for the dsClassificationKey.
     * @return source
     */
    int getDsClassificationSource();
    
    /**
     * Sets the encryption source for the dsClassificationKey.
     * @param aSource
     */
    void setDsClassificationSource(int aSource);

    /**
     * Gets the Credential's UID.
     * 
     * @return The Credential's UID.
     */
    String getCredentialUid();

    /**
     * Sets the Credential's UID.
     * @param credentialUid The Credential's uid.
     */
    void setCredentialUid(String credentialUid);
    
    /**
     * Takes a mutable java.util.Date, unlike the Joda LocalDate used for the birthday.
     * EsHomePatientTemporaryDataDpo stores the reference, so later changes by the caller show
     * through.
     */
    void setCreatedOn(Date createdOn);

    Date getCreatedOn();

    /*
     * New Email attribute for the patient.
     */
    String getNewEmail();

    void setNewEmail(String newEmail);

    String getCountryCode();

    void setCountryCode(String countryCode);

    boolean isPrivateInsured();

    void setPrivateInsured(boolean value);

    String getRegionalHealthInsuranceNumber();

    void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber);

    String getHealthInsuranceName();

    void setHealthInsuranceName(String healthInsuranceName);

    Date getValidUntil();

    void setValidUntil(Date value);
    
	// get GbT consent
    boolean isAcceptGbt();
	// set GbT consent
    void setAcceptGbt(boolean acceptGbt);
	
	// getAcceptLicense
    boolean isAcceptLicense();
	// setAcceptLicense
    void setAcceptLicense(boolean acceptLicense);
	
	// get privacy consent
    boolean isAcceptPrivacy();
	// set privacy consent
    void setAcceptPrivacy(boolean acceptLicense);
	
	// get ConfirmNewsletter
    boolean isAcceptNewsletter();
	// set ConfirmNewsletter
    void setAcceptNewsletter(boolean newsletter);
    
    // get survey flag
    boolean isAcceptSurvey();
    // set survey flag
    void setAcceptSurvey(boolean survey);
	
	// get ConfirmLegalRepresentative
    boolean isConfirmLegalRepresentative();
	// set ConfirmLegalRepresentative
    void setConfirmLegalRepresentative(boolean printLegalRepresentative);

	// get ConfirmPrint
    boolean isConfirmPrint();
	// set ConfirmPrint
    void setConfirmPrint(boolean print);

	/**
	 * The context members hold an app, a context, a next view and raw state bytes. All start as
	 * null in EsHomePatientTemporaryDataDpo, so readers must handle null.
	 */
	String getContextApp();

	void setContextApp(String app);

	String getContext();

	void setContext(String context);

	String getContextNextView();

	void setContextNextView(String nextView);

	/**
	 * EsHomePatientTemporaryDataDpo stores and returns the state bytes without copying them.
	 */
	byte[] getContextState();

	void setContextState(byte[] state);

}
