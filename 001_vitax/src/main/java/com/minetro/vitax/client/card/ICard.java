package com.minetro.vitax.client.card;

import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.util.UserCanceledException;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardException;

/**
 * Common interface for smart cards
 */
public interface ICard {

    /**
     * Default timeout for PIN entry
     */
    int DEFAULT_TIMEOUT = 60;

    /**
     * Returns the card serial number
     *
     * @return Serial number (binary data)
     * @throws javax.smartcardio.CardException In case of problems communicating with the smart card
     */
    byte[] getSerialNumber() throws CardException;

    /**
     * Returns the card type
     *
     * @return Card type
     */
    CommonCredentialsClaimType getCardType();

    /**
     * Returns the content of the PD file
     *
     * @return PD card file content
     * @throws javax.smartcardio.CardException In case of problems communicating with the smart card
     */
    Personalisation getPersonalisation() throws CardException;

    /**
     * Returns the key pair adapter for authentication of the user
     *
     * @return key pair adapter
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    PrivateKeyAdapter<?> getAuthenticator() throws CardException;

    /**
     * Returns the public key for authentication of the user
     *
     * @return Public key
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    PublicKey getAuthenticationKey() throws CardException;

    /**
     * Returns the certificate for authentication of the user
     *
     * @return Certificate
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    Certificate getAuthenticationCertificate() throws CardException;

    /**
     * Returns the algorithm to be used for authentication (sign) of the user
     *
     * @return Authentication algorithm
     */
    String getAuthenticationAlgorithm();

    /**
     * Returns the key pair adapter for decryption of messages
     *
     * @return Key pair adapter
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    PrivateKeyAdapter<?> getDecrytor() throws CardException;

    /**
     * Returns the public key to be used for encryption
     *
     * @return Public key
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    PublicKey getEncryptionKey() throws CardException;

    /**
     * Returns the encryption certificate associated with this card
     *
     * @return Certificate
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    Certificate getEncryptionCertificate() throws CardException;

    /**
     * Returns the algorithm to be used for encryption
     *
     * @return Encryption algorithm
     */
    String getEncryptionAlgorithm();

    /**
     * Returns true if a private key is loaded and accessible
     *
     * @return true if a private key is loaded and accessible
     */
    boolean isPrivateKeyLoaded();

    /**
     * Checks if card PIN was already verified successfully
     *
     * @return <code>true</code> if the PIN already was entered
     */
    boolean isPinVerified();

    /**
     * Verifies the card PIN
     *
     * @param force       Enforces (re-)verification of the PIN if <code>true</code>
     * @param timeout     Timeout for the PIN entry
     * @return <code>true</code> if the PIN was verified successfully
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     * @throws com.minetro.vitax.util.UserCanceledException       If the user aborted PIN entry
     * @throws java.util.concurrent.TimeoutException      If the PIN was not entered within the given time
     */
    boolean verifyPin(boolean force, int timeout) throws CardException, UserCanceledException, TimeoutException;

    /**
     * Returns the number of PIN retries left for the card
     *
     * @return Number of PIN retries left for the card
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    int getPinRetryCount() throws CardException;

    /**
     * Disconnects from the card
     *
     * @param closeTerminal Closes the smartcard terminal if true
     */
    void disconnect(boolean closeTerminal);

    /**
     * Returns the GUID of the card if a barcode for the card is available
     * @return GUID or <code>null</code> if no barcode is available for the card
     * @throws javax.smartcardio.CardException In case of problems communicating with the card
     */
    String getBarcodeGuid() throws CardException;
}
