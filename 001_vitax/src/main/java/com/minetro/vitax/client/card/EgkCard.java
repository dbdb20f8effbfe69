package com.minetro.vitax.client.card;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.gematik.AlgorithmIdentifier;
import com.minetro.vitax.smartcard.gematik.EGK;
import com.minetro.vitax.smartcard.gematik.ICCSN;
import com.minetro.vitax.smartcard.gematik.PIN;
import com.minetro.vitax.util.ArrayTools;
import com.minetro.vitax.util.UserCanceledException;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulation of an eGK smart card
 */
public class EgkCard implements ICard, PrivateKeyAdapter<PublicKey> {

    private static final Logger log = LoggerFactory.getLogger(EgkCard.class);

    /**
     * SmartCardInterface used to access the card
     */
    private final SmartCardInterface sci;

    /**
     * Smart card instance
     */
    private EGK egk;

    /**
     * Indicates if card PIN was already verified successfully
     */
    boolean pinVerified = false;

    /**
     * X.509 encryption certificate
     */
    private X509Certificate encryptionCertificate;

    /**
     * X.509 signature certificate
     */
    private X509Certificate signatureCertificate;

    /**
     * Algorithm to be used for signing
     */
    private static final AlgorithmIdentifier SIGNATURE_ALGORITHM = AlgorithmIdentifier.SIGN_PSS;

    /**
     * Algorithm to be used for decryption
     */
    private static final AlgorithmIdentifier DECRYPTION_ALGORITHM = AlgorithmIdentifier.RSA_DECIPHER_PKCS1_V1_5;

    /**
     * eGK PIN to use (default is PIN.CH)
     */
    private PIN pinIdentifier = PIN.CH;

    /**
     * Creates a new smartcard adapter instance for the given card and card interface
     *
     * @param card Card to use
     * @param sci  Smart card interface to use
     * @throws CardException In case of problems communicating with the card
     */
    EgkCard(SmartCard card, SmartCardInterface sci) throws CardException {
        // The certificates are read while the object is built, so an unreadable card makes
        // construction fail with a CardException.
        this.sci = sci;
        this.egk = new EGK(card);

        // Read certificates
        this.encryptionCertificate = this.egk.getChEnc();
        // The authentication certificate (ChAut) also serves as the signature certificate.
        // getAuthenticationKey and getAuthenticationCertificate return it.
        this.signatureCertificate = this.egk.getChAut();

        try {
            // Any failure here keeps PIN.CH: a missing option, a null value, or a name that is not
            // a PIN constant.
            pinIdentifier = PIN.valueOf(VxClient.getClientConfigOption("Client", "eGKPin"));
        } catch (Exception exn) {
            // Keep the default PIN if the option is missing or invalid
        }
    }

