package com.minetro.vitax.smartcard;

public class DF extends CardFile {
	/**Dedicated File
	 * 
	 * @param card		SmartCard object
	 * @param fid		File identifier
	 */
	public DF(SmartCard card, int fid) {
		this(card, fid, 0);
	}
	
	/**Dedicated File with Short File Identifier
	 * 
	 * @param card		SmartCard object
	 * @param fid		File identifier
	 * @param sfi		Short File identifier
	 */
	public DF(SmartCard card, int fid, int sfi) {
		super(card, getFID(fid), sfi, FILETYPE_DF);
	}
	
	/**
	 * FID 0 means none, so DF(card, 0) with SFI 0 is rejected by CardFile. Big-endian: 0x1234
	 * gives {0x12, 0x34}.
	 */
	private static byte[] getFID(int fid) {
		if (fid == 0) return null;          // no file identifier
		return new byte[] { (byte)(fid >>> 8), (byte)(fid & 0xff) };
	}
}
