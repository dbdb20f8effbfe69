/*
 * Stand-in for a German health card (eGK) in a card reader, so the project's javax.smartcardio
 * code (038 smartcard.gematik.EGK, 001 client/card.EgkCard) can read a card here. T=1 card with an
 * eGK ATR and a small file system with plain sample data:
 * - MF, the root application D2760001448000: EF.DIR 2F00 (records: root, HCA, ESIGN),
 *   EF.ATR 2F01, EF.GDO 2F02 (ICCSN 80 276 88888 0123456789);
 * - DF.HCA D27600000102: EF.PD D001 and EF.VD D002 (gzipped XML of a sample insured person),
 *   EF.GVD D003 (empty), EF.StatusVD D00C;
 * - DF.ESIGN A000000167455349474E: C.CH.AUT C500 and C.CH.ENC C200, X.509 certificates made at
 *   first use.
 * Commands: SELECT (by AID, by file id, MF 3F00), READ BINARY (6282 at the end of a file, 6B00
 * beyond it), READ RECORD, VERIFY (PIN 123456 in format 2, three tries; without data the retry
 * counter), GET CHALLENGE, MANAGE SECURITY ENVIRONMENT. Unknown files give 6A82, records 6A83,
 * other instructions 6D00; there are no short file identifiers, no secure messaging and no key
 * operations.
 */
