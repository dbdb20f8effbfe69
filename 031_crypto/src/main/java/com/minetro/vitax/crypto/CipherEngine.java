/*
 * Declares the cipher operations an engine exposes, mirroring javax.crypto.Cipher: init sets mode,
 * key, parameters and randomness, then any number of update calls feed input before doFinal ends
 * the message. AESWrapper in this module both implements it and wraps another instance of it.
 */
package com.minetro.vitax.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.ShortBufferException;

/**
 * A symmetric or asymmetric cipher of a crypto engine, with the init, update and doFinal steps of
 * javax.crypto.Cipher.
 */
public interface CipherEngine {

	void init(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException;

	byte[] update(byte[] input, int inputOffset, int inputLen);

	int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException;

	byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws GeneralSecurityException;

	int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws GeneralSecurityException;
}
