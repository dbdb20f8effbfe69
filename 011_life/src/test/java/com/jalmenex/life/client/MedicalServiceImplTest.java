/*
 * Checks that MedicalServiceImpl.decrypt leaves out an entry whose data key is not wrapped for the
 * current login, and still returns the readable one.
 */
package com.jalmenex.life.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.medicaldata.dto.MedicalDataObject;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.Test;

class MedicalServiceImplTest {

    @Test
    void anEntryWithoutAKeyForThisLoginIsLeftOutOfTheListing() throws Exception {
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        Shell shell = new Shell(new UrlConnectionExecutor(true));
        // A random 32-byte symmetric root key is set for the login; the own entry's data key is
        // AES-wrapped with it below.
        shell.getLoginState().setPrivateSymRC(crypt.random(32));
        byte[] key = crypt.random(32);

        MedicalDataObject own = new MedicalDataObject();
        own.setId("mdo-1");
        own.setCurrentUserSymmetricKey(crypt.aesEncrypt(shell.getLoginState().getPrivateSymRC(), key));
        own.setData(crypt.aesEncrypt(key, "{\"text\":\"Blutdruck 120/80\"}".getBytes(StandardCharsets.UTF_8)));
        // shared with the practice, but without a key wrapped for it
        MedicalDataObject shared = new MedicalDataObject();
        shared.setId("mdo-2");
        // The shared entry has the same ciphertext as the first entry but no wrapped key, so only
        // the missing key separates the two.
        shared.setData(own.getData());

        Collection<MDO> listed = new MedicalServiceImpl(shell, null).decrypt(Arrays.asList(own, shared), null, FreeText.class);
        assertEquals(1, listed.size());
        // The decrypted JSON is read as FreeText, whose text field holds the stored string.
        assertEquals("Blutdruck 120/80", ((FreeText) listed.iterator().next().getValue()).getText());
    }
}