package com.minetro.vitax.stubs.smartcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.smartcardio.ATR;
import javax.smartcardio.CommandAPDU;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class SimulatedEgk extends SimulatedCard {

    private static final HexFormat HEX = HexFormat.of();

    private static final String ROOT = "d2760001448000";
    private static final String HCA = "d27600000102";
    private static final String ESIGN = "a000000167455349474e";

    /** TA1 96, TC1 FF, TD1 T=1, no TA2: what the client takes for an eGK. */
    private static final byte[] ATR_BYTES = withTck(HEX.parseHex("3bd396ff8131fe458031b8"));

    private static final byte[] PIN = HEX.parseHex("26123456ffffffff");

    private Map<Integer, Object> currentDf = Files.BY_DF.get(ROOT);
    private Object currentEf;
    private boolean pinVerified;
    private int pinTries = 3;

    @Override
    public ATR getATR() {
        return new ATR(ATR_BYTES);
    }

    @Override
    synchronized byte[] process(CommandAPDU c) {
        // Only class bytes 00 and 80 are taken, and any other, such as one marking secure
        // messaging, gives 6E00; a real eGK also accepts secure-messaging commands.
        if (c.getCLA() != 0x00 && c.getCLA() != 0x80) {
            return sw(0x6e00);
        }
        switch (c.getINS()) {
        case 0xa4:
            return select(c);
        case 0xb0:
            return readBinary(c);
        case 0xb2:
            return readRecord(c);
        case 0x20:
            return verify(c.getData());
        case 0x84:
            byte[] challenge = new byte[c.getNe()];
            new SecureRandom().nextBytes(challenge);
            return answer(challenge, 0x9000);
        case 0x22:
            // MANAGE SECURITY ENVIRONMENT is answered 9000 without reading its data or setting
            // anything up, unlike a real card, which checks the key reference it names.
            return sw(0x9000);
        default:
            return sw(0x6d00);
        }
    }

    private byte[] select(CommandAPDU c) {
        String id = HEX.formatHex(c.getData());
        boolean fcp = c.getP2() != 0x0c;
        if (c.getP1() == 0x04 && c.getP2() != 0x06 || c.getP1() == 0x00 && (id.isEmpty() || id.equals("3f00"))) {
            String aid = c.getP1() == 0x04 && !id.isEmpty() ? id : ROOT;
            Map<Integer, Object> df = Files.BY_DF.get(aid);
            if (df == null) {
                return sw(0x6a82);
            }
            currentDf = df;
            currentEf = null;
            return fcp ? answer(tlv(0x62, tlv(0x82, new byte[] { 0x38 }), tlv(0x84, HEX.parseHex(aid))), 0x9000) : sw(0x9000);
        }
        if ((c.getP1() == 0x00 || c.getP1() == 0x02) && id.length() == 4) {
            int fid = Integer.parseInt(id, 16);
            Object file = currentDf.get(fid);
            if (file == null) {
                return sw(0x6a82);
            }
            currentEf = file;
            if (!fcp) {
                return sw(0x9000);
            }
            byte[] descriptor = file instanceof byte[][] records
                    ? new byte[] { 0x04, 0x00, 0x40, 0x00, (byte) records.length } : new byte[] { 0x01 };
            byte[] size = file instanceof byte[] data ? new byte[] { (byte) (data.length >> 8), (byte) data.length } : new byte[0];
            return answer(tlv(0x62, tlv(0x82, descriptor), tlv(0x83, HEX.parseHex(id)), tlv(0x80, size)), 0x9000);
        }
        return sw(0x6a82);
    }

    private byte[] readBinary(CommandAPDU c) {
        if ((c.getP1() & 0x80) != 0) {
            return sw(0x6a82);
        }
        if (!(currentEf instanceof byte[] data)) {
            return sw(currentEf == null ? 0x6986 : 0x6981);
        }
        int offset = (c.getP1() << 8) | c.getP2();
        if (offset >= data.length) {
            return sw(0x6b00);
        }
        int length = Math.min(c.getNe(), data.length - offset);
        return answer(Arrays.copyOfRange(data, offset, offset + length), length < c.getNe() ? 0x6282 : 0x9000);
    }

    private byte[] readRecord(CommandAPDU c) {
        if ((c.getP2() & 0x07) != 0x04 || (c.getP2() >> 3) != 0) {
            return sw(0x6a82);
        }
        if (!(currentEf instanceof byte[][] records)) {
            return sw(currentEf == null ? 0x6986 : 0x6981);
        }
        if (c.getP1() < 1 || c.getP1() > records.length) {
            return sw(0x6a83);
        }
        byte[] record = records[c.getP1() - 1];
        return answer(Arrays.copyOf(record, Math.min(record.length, c.getNe())), 0x9000);
    }

    private byte[] verify(byte[] pin) {
        if (pin.length == 0) {
            return sw(pinVerified ? 0x9000 : 0x63c0 | pinTries);
        }
        if (pinTries == 0) {
            return sw(0x6983);
        }
        // The PIN reference in P2 is never looked at, so every reference is checked against the
        // one PIN and its one retry counter; a real card keeps a counter per PIN and rejects
        // unknown references.
        pinVerified = Arrays.equals(pin, PIN);
        pinTries = pinVerified ? 3 : pinTries - 1;
        return sw(pinVerified ? 0x9000 : 0x63c0 | pinTries);
    }


    private static byte[] tlv(int tag, byte[]... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] v : values) {
            out.writeBytes(v);
        }
        byte[] value = out.toByteArray();
        out.reset();
        out.write(tag);
        out.write(value.length);
        out.writeBytes(value);
        return out.toByteArray();
    }

    private static byte[] withTck(byte[] atr) {
        byte tck = 0;
        for (int i = 1; i < atr.length; i++) {
            tck ^= atr[i];
        }
        byte[] r = Arrays.copyOf(atr, atr.length + 1);
        r[atr.length] = tck;
        return r;
    }

    /** The card's files by application and file id: byte[] transparent, byte[][] records. */
    private static final class Files {
        static final Map<String, Map<Integer, Object>> BY_DF = build();

        private static final String XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-15\" standalone=\"yes\"?>";

        private static final String PD = XML + "<UC_PersoenlicheVersichertendatenXML CDM_VERSION=\"5.2.0\"><Versicherter>"
                + "<Versicherten_ID>X110411675</Versicherten_ID><Person><Geburtsdatum>19640812</Geburtsdatum>"
                + "<Vorname>Erika</Vorname><Nachname>Mustermann</Nachname><Geschlecht>W</Geschlecht>"
                + "<StrassenAdresse><Postleitzahl>10117</Postleitzahl><Ort>Berlin</Ort>"
                + "<Land><Wohnsitzlaendercode>D</Wohnsitzlaendercode></Land><Strasse>Musterstrasse</Strasse>"
                + "<Hausnummer>1</Hausnummer></StrassenAdresse></Person></Versicherter></UC_PersoenlicheVersichertendatenXML>";

        private static final String VD = XML + "<UC_AllgemeineVersicherungsdatenXML CDM_VERSION=\"5.2.0\"><Versicherter>"
                + "<Versicherungsschutz><Beginn>20200101</Beginn><Kostentraeger><Kostentraegerkennung>109999999"
                + "</Kostentraegerkennung><Kostentraegerlaendercode>D</Kostentraegerlaendercode>"
                + "<Name>Test-Krankenkasse</Name></Kostentraeger></Versicherungsschutz><Zusatzinfos><ZusatzinfosGKV>"
                + "<Versichertenart>1</Versichertenart></ZusatzinfosGKV></Zusatzinfos></Versicherter>"
                + "</UC_AllgemeineVersicherungsdatenXML>";

        private static Map<String, Map<Integer, Object>> build() {
            Map<Integer, Object> mf = new HashMap<>();
            mf.put(0x2f00, new byte[][] { dirRecord(ROOT), dirRecord(HCA), dirRecord(ESIGN) });
            // buffer sizes: three INTEGERs of 1024
            mf.put(0x2f01, HEX.parseHex("e00c020204000202040002020400"));
            mf.put(0x2f02, HEX.parseHex("5a0a80276888880123456789"));

            Map<Integer, Object> hca = new HashMap<>();
            byte[] pd = gzip(PD);
            hca.put(0xd001, concat(new byte[] { (byte) (pd.length >> 8), (byte) pd.length }, pd));
            byte[] vd = gzip(VD);
            int end = 8 + vd.length - 1;
            hca.put(0xd002, concat(new byte[] { 0, 8, (byte) (end >> 8), (byte) end, -1, -1, -1, -1 }, vd));
            hca.put(0xd003, new byte[2]);
            hca.put(0xd00c, concat("020240102120000".getBytes(StandardCharsets.US_ASCII), HEX.parseHex("0050010000")));

            Map<Integer, Object> esign = new HashMap<>();
            // One RSA key pair, made anew when the class is first loaded, backs both certificates,
            // and each certificate is self-signed; a real card holds CA-issued certificates on
            // separate keys.
            KeyPair keys = keyPair();
            esign.put(0xc500, certificate(keys, "Erika Mustermann", 1));
            esign.put(0xc200, certificate(keys, "Erika Mustermann", 2));

            return Map.of(ROOT, mf, HCA, hca, ESIGN, esign);
        }

        private static byte[] dirRecord(String aid) {
            return tlv(0x61, tlv(0x4f, HEX.parseHex(aid)));
        }

        private static byte[] concat(byte[] a, byte[] b) {
            byte[] r = Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, r, a.length, b.length);
            return r;
        }

        private static byte[] gzip(String xml) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(xml.getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }

        private static KeyPair keyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                return generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** A self-signed certificate of the card holder, DER. */
        private static byte[] certificate(KeyPair keys, String holder, int serial) {
            try {
                X500Name name = new X500Name("CN=" + holder + ",O=Test-Krankenkasse,C=DE");
                long now = System.currentTimeMillis();
                return new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial), new Date(now - 86400000L),
                        new Date(now + 5 * 365 * 86400000L), name, keys.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
