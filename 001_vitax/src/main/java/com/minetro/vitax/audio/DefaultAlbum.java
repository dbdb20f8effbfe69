/*
 * Holds album fields and a track list and answers the Album queries from them, with toString
 * showing the title.
 */
package com.minetro.vitax.audio;

import java.util.ArrayList;
import java.util.List;

public class DefaultAlbum implements Album {


	private String genre;
	
	private String artist;

	private String title;
	
	private int year;
	
    private List<Track> tracks = new ArrayList<Track>();

	@Override
	public final String getGenre() {
		return this.genre;
	}

	@Override
	public final String getArtist() {
		return this.artist;
	}

	@Override
	public final String getTitle() {
		return this.title;
	}

	@Override
	public final int getYear() {
		return this.year;
	}
	
    public int numTracks() {
    
    	return this.tracks.size();
    	
    }

    /**
     * The index is zero-based; anything outside 0..numTracks()-1 throws IndexOutOfBoundsException
     * from the list.
     */
    public Track getTrack(int track) {
    
    	return this.tracks.get(track);
    	
    }
    
    @Override
    public String toString() {
    
    	return this.getTitle();    	
    	
    }

}
