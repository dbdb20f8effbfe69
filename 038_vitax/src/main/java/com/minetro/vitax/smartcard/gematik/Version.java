/*
 * Reads major, minor and release numbers from BCD nibbles of a five-byte version field and prints
 * them dotted.
 */
package com.minetro.vitax.smartcard.gematik;

public class Version {

	int major;
	int minor;
	int release;

public Version(byte[] version) {
	// A null field yields 0.0.0, while any length other than five throws.
	if (version == null) {
		major = minor = release = 0;
	} else if (version.length != 5) {
		throw new IllegalArgumentException();
	} else {
		major = (int) EGK.decodeBCDNibbles(version, 0, 0, 3);
		minor = (int) EGK.decodeBCDNibbles(version, 0, 3, 6);
		release = (int) EGK.decodeBCDNibbles(version, 0, 6, 10);
	}
}

	@Override
	public String toString()
	{
		return major + "." + minor + "." + release;
	}
}
