package com.minetro.docportal.jdpconnect;

import com.sun.jna.Pointer;

/**
 * Manage the different encoding 
 * JAVA use UTF16 and DocPortal use UTF8
 */
public class UTF8Converter {

	/**
	 * convert the String to UTF8 and add a terminating 0x00. 
	 * 
	 * @param value : convert string
	 * @return UTF8 string with 0x00
	 */
	public static byte[] toUTF8(String value) {

		byte[] v = null;
		try {
			if (value != null) {
				// Appends NUL before encoding so native code gets a C string. For example, "ab"
				// becomes the three bytes 61 62 00. Null input returns null.
				value += '\0';
				v = value.getBytes("UTF-8");
			}
		} catch (Exception e) {
			System.err.println(e);
		}

		return v;
	}

	/**
	 * convert the UTF8 to String
	 * 
	 * @param value : convert bytes
	 * @return UTF16 String
	 */
	public static String fromUTF8(byte[] value) {
		String v = null;
		try {
			// Null or undecodable input prints the error and returns null.
			v = new String (value, "UTF-8");
		} catch (Exception e) {
			System.err.println(e);
		}
		return v;
	}
	
	/**
	 * convert the UTF8 to String
	 * 
	 * @param value : convert bytes
	 * @return UTF16 String
	 */
	public static String fromUTF8(Pointer value) {
		String v = null;
		try {
			//check end off string
			int i   = 0;
			// Scans to the first 0 byte, so the pointer must reference NUL-terminated memory.
			while(value.getByte(i) != 0)
				i++;
						
			byte[] b = value.getByteArray(0, i);
			v = fromUTF8(b);
		} catch (Exception e) {
			System.err.println(e);
		}
		return v;
	}
}
