/*
 * Plays audio through Java Sound by pushing the stream into a SourceDataLine in chunks the caller
 * asks for. play stops any earlier track and converts the input to 16-bit signed PCM when the line
 * can't take its format. It then opens and starts the line, derives the length in seconds and
 * picks a volume control. The caller then calls isDone in a loop: each call writes about the given
 * milliseconds of audio and returns true once the stream ends or fails, after which the line and
 * stream are released. The volume fraction carries over between tracks.
 */
package com.minetro.vitax.audio;

import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class JavaSoundPlayer implements Player {
   

    private SourceDataLine line = null;
    private AudioInputStream audioInput = null;
    private long streamSize = 0;
    private boolean paused = false;
    private int position = 0;
    private int length = 0;
    private long bytesPerSecond = 0;
    /**
     * Volume as a fraction of the control's range, or -1 until first read or set; it is kept
     * across play calls so the next line gets the same level.
     */
    private float volume = -1;
    private FloatControl volumeControl = null;
    

    
    public JavaSoundPlayer() {
    
    	advanceCodecs();

    }
    
    public void play(URL url) throws Exception {
        play(AudioSystem.getAudioInputStream(url));
    }

    /**
     * AudioSystem may have to read the header and reset, so the stream may need mark/reset
     * support.
     */
    public void play(InputStream data) throws Exception {
        play(AudioSystem.getAudioInputStream(data)); 
    }
    
    public synchronized void play(AudioInputStream audioInput) throws Exception {
        
        // Releases any earlier line and stream so only one track plays, and restarts paused and
        // position for the new one.
        stopPlayback();
        paused = false;
        position = 0;
        
        this.audioInput = audioInput;
        AudioFormat audioFormat = audioInput.getFormat();

        DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);

        if (AudioSystem.isLineSupported(info)) {
            line = (SourceDataLine) AudioSystem.getLine(info);
        } else {
            // Convert to 16 bit signed PCM
            int channels = audioFormat.getChannels();
            // Keeps the rate and channels with 2 bytes per sample, little-endian; e.g. 44100 Hz
            // stereo gives 4-byte frames at 44100 frames per second.
            AudioFormat format = new AudioFormat(
                                      AudioFormat.Encoding.PCM_SIGNED,
                                      audioFormat.getSampleRate(),
                                      16,
                                      channels,
                                      2 * channels,
                                      audioFormat.getSampleRate(),
                                      false);
            // Both the local and the field now point at the converted stream, because isDone reads
            // from the field.
            audioInput = this.audioInput = AudioSystem.getAudioInputStream(format, audioInput);
            line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, audioInput.getFormat()));
            audioFormat = format;
        }
        line.open();
        line.start();
        
        // Determine playing length
        streamSize = audioInput.available();
        if (audioFormat.getFrameSize() == AudioSystem.NOT_SPECIFIED) {
          long frameSize = 1;
          if (audioFormat.getSampleSizeInBits() != AudioSystem.NOT_SPECIFIED && audioFormat.getChannels() != AudioSystem.NOT_SPECIFIED) {
            // Rounds sample bits up to whole bytes (16 bits gives 15/8+1 = 2, 12 gives 2, 8 gives
            // 1); frame size stays 1 if either value is unknown.
            frameSize = (audioFormat.getSampleSizeInBits() - 1) / 8 + 1;
            frameSize *= audioFormat.getChannels();
          }
          bytesPerSecond = (long) (audioFormat.getFrameRate() * frameSize);
          length = (int) (streamSize / bytesPerSecond);
        } else {
          bytesPerSecond = (long) (audioFormat.getFrameRate() * audioFormat.getFrameSize());
        }
	     length = (int) (streamSize / bytesPerSecond);
        
        // Determine volume control
        volumeControl = null;
        // Takes the first float control whose type name mentions gain or volume; with no match,
        // volume calls only change the stored fraction.
        Control[] controls = line.getControls();
        for (Control control : controls) { 
            String desc = control.getType().toString().toLowerCase();
            if ((desc.contains("gain") || desc.contains("volume")) && control instanceof FloatControl) {
                volumeControl = (FloatControl) control;
                break;
            }
        }
        // An unknown volume is read from the new control, and a known one is reapplied by turning
        // it back into 0..255.
        if (volume < 0.0) {
            getVolume();
        } else {
            setVolume((int) (volume * 255));
        }
        
    }

    /**
     * Checks if is playing.
     *
     * @return true, if is playing
     */
    public synchronized boolean isPlaying() {

    	// A stopped or finished track has no line, so this is false then.
    	if (line != null) {
    	  return !paused;
        } else {
          return false;
        }
    	
    }

    byte[] buffer = null;
    
    /**
     * Plays the next chunk of data for the given time.
     *
     * @return true, if playback has finished
     */
    public synchronized boolean isDone(int timeoutInMillis) {
    
        if (line == null) {
            return true;
        }
        
    	// Chunk size for one time slice: at 176,400 bytes per second and 100 ms this is 17,640
    	// bytes.
    	int bufsize = (int) bytesPerSecond * timeoutInMillis / 1000;
    	if (buffer == null || buffer.length < bufsize) {
    	    buffer = new byte[bufsize];
    	}
    	
    	try {
    	
    	    // Pause when playback paused...
    		if (paused) {
    			// While paused nothing is read; the call just waits out the slice and reports not
    			// done.
    			Thread.sleep(timeoutInMillis);
    			return false;
    		}
    		
    		// Calculate position
    		synchronized (this) {
    		    // Bytes consumed so far over bytes per second, clamped to 0..length.
    		    position = (int) ((streamSize - audioInput.available()) / bytesPerSecond);
    		    if (position < 0) {
    				position = 0;
    		    } else if (position > length) {
    				position = length;
        		}
    		}
    		
    		// Read from the stream and write to the line
    		int read = audioInput.read(buffer, 0, bufsize);
    	    if (read > 0) {
                // write blocks until the chunk is queued, which paces the caller's loop at
                // playback speed.
                line.write(buffer, 0, read);
    			return false;
            } else {
                // drain lets queued audio finish before stopPlayback closes the line, so the end
                // isn't cut off.
                line.drain();
    			stopPlayback();
    			return true;
			}
    		
		} catch (InterruptedException e) {
            // An interrupted pause counts as not finished, so the caller keeps calling.
            return false;
		} catch (Exception e) {
            // Any other error ends playback and releases the line and stream.
            stopPlayback();
            return true;
		}
    	
    }

    public synchronized void pausePlayback() {
        
        if (line != null) {
        	paused = true;
        	line.stop();
        }
        
    }
  
    public synchronized void continuePlayback() {
        
        if (line != null) {
        	paused = false;
        	line.start();
        }
        
    }

    public synchronized void stopPlayback() {
    	
        if (line != null) {
            line.close();
            line = null;
        }
        if (audioInput != null) {
            // Close errors are ignored; nulling both fields makes isPlaying false and isDone
            // return true at once.
            try {
                audioInput.close();
            } catch (Exception e) {
            }
            audioInput = null;
        }
        
    }

    /**
     * Gets the song length in seconds.
     *
     * @return the song length as seconds
     */
    public synchronized int getSongLength() {
        return length;
    }
    
    /**
     * Gets the song position in seconds.
     *
     * @return the song position as seconds
     */
    public synchronized int getSongPosition() {
        return position;
    }

    public boolean supportsSetPosition() {
        return false;
    }
	    
    /**
     * Sets the song position in seconds; not supported.
     *
     * @param seconds the new song position in seconds
     */
    public synchronized void setSongPosition(int seconds) {
    }
	    
    /**
     * Sets the volume 0..255
     *
     * @param volume the new volume
     */
    public synchronized void setVolume(int volume) {
        this.volume = volume / 255f;
        if (volumeControl != null) {
            // Maps 0..255 linearly onto the control's range: 128 on a range of -80 to 6 gives -80
            // + 0.502 * 86 ≈ -36.8.
            volumeControl.setValue(volumeControl.getMinimum() + this.volume * (volumeControl.getMaximum() - volumeControl.getMinimum()));
        }
    }
    
    /**
     * Gets the volume 0..255
     *
     * @return the volume
     */
    public synchronized int getVolume() {
        if (volumeControl != null) {
            // Reverses the setVolume mapping from the control's current value; with no control and
            // no level set, 255 is reported.
            volume = (volumeControl.getValue() - volumeControl.getMinimum()) / (volumeControl.getMaximum() - volumeControl.getMinimum());
        }
        if (volume < 0) {
            return 255;
        } else {
       	    return (int) (volume * 255);
        }
    }
	    
    /**
     * Gets the volume string.
     *
     * @return the volume string
     */
    public String getVolumeString() {
        // Without a control, a stored fraction of 0.5 shows as "50.0%".
        if (volumeControl != null) {
            return String.valueOf(volumeControl.getValue()) + volumeControl.getUnits();
        } else if (volume < 0) {
       	    return "Volume";
        } else {
       	    return String.valueOf(volume * 100.0) + "%";
        }
    }
    
    public String getName() {
    	return "JavaSound Driver";
    }
    
    public String toString() {
        return getName();
    }
    
    
    /**
     * Loads the optional codec providers, if present.
     */
    private void advanceCodecs() {
        
        // OGG decoder
        try {
            Class.forName("de.jarnbjo.vorbis.VorbisAudioFileReader");
        } catch (ClassNotFoundException e) {
            // nop
        }

        // OGG format conversion
        try {
            Class.forName("javazoom.spi.vorbis.sampled.convert.VorbisFormatConversionProvider");
        } catch (ClassNotFoundException e) {
            // nop
        }

        // FLAC decoder
        try {
            Class.forName("rg.kc7bfi.jflac.sound.spi.FlacFormatConvertionProvider");
        } catch (ClassNotFoundException e) {
            // nop
        }
    
        // MP3 decoder
        try {
            Class.forName("javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider");
        } catch (ClassNotFoundException e) {
            // nop
        }

    }

}