    /**
     * Disconnects from the card
     */
    @Override
    public void disconnect(boolean closeTerminal) {
        // The flag is cleared before disconnecting, so the PIN must be verified again even if the
        // disconnect below fails.
        this.pinVerified = false;

        try {
            // Errors are only traced, because disconnecting must not fail for the caller.
            this.egk.disconnect(true);
        } catch (Exception exn) {
            log.trace("Error while disconnecting card: {}", exn);
        }

        // The terminal is closed only when asked to and only if a card interface was given.
        if (closeTerminal && this.sci != null) {
            this.sci.disconnect();
        }
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getBarcodeGuid()
      */
    @Override
    public String getBarcodeGuid() throws CardException {
        // Null means no barcode is available for this card.
        return null;
    }

    /**
     * Disconnects from the card
     */
    public void dispose() {
        this.disconnect(false);
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getAuthenticationKey()
      */
    @Override
    public PublicKey getAuthenticationKey() throws CardException {
        return getSignatureCertificate().getPublicKey();
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getAuthenticationCertificate()
      */
    @Override
    public Certificate getAuthenticationCertificate() throws CardException {
        return getSignatureCertificate();
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getAuthenticationAlgorithm()
      */
    @Override
    public String getAuthenticationAlgorithm() {
        return getSignatureAlgorithm();
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getAuthenticator()
      */
    @Override
    public PrivateKeyAdapter<?> getAuthenticator() throws CardException {
        // The same object serves as authenticator and decryptor. sign and decrypt differ only in
        // the card algorithm they use.
        return this;
    }

    @Override
    public CommonCredentialsClaimType getCardType() {
        return CommonCredentialsClaimType.eGK;
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getDecrytor()
      */
    @Override
    public PrivateKeyAdapter<?> getDecrytor() throws CardException {
        return this;
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getEncryptionKey()
      */
    @Override
    public PublicKey getEncryptionKey() throws CardException {
        return this.getEncryptionCertificate().getPublicKey();
    }

    /**
     * Returns the encryption certificate
     *
     * @return Encryption certificate
     */
    @Override
    public X509Certificate getEncryptionCertificate() {
        return this.encryptionCertificate;
    }

    /**
     * Returns the signature certificate
     *
     * @return Signature certificate
     */
    public X509Certificate getSignatureCertificate() {
        return this.signatureCertificate;
    }

    /**
     * Returns the content of the PD file
     *
     * @return PD card file content
     * @throws CardException In case of problems communicating with the smart card
     */
    @Override
    public PersonalisationEGK getPersonalisation() throws CardException {
        // Read data
        byte[] data = egk.getPD();

        // Parse content and return wrapped content
        return new PersonalisationEGK(data);
    }

    /**
     * Returns the card serial number
     *
     * @throws CardException In case of problems communicating with the smart card
     * @return MII, country code, issuer and card number (UTF-8)
     */
    @Override
    public byte[] getSerialNumber() throws CardException {
        ICCSN iccsn = egk.getICCSN();
        // The four parts are joined with no separator, so parts "A", "B", "C" and "D" give the
        // bytes of "ABCD".
        return (iccsn.getMII() + iccsn.getCountry() + iccsn.getIssuer() + iccsn.getCardNumber()).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Returns the card serial number built from the broken country code and issuer
     *
     * @throws CardException In case of problems communicating with the smart card
     * @return Country code, issuer and card number separated by underscores (UTF-8)
     */
    public byte[] getBrokenSerialNumber() throws CardException {
        ICCSN iccsn = egk.getICCSN();
        // The parts are joined with underscores, so "X", "Y" and "123" give "X_Y_123". This value
        // differs from getSerialNumber for the same card.
        return (iccsn.getBrokenCountry() + "_" + iccsn.getBrokenIssuer() + "_" + iccsn.getCardNumber()).getBytes(Charset.forName("UTF-8"));
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#verifyPin(boolean, int)
      */
    @Override
    public boolean verifyPin(boolean force, int timeout) throws CardException, UserCanceledException, TimeoutException {

        // The card is asked only when no earlier verification succeeded, or when force is set. A
        // failed attempt stores false, so the next call asks the card again.
        if (!this.pinVerified || force) {
            this.pinVerified = egk.verifyPIN(this.pinIdentifier, timeout);
        }

        return this.pinVerified;
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#isPinVerified()
      */
    @Override
    public boolean isPinVerified() {
        return this.pinVerified;
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getPinRetryCount()
      */
    @Override
    public int getPinRetryCount() throws CardException {
        // Counts retries for the configured PIN, the same PIN that verifyPin uses.
        return egk.getRetryCount(pinIdentifier);
    }

    /**
     * Decrypts the concatenated message parts with the card
     */
    public byte[] decrypt(byte[]... message) throws GeneralSecurityException {
        try {
            // The parts are joined into one buffer and decrypted in a single card operation.
            return egk.decrypt(ArrayTools.concat(message));
        } catch (CardException exn) {
            // The card error is wrapped so that callers of the key adapter see only
            // GeneralSecurityException.
            throw new GeneralSecurityException(exn);
        }
    }

    /* (non-Javadoc)
      * @see com.minetro.vitax.client.card.ICard#getEncryptionAlgorithm()
      */
    @Override
    public String getEncryptionAlgorithm() {
        return egk.getAlgorithm(DECRYPTION_ALGORITHM);
    }

    public String getSignatureAlgorithm() {
        return egk.getAlgorithm(SIGNATURE_ALGORITHM);
    }

    /**
     * Key agreement is not supported by the eGK
     */
    public byte[] keyAgreement(PublicKey publicKey) throws GeneralSecurityException {
        throw new UnsupportedOperationException();
    }

    /**
     * Signs the message parts with the card
     */
    public byte[] sign(byte[]... message) throws GeneralSecurityException {
        try {
            // The parts are passed unjoined, and card errors are reported as SignatureException.
            return egk.sign(SIGNATURE_ALGORITHM, message);
        } catch (CardException exn) {
            throw new SignatureException(exn);
        }
    }

    /**
     * Returns true if a private key is loaded and accessible
     *
     * @return true if a private key is loaded and accessible
     */
    @Override
    public boolean isPrivateKeyLoaded() {
        return false;
    }
}
