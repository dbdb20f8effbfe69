package com.minetro.vitax.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Wraps a raw AES-CBC cipher (no padding) into the engine's AES format: the 16-byte IV first, then
 * the cipher text of the PKCS#7 padded message. Encrypting uses the given IV, or a random one from
 * the engine; decrypting takes the IV from the first 16 input bytes.
 */
public class AESWrapper implements CipherEngine {

	private static final int BLOCK_SIZE = 16;

	private final CipherEngine cipher;
	private final CryptoEngine engine;

	private int mode;
	private Key key;
	private SecureRandom random;
	/** The IV given to init, or null for a new random IV per message. */
	private AlgorithmParameterSpec params;
	/** IV still to be written in front of the output (encryption) or still being read (decryption). */
	private byte[] iv;
	private boolean started;
	/** Input not yet passed to the cipher: a partial block, or the last block held back for unpadding. */
	private byte[] pending = new byte[0];

	public AESWrapper(int mode, Key key, IvParameterSpec iv, CipherEngine cipher, CryptoEngine engine)
			throws GeneralSecurityException {
		this.cipher = cipher;
		this.engine = engine;
		init(mode, key, iv, engine.getRNG());
	}

	@Override
	public void init(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null && !(params instanceof IvParameterSpec))
			throw new InvalidAlgorithmParameterException("IvParameterSpec expected");
		this.mode = mode;
		this.key = key;
		this.params = params;
		this.random = random != null ? random : engine.getRNG();
		this.pending = new byte[0];
		this.started = false;
		if (mode == Cipher.ENCRYPT_MODE) {
			iv = params != null ? ((IvParameterSpec) params).getIV() : new byte[BLOCK_SIZE];
			if (params == null)
				this.random.nextBytes(iv);
			cipher.init(mode, key, new IvParameterSpec(iv), this.random);
		} else {
			iv = null;
		}
	}

	@Override
	public byte[] update(byte[] input, int inputOffset, int inputLen) {
		append(input, inputOffset, inputLen);
		try {
			if (mode == Cipher.ENCRYPT_MODE) {
				byte[] blocks = take(pending.length - pending.length % BLOCK_SIZE);
				return withHeader(cipher.update(blocks, 0, blocks.length));
			}
			if (!startDecryption())
				return new byte[0];
			// the last full block may carry the padding, so it is kept until doFinal
			int remainder = pending.length % BLOCK_SIZE;
			byte[] blocks = take(pending.length - (remainder == 0 ? Math.min(BLOCK_SIZE, pending.length) : remainder));
			return nonNull(cipher.update(blocks, 0, blocks.length));
		} catch (GeneralSecurityException exn) {
			throw new IllegalStateException(exn);
		}
	}

	@Override
	public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		return copy(update(input, inputOffset, inputLen), output, outputOffset);
	}

	@Override
	public byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws GeneralSecurityException {
		append(input, inputOffset, inputLen);
		if (mode == Cipher.ENCRYPT_MODE) {
			int padding = BLOCK_SIZE - pending.length % BLOCK_SIZE;
			byte[] padded = Arrays.copyOf(pending, pending.length + padding);
			Arrays.fill(padded, pending.length, padded.length, (byte) padding);
			pending = new byte[0];
			byte[] output = withHeader(cipher.doFinal(padded, 0, padded.length));
			init(mode, key, params, random);
			return output;
		}
		if (!startDecryption() || pending.length == 0 || pending.length % BLOCK_SIZE != 0)
			throw new IllegalBlockSizeException("Input is not a whole number of AES blocks");
		byte[] last = nonNull(cipher.doFinal(pending, 0, pending.length));
		pending = new byte[0];
		started = false;
		int padding = last.length > 0 ? last[last.length - 1] & 0xFF : 0;
		if (padding < 1 || padding > BLOCK_SIZE || padding > last.length)
			throw new BadPaddingException();
		for (int i = last.length - padding; i < last.length; i++)
			if ((last[i] & 0xFF) != padding)
				throw new BadPaddingException();
		return Arrays.copyOf(last, last.length - padding);
	}

	@Override
	public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws GeneralSecurityException {
		return copy(doFinal(input, inputOffset, inputLen), output, outputOffset);
	}

	private void append(byte[] input, int inputOffset, int inputLen) {
		if (input == null || inputLen == 0)
			return;
		byte[] joined = Arrays.copyOf(pending, pending.length + inputLen);
		System.arraycopy(input, inputOffset, joined, pending.length, inputLen);
		pending = joined;
	}

	/**
	 * Removes and returns the first length bytes of the pending input.
	 */
	private byte[] take(int length) {
		byte[] taken = Arrays.copyOf(pending, length);
		pending = Arrays.copyOfRange(pending, length, pending.length);
		return taken;
	}

	/**
	 * In decrypt mode, reads the IV from the input and starts the cipher once 16 bytes are there.
	 */
	private boolean startDecryption() throws GeneralSecurityException {
		if (!started && pending.length >= BLOCK_SIZE) {
			iv = Arrays.copyOf(pending, BLOCK_SIZE);
			pending = Arrays.copyOfRange(pending, BLOCK_SIZE, pending.length);
			cipher.init(mode, key, new IvParameterSpec(iv), random);
			started = true;
		}
		return started;
	}

	private byte[] withHeader(byte[] output) {
		output = nonNull(output);
		if (started)
			return output;
		started = true;
		byte[] result = Arrays.copyOf(iv, iv.length + output.length);
		System.arraycopy(output, 0, result, iv.length, output.length);
		return result;
	}

	private static byte[] nonNull(byte[] data) {
		return data != null ? data : new byte[0];
	}

	private static int copy(byte[] data, byte[] output, int outputOffset) throws ShortBufferException {
		if (output.length - outputOffset < data.length)
			throw new ShortBufferException();
		System.arraycopy(data, 0, output, outputOffset, data.length);
		return data.length;
	}
}
