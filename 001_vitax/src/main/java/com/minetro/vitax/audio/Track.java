/*
 * Describes one track: its title, owning album and audio data stream.
 */
package com.minetro.vitax.audio;

import java.io.InputStream;

public interface Track {
	
	public String getTitle();

	public Album getAlbum();
	
	public InputStream getData();

}
