/*
 * Serializable account record for a professional user, bundling key-derivation material, an
 * authentication key, identity and name fields, an account type, a password-change flag, a set of
 * lanrs, a public key with its format, and per-institution data. It has no behaviour beyond
 * accessors. Every setter stores the given reference as is and every getter hands it back, so byte
 * arrays and collections are shared with callers. Reference fields stay null and iterations stays
 * 0 until set.
 */
package com.jalmenex.life.security.dto;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

public class ProUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] keyDerivation;
    private byte[] keyDerivationSecret;
    /**
     * Free-form string naming the format of keyDerivationSecret. Nothing here checks that the two
     * are set together or that they agree.
     */
    private String keyDerivationSecretFormat;
    private byte[] salt;
    /**
     * Primitive int, so an unset count reads as 0 rather than null, and callers cannot tell a
     * value that was never provided from an explicit zero.
     */
    private int iterations;
    private byte[] authenticationKey;
    private String id;
    private String userName;
    private String email;
    private String firstName;
    private String lastName;
    private ProUserType accountType;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set. Unboxing a null
     * here throws NullPointerException.
     */
    private Boolean mustChangePassword;
    /**
     * A Set, unlike the List that Hcp uses for lanrs, so duplicates collapse. Ordering depends on
     * the implementation passed in.
     */
    private Set<String> lanrs;
    private byte[] publicKey;
    /**
     * Format label for publicKey, kept as a separate string just as keyDerivationSecretFormat is
     * for its secret.
     */
    private String publicKeyFormat;
    private Collection<ProUserInstitutionData> proUserInstitutionData;

    public byte[] getKeyDerivation() {
        return keyDerivation;
    }

    public void setKeyDerivation(byte[] keyDerivation) {
        this.keyDerivation = keyDerivation;
    }

    public byte[] getKeyDerivationSecret() {
        return keyDerivationSecret;
    }

    public void setKeyDerivationSecret(byte[] keyDerivationSecret) {
        this.keyDerivationSecret = keyDerivationSecret;
    }

    public String getKeyDerivationSecretFormat() {
        return keyDerivationSecretFormat;
    }

    public void setKeyDerivationSecretFormat(String keyDerivationSecretFormat) {
        this.keyDerivationSecretFormat = keyDerivationSecretFormat;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public byte[] getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(byte[] authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public ProUserType getAccountType() {
        return accountType;
    }

    public void setAccountType(ProUserType accountType) {
        this.accountType = accountType;
    }

    public Boolean getMustChangePassword() {
        return mustChangePassword;
    }

    public void setMustChangePassword(Boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }

    public Set<String> getLanrs() {
        return lanrs;
    }

    public void setLanrs(Set<String> lanrs) {
        this.lanrs = lanrs;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKeyFormat() {
        return publicKeyFormat;
    }

    public void setPublicKeyFormat(String publicKeyFormat) {
        this.publicKeyFormat = publicKeyFormat;
    }

    public Collection<ProUserInstitutionData> getProUserInstitutionData() {
        return proUserInstitutionData;
    }

    public void setProUserInstitutionData(Collection<ProUserInstitutionData> proUserInstitutionData) {
        this.proUserInstitutionData = proUserInstitutionData;
    }
}
