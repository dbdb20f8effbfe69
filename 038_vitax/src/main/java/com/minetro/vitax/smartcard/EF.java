package com.minetro.vitax.smartcard;

public abstract class EF extends CardFile {
	/**Elementary File
	 * 
	 * @param card		SmartCard object
	 * @param fid		File identifier
	 */
	protected EF(SmartCard card, int fid) {
		this(card, fid, 0);
	}
	
	/**Elementary File with Short File Identifier
	 * 
	 * @param card		SmartCard object
	 * @param fid		File identifier
	 * @param sfi		Short File identifier
	 */
	protected EF(SmartCard card, int fid, int sfi) {
		super(card, getFID(fid,sfi), sfi, FILETYPE_EF);
	}
	
	/**
	 * FID 0 without SFI yields 0000, for which select() sends no APDU. Big-endian otherwise:
	 * 0x1234 gives {0x12, 0x34}.
	 */
	private static byte[] getFID(int fid, int sfi) {
		if (fid == 0)
			return (sfi == 0 ? new byte[] { (byte) 0x00, (byte) 0x00 } : null);   // FID 0000 without SFI, otherwise only the SFI is used
		return new byte[] { (byte)(fid >>> 8), (byte)(fid & 0xff) };
	}
}
