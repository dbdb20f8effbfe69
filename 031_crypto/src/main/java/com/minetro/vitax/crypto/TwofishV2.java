/*
 * Wraps a native decryption context: the constructor loads a native library and gets an int handle
 * for the key, which decrypt uses until dispose frees it.
 */
package com.minetro.vitax.crypto;

public class TwofishV2 {

	private int _handle;


	public TwofishV2(byte[] key) {
		System.loadLibrary("JStarcos");
		_handle = init(key);
	}	
	
	public void dispose() {
		// -1 marks a freed handle, so later calls, including from finalize, skip freeing it again.
		if (_handle!=-1) {
			dispose(_handle);
			_handle = -1;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	public byte[] decrypt(byte[] message, int messageLength) {
		return decrypt(_handle,message,messageLength);
	}

	private native int init(byte[] key);

	private native void dispose(int handle);

	private native byte[] decrypt(int _handle,byte[] m, int messageLength);

}
