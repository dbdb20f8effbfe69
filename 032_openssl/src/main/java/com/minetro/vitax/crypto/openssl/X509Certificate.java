/*
 * Exposes a certificate held in native memory through the standard
 * java.security.cert.X509Certificate API. Most accessors take a NativeLock on the stored handle,
 * pass the locked handle to a matching native method and return its result unchanged. The validity
 * dates arrive as strings and are turned into Date objects by parseDate, which checkValidity then
 * compares against. Signature checks rebuild their input from getSigAlgOID, getTBSCertificate and
 * getSignature and hand it to a java.security.Signature engine. Finalization releases the native
 * object through NativeLock.dispose and zeroes the handle.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class X509Certificate extends java.security.cert.X509Certificate {
    /**
     * Native pointer to the underlying certificate; volatile so the zero written by finalize is
     * visible to other threads, and transient so Java serialization leaves it out.
     */
    private volatile transient long handle;

    /**
     * The new object takes over the handle: its finalizer disposes the native certificate, so the
     * handle's lifetime ends with this object.
     */
    X509Certificate(long handle) {
        this.handle = handle;
    }

    @Override
    protected void finalize() throws Throwable {
        // A null lock means dispose is skipped; otherwise the native free runs while the lock is
        // held, and the field is cleared to record that the pointer no longer refers to live
        // memory.
        try (NativeLock lock = NativeLock.dispose(handle)) {
            if (lock != null) {
                dispose(lock.handle);
                handle = 0;
            }
        }
        // Runs after the try block has closed the lock, so the superclass finalizer never overlaps
        // the native release.
        super.finalize();
    }

    private native void dispose(long pX509);

    @Override
    public int getVersion() {
        // The lock covers the whole native call and try-with-resources releases it even if the
        // native method throws; every locked accessor below follows this same shape.
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getVersion(lock.handle);
        }
    }

    private native int native_getVersion(long pX509);

    @Override
    public Principal getIssuerDN() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getIssuer(lock.handle);
        }
    }

    private native Principal native_getIssuer(long pX509);

    @Override
    public boolean[] getIssuerUniqueID() {
        // Always null, whatever the certificate contains.
        return null; // HACK: UNSUPPORTED
    }

    @Override
    public Principal getSubjectDN() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getSubject(lock.handle);
        }
    }

    private native Principal native_getSubject(long pX509);

    @Override
    public boolean[] getSubjectUniqueID() {
        return null; // HACK: UNSUPPORTED
    }

    @Override
    public BigInteger getSerialNumber() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getSerialNumber(lock.handle);
        }
    }

    private native BigInteger native_getSerialNumber(long pX509);

    /**
     * Groups: 1 is the year (two or four digits), 2 the last two digits of a four-digit year, 3
     * month, 4 day, 5 the whole optional time part, 6 to 8 hour, minute and second, 9 a dot plus
     * three fraction digits, 10 either Z or a signed hhmm offset.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("(\\d\\d(\\d\\d)?)(\\d\\d)(\\d\\d)((\\d\\d)(\\d\\d)(\\d\\d)(\\.\\d\\d\\d)?(Z|[+-]\\d\\d\\d\\d)?)?");

    // Parses UTCTime (two-digit year) and GeneralizedTime (four-digit year) strings
    private Date parseDate(final String date) {
        if (date == null) { return null; }

        Matcher matcher = DATE_PATTERN.matcher(date);
        if (matcher.matches()) {
            int year = Integer.parseInt(matcher.group(1));
            // No group 2 means a two-digit year, mapped into 1950 to 2049: "49" becomes 2049 and
            // "50" becomes 1950.
            if (matcher.group(2) == null) {
                year += year < 50 ? 2000 : 1900;
            }
            int month = Integer.parseInt(matcher.group(3));
            int day = Integer.parseInt(matcher.group(4));

            int hour = 0;
            int minute = 0;
            int second = 0;
            int milli = 0;
            int offset = 0;
            // This pattern always has ten groups, so in practice only group 5 decides; a date with
            // no time part stays at midnight with zero offset.
            if (matcher.groupCount() > 4 && matcher.group(5) != null) {
                hour = Integer.parseInt(matcher.group(6));
                minute = Integer.parseInt(matcher.group(7));
                second = Integer.parseInt(matcher.group(8));

                if (matcher.group(9) != null) {
                    // substring(1) drops the dot, so ".250" becomes 250 milliseconds.
                    milli = Integer.parseInt(matcher.group(9).substring(1));
                }

                String tz = matcher.group(10);
                if (tz != null && !tz.isEmpty() && !tz.equals("Z")) {
                    String signStr = "+";
                    if (tz.startsWith("-")) {
                        signStr = "-";
                    }
                    tz = tz.substring(1).replace(":", "");
                    if (tz.length() == 4) {
                        // Offset in minutes, then milliseconds with the sign applied: "+0530"
                        // gives 330 minutes and 19,800,000 ms, "-0800" gives -28,800,000 ms.
                        offset = Integer.parseInt(tz.substring(0, 2)) * 60 + Integer.parseInt(tz.substring(2));
                        offset *= 60000 * (signStr.equals("+") ? 1 : -1);
                    }
                }
            }

            // Calendar months are zero-based, hence month - 1; setting ZONE_OFFSET and clearing
            // DST_OFFSET makes the fields read in the parsed offset instead of the default zone,
            // so Z or a missing zone means UTC.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, second);
            calendar.set(Calendar.MILLISECOND, milli);
            calendar.set(Calendar.ZONE_OFFSET, offset);
            calendar.set(Calendar.DST_OFFSET, 0);
            return calendar.getTime();
        }
        // A string the pattern rejects yields null, which checkValidity treats as a missing bound.
        return null;
    }

    @Override
    public Date getNotBefore() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            // The native side supplies the raw time string; parsing happens here after the native
            // call returns but while the lock is still held.
            final String date = native_getNotBefore(lock.handle);
            return parseDate(date);
        }
    }

    private native String native_getNotBefore(long pX509);

    @Override
    public Date getNotAfter() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            final String date = native_getNotAfter(lock.handle);
            return parseDate(date);
        }
    }

    private native String native_getNotAfter(long pX509);

    @Override
    public String getSigAlgName() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getSignatureAlgorithm(lock.handle);
        }
    }

    private native String native_getSignatureAlgorithm(long pX509);

    @Override
    public byte[] getSignature() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getSignature(lock.handle);
        }
    }

    private native byte[] native_getSignature(long pX509);

    @Override
    public String getSigAlgOID() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getSignatureAlgorithmOID(lock.handle);
        }
    }

    private native String native_getSignatureAlgorithmOID(long pX509);

    @Override
    public byte[] getSigAlgParams() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getSignatureAlgorithmParams(lock.handle);
        }
    }

    private native byte[] native_getSignatureAlgorithmParams(long pX509);

    @Override
    public PublicKey getPublicKey() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getPublicKey(lock.handle);
        }
    }

    private native PublicKey native_getPublicKey(long pX509);

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getEncoded(lock.handle);
        }
    }

    private native byte[] native_getEncoded(long pX509);

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            // true restricts the native check to critical extensions.
            return native_hasUnsupportedExtension(lock.handle, true);
        }
    }

    private native boolean native_hasUnsupportedExtension(long pX509, boolean critical);

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            // The boolean picks the set: true for critical OIDs here, false in
            // getNonCriticalExtensionOIDs below.
            return native_getExtensionOIDs(lock.handle, true);
        }
    }

    private native Set<String> native_getExtensionOIDs(long pX509, boolean critical);

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getExtensionOIDs(lock.handle, false);
        }
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getExtensionValue(lock.handle, oid);
        }
    }

    private native byte[] native_getExtensionValue(long pX509, String oid);

    @Override
    public boolean[] getKeyUsage() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getKeyUsage(lock.handle);
        }
    }

    private native boolean[] native_getKeyUsage(long pX509);

    @Override
    public int getBasicConstraints() {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getBasicConstraints(lock.handle);
        }
    }

    private native int native_getBasicConstraints(long pX509);

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        try (NativeLock lock = NativeLock.lock(handle)) {
            return native_getTBSCertificate(lock.handle);
        }
    }

    private native byte[] native_getTBSCertificate(long pX509);

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        // Checks against the current time.
        checkValidity(new Date());
    }

    @Override
    public void checkValidity(final Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        // Both bounds are inclusive: a date equal to notBefore or notAfter passes. A bound that
        // parsed to null is not checked at all.
        Date notBefore = getNotBefore();
        if (notBefore != null && date.compareTo(notBefore) < 0) {
            throw new CertificateNotYetValidException();
        }
        Date notAfter = getNotAfter();
        if (notAfter != null && date.compareTo(notAfter) > 0) {
            throw new CertificateExpiredException();
        }
    }

    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // The OID string is used as the algorithm name and resolved against this module's own
        // provider; the data checked is the to-be-signed portion, and a false result becomes a
        // SignatureException rather than a return value.
        Signature sig = Signature.getInstance(getSigAlgOID(), Provider_OpenSSL.getInstance());
        sig.initVerify(key);
        sig.update(getTBSCertificate());
        if (!sig.verify(getSignature())) {
            throw new SignatureException("Verification failed");
        }
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // Same as above but with the provider named by the caller, so Signature.getInstance throws
        // NoSuchProviderException if that provider is not installed.
        Signature sig = Signature.getInstance(getSigAlgOID(), sigProvider);
        sig.initVerify(key);
        sig.update(getTBSCertificate());
        if (!sig.verify(getSignature())) {
            throw new SignatureException("Verification failed");
        }
    }

    @Override
    public String toString() {
        // Each getter takes its own lock, so the fields come from separate native calls; dates are
        // printed through Date.toString in the default time zone, and close flushes the
        // PrintWriter before the text is read.
        StringWriter w = new StringWriter();
        PrintWriter out = new PrintWriter(w);
        out.print("  [0]         Version: ");
        out.println(getVersion());
        out.print("         SerialNumber: ");
        out.println(getSerialNumber());
        out.print("             IssuerDN: ");
        out.println(getIssuerDN());
        out.print("           Start Date: ");
        out.println(getNotBefore());
        out.print("           Final Date: ");
        out.println(getNotAfter());
        out.print("            SubjectDN: ");
        out.println(getSubjectDN());
        out.print("           Public Key: ");
        out.println(getPublicKey());
        out.print("  Signature Algorithm: ");
        out.println(getSigAlgName());
        out.close();
        return w.toString();
    }
}
