package com.minetro.vitax.inventory.dto.api;

/**
 * Deprecated together with the picture accessors of IPatient. The data is BASE64 text as bytes, so
 * decode it before using it as an image.
 */
@Deprecated
public interface IPictureContent extends IVxDto {

	/**
	 * Sets the binary content of the picture encoded in BASE64.
	 *
	 * @param data the binary content of the picture encoded in BASE64
	 */
	void setData(byte[] data);

	/**
	 * Gets the binary content of the picture encoded in BASE64.
	 *
	 * @return the binary content of the picture encoded in BASE64
	 */
	byte[] getData();
}
