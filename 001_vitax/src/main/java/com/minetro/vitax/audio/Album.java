/*
 * Describes an album: genre, artist, title, year and its tracks by index.
 */
package com.minetro.vitax.audio;

public interface Album {
    
    public String getGenre();

    public String getArtist();

    public String getTitle();

    public int getYear();

    public int numTracks();

    public Track getTrack(int nr);

}
