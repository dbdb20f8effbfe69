package com.minetro.vitax.smartcard.gematik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minetro.vitax.crypto.CryptoEngine;

import javax.crypto.spec.SecretKeySpec;
import javax.smartcardio.CommandAPDU;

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
}
