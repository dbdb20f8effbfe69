package com.minetro.vitax.audio;

import java.io.InputStream;
import java.net.URL;

/**
 * Playback driver contract: volume runs from 0 to 255, while positions and lengths are in whole
 * seconds. In JavaSoundPlayer, audio is fed only while the caller keeps calling isDone.
 */
public interface Player {

   String getName();
   
   /**
    * Play URL.
    *
    * @param url the url
    */
   void play(URL url) throws Exception;

   /**
    * Play input stream.
    *
    * @param audioInput the audio data
    */
   void play(InputStream audioInput) throws Exception;

   /**
    * Checks if is playing.
    *
    * @return true, if is playing
    */
   boolean isPlaying();
   
   /**
    * Checks if is done.
    *
    * @return true, if is done
    */
   boolean isDone(int value);

   /**
    * Pause song playback.
    */
   void pausePlayback();
   
   /**
    * Continue song playback.
    */
   void continuePlayback();
   
   /**
    * Stop song playback.
    */
   void stopPlayback();
   
   /**
    * Gets the song length in seconds.
    *
    * @return the song length as seconds
    */
   int getSongLength();
   
   /**
    * Gets the song position in seconds.
    *
    * @return the song position as seconds
    */
   int getSongPosition();

   /**
    * Sets the song position in seconds.
    *
    * @param time the new song position in seconds
    */
   void setSongPosition(int time);
   
   /**
    * False means setSongPosition is ignored, as in JavaSoundPlayer.
    */
   boolean supportsSetPosition();

   /**
    * Gets the volume 0..255
    *
    * @return the volume
    */
   int getVolume();
   
   /**
    * Sets the volume 0..255
    *
    * @param value the new volume
    */
   void setVolume(int value);
   
   /**
    * Gets the volume string.
    *
    * @return the volume string
    */
   String getVolumeString();   
   
}
