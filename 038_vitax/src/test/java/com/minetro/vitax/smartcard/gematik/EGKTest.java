package com.minetro.vitax.smartcard.gematik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minetro.vitax.crypto.CryptoEngine;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class EGKTest {

  /**
   * The card MAC (single DES chain, last block under the full TDES key) is the ISO 9797-1 retail
   * MAC of the engine.
   */
  @Test
  void cardMacIsTheRetailMac() throws Exception {
    CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
    SecretKey key = new SecretKeySpec(crypt.random(16), "3TDES");
    for (int length : new int[] { 0, 13, 16 }) {
      byte[] message = crypt.random(length);
      byte[] mac = EGK.calculateCMAC(key, message);
      assertEquals(8, mac.length);
      assertArrayEquals(crypt.calculateRetailMac(key, message), mac);
    }
  }
}
