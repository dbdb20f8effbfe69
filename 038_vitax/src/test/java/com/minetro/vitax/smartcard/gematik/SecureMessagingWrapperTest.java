package com.minetro.vitax.smartcard.gematik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minetro.vitax.crypto.CryptoEngine;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.junit.jupiter.api.Test;

class SecureMessagingWrapperTest {

  /**
   * 250 plain bytes wrap into 263 bytes of data objects (81 81 FA data, Le object none, MAC 8E 08),
   * which need the extended Lc and so the extended Le.
   */
  @Test
  void longCommandIsWrappedWithExtendedLengths() throws Exception {
    SecretKeySpec keyMac = new SecretKeySpec(CryptoEngine.getSoftwareCrypt().random(16), "3TDES");
    CommandAPDU wrapped = new SecureMessagingWrapper(null, keyMac).encrypt(new CommandAPDU(0, 0xD6, 0, 0, new byte[250]));
    assertEquals(263, wrapped.getNc());
    assertEquals(65536, wrapped.getNe());
  }

  /**
   * The send sequence counter counts up before each command and each response, so the MAC of the
   * first command starts with counter 1 and that of the next command, after one response, with 3.
   */
  @Test
  void eachCommandAndResponseAdvanceTheSendSequenceCounter() throws Exception {
    SecretKeySpec keyMac = new SecretKeySpec(CryptoEngine.getSoftwareCrypt().random(16), "3TDES");
    SecureMessagingWrapper sm = new SecureMessagingWrapper(null, keyMac);
    CommandAPDU read = new CommandAPDU(0, 0xB0, 0, 0, 0x10);
    byte[] leObject = { (byte) 0x97, 1, 0x10 };
    byte[] first = sm.encrypt(read).getData();
    sm.decrypt(new ResponseAPDU(new byte[] { (byte) 0x90, 0 }));
    byte[] second = sm.encrypt(read).getData();
    assertArrayEquals(SecureMessagingWrapper.calculateMac(keyMac, 1, read.getBytes(), leObject), Arrays.copyOfRange(first, first.length - 8, first.length));
    assertArrayEquals(SecureMessagingWrapper.calculateMac(keyMac, 3, read.getBytes(), leObject), Arrays.copyOfRange(second, second.length - 8, second.length));
  }
}
