package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.eservices.dao.entity.api.EsPatientTask;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Has every member name of IEsHomePatientTemporaryDataDpo except its consent and context members.
 * Neither interface extends the other, so a change to a shared member must be made in both.
 */
@SuppressWarnings("deprecation")
@Deprecated
public interface IEsPatientTemporaryDataDpo extends IEsEntityRelatedDpo {
  
  /**
   * Both getGender and getPatientGender are declared. Nothing here says they refer to the same
   * value, so an implementation may keep them apart.
   */
  EsGender getGender();
  
  void setGender(EsGender gender);
  
  /**
   * Each byte-array key has a matching format string with its own setter. Setting one leaves the
   * other unchanged.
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

    /**
     * Plain int with no range stated. The signature allows zero and negative values.
     */
    int getTriesRemain();

    /**
     * Returns the key of the institution
     *
     * @return Institution key
     */
    String getInstitutionCgUid();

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

    /**
     * Unlike getDsClassificationKey, this key has no format or source member.
     */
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
     * java.util.Date is mutable, while birthday uses the immutable Joda LocalDate. Each
     * implementation decides whether to copy it.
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

    /**
     * validUntil is a java.util.Date like createdOn. The signature does not rule out null.
     */
    Date getValidUntil();

    void setValidUntil(Date value);

}
