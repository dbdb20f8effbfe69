/*
 * Serializable holder for what a registration form collects: user name and password, an optional
 * SuperPin, flags for which credentials are requested, barcode and smartcard key material, consent
 * checkboxes, and chosen client and contract identifiers. copyPatientFlags transfers the consent
 * flags and the card order into an IPatientRegistrationData, adding the client and contract only
 * when they were set. The remaining members are plain accessors with no validation or copying, so
 * arrays, keys and certificates are shared with callers.
 */
package com.minetro.vitax.business.contract.login;

import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class RegistrationData implements Serializable {

    private static final long serialVersionUID = -5874586489296923722L;

    private String username;
    /**
     * Stored as the caller's char array itself; setPassword and getPassword pass the same object
     * through.
     */
    private char[] password;

    /**
     * Null means no super pin was entered; isSuperPin tests exactly that.
     */
    private SuperPin superPin;

    private boolean requestSuperPin;
    /**
     * Forwarded by copyPatientFlags as the card-ordered flag; the other request flags are only
     * exposed through accessors here.
     */
    private boolean requestVxCard;
    /**
     * indicates whether or not a software key is requested.
     */
    private boolean requestSoftwareKey;

    // BarcodeCredential contains Barcode(!) and Key
    private String barcode;

    // smartcard credentials
    private byte[] cardNumber;
    private String cardType;
    /**
     * Signature and decryption keys are held through PrivateKeyAdapter with an unbound type, while
     * the matching public keys and certificates are plain JDK types set separately.
     */
    private PrivateKeyAdapter<?> signatureKey;
    private PublicKey signaturePublicKey;
    private Certificate signatureCertificate;
    private PrivateKeyAdapter<?> decryptionKey;
    private PublicKey encryptionPublicKey;
    private Certificate encryptionCertificate;

    // Werte aus der Einverständnis Seite
    private boolean acceptGbt = false;
    /**
     * All consent flags start false, so an unset checkbox copies across as not accepted.
     */
    private boolean acceptLicense = false;
    private boolean acceptPrivacy = false;
    private boolean acceptNewsletter = false;
    private boolean acceptSurvey = false;
    private boolean confirmPrint = false;

    // eindeutiger Bezeichner des SAM-Client-Objektes für das die Vereinbarung der
    // Patientenregistrierung gelten soll
    private String clientIdentifier = null;

    // vom Patienten ausgewählter CMT Vertragsidentifier
    private String contractIdentifier = null;

    /**
     * Always overwrites the six consent flags and the card-ordered flag on pr, but sets client and
     * contract only when non-null, so values pr already holds for those stay as they are; an empty
     * string still counts as set. pr must not be null, since its setters are called at once.
     */
    public void copyPatientFlags( final IPatientRegistrationData pr ) {
        pr.setAcceptGbt( acceptGbt );
        pr.setAcceptLicense( acceptLicense );
        pr.setAcceptPrivacy( acceptPrivacy );
        pr.setAcceptNewsletter( acceptNewsletter );
        pr.setAcceptSurvey( acceptSurvey );
        pr.setConfirmPrint( confirmPrint );
        pr.setCardOrdered( requestVxCard );
        // nur setzen wenn auch was in der Eingabemaske ausgewählt wurde.
        if ( clientIdentifier != null ) {
            // A new ClientDto with only its identifier set is passed as the acting client.
            final IClient client = new ClientDto();
            client.setIdentifier( clientIdentifier );
            pr.setActingSamClient( client );
        }

        if ( contractIdentifier != null ) {
            pr.setIdentifierOfDesiredCMT( contractIdentifier );
        }

    }

    public boolean isAcceptGbt() {
        return acceptGbt;
    }

    public void setAcceptGbt( final boolean in ) {
        acceptGbt = in;
    }

    public boolean isAcceptLicense() {
        return acceptLicense;
    }

    public void setAcceptLicense( final boolean in ) {
        acceptLicense = in;
    }

    public boolean isAcceptPrivacy() {
        return acceptPrivacy;
    }

    public void setAcceptPrivacy( final boolean in ) {
        acceptPrivacy = in;
    }

    public boolean isAcceptNewsletter() {
        return acceptNewsletter;
    }

    public void setAcceptNewsletter( final boolean in ) {
        acceptNewsletter = in;
    }

    public boolean isAcceptSurvey() {
        return acceptSurvey;
    }

    public void setAcceptSurvey( final boolean in ) {
        acceptSurvey = in;
    }

    public boolean isConfirmPrint() {
        return confirmPrint;
    }

    public void setConfirmPrint( final boolean in ) {
        confirmPrint = in;
    }

    public SuperPin getSuperPin() {
        return superPin;
    }

    public void setSuperPin( final SuperPin value ) {
        superPin = value;
    }

    /**
     * True once any SuperPin object is set, even one wrapping a null pin.
     */
    public boolean isSuperPin() {
        return superPin != null;
    }

    public byte[] getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public PrivateKeyAdapter<?> getDecryptionKey() {
        return decryptionKey;
    }

    public Certificate getEncryptionCertificate() {
        return encryptionCertificate;
    }

    public char[] getPassword() {
        return password;
    }

    public Certificate getSignatureCertificate() {
        return signatureCertificate;
    }

    public PrivateKeyAdapter<?> getSignatureKey() {
        return signatureKey;
    }

    public String getUsername() {
        return username;
    }

    public boolean isRequestSoftwareKey() {
        return requestSoftwareKey;
    }

    public boolean isRequestSuperPin() {
        return requestSuperPin;
    }

    public boolean isRequestVxCard() {
        return requestVxCard;
    }

    /**
     * Keeps the caller's array, so later changes to it show through getCardNumber.
     */
    public void setCardNumber( final byte[] cardNumber ) {
        this.cardNumber = cardNumber;
    }

    public void setCardType( final String cardType ) {
        this.cardType = cardType;
    }

    public void setDecryptionKey( final PrivateKeyAdapter<?> decryptionKey ) {
        this.decryptionKey = decryptionKey;
    }

    public void setEncryptionCertificate( final Certificate encryptionCertificate ) {
        this.encryptionCertificate = encryptionCertificate;
    }

    public void setPassword( final char[] password ) {
        this.password = password;
    }

    /**
     * The parameter name differs from the field but sets requestSoftwareKey.
     */
    public void setRequestSoftwareKey( final boolean requestSoftKey ) {
        requestSoftwareKey = requestSoftKey;
    }

    public void setRequestSuperPin( final boolean requestSuperPin ) {
        this.requestSuperPin = requestSuperPin;
    }

    public void setRequestVxCard( final boolean requestVxCard ) {
        this.requestVxCard = requestVxCard;
    }

    public void setSignatureCertificate( final Certificate signatureCertificate ) {
        this.signatureCertificate = signatureCertificate;
    }

    public void setSignatureKey( final PrivateKeyAdapter<?> signatureKey ) {
        this.signatureKey = signatureKey;
    }

    public void setUsername( final String username ) {
        this.username = username;
    }


    public PublicKey getSignaturePublicKey() {
        return signaturePublicKey;
    }


    public void setSignaturePublicKey(PublicKey signaturePublicKey) {
        this.signaturePublicKey = signaturePublicKey;
    }


    public PublicKey getEncryptionPublicKey() {
        return encryptionPublicKey;
    }


    public void setEncryptionPublicKey(PublicKey encryptionPublicKey) {
        this.encryptionPublicKey = encryptionPublicKey;
    }


    public String getClientIdentifier() {
        return clientIdentifier;
    }


    /**
     * Leaving this null makes copyPatientFlags skip setting an acting client.
     */
    public void setClientIdentifier(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }


    public String getContractIdentifier() {
        return contractIdentifier;
    }


    /**
     * Leaving this null makes copyPatientFlags skip setting the desired contract identifier.
     */
    public void setContractIdentifier(String contractIdentifier) {
        this.contractIdentifier = contractIdentifier;
    }


    public String getBarcode() {
        return barcode;
    }


    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }



}
