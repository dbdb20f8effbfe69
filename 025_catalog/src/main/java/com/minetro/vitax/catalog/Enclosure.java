package com.minetro.vitax.catalog;

/**
 * An attachment of a news item; its length is in bytes.
 */
public interface Enclosure {

	/**
	 * URL (direct link to attachment)
	 * @return
	 */
	public String getUrl();
	
	/**
	 * Content length in bytes
	 * @return
	 */
	public long getLength();
	
	/**
	 * Content type in MIME format, e.g. "image/jpeg"
	 * @return
	 */
	public String getType();
	
	/**
	 * Either a URL to a preview document, or base64-encoded image (e.g. a thumbnail of the attachment)
	 * @return
	 */
	public String getPreview();
}
