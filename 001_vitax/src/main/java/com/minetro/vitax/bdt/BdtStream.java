package com.minetro.vitax.bdt;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;

import org.jdesktop.application.Application;

/**
 * Read data from a BDT stream.
 */
public class BdtStream {

  /**
   * Stream to read from.
   */
  private PushbackInputStream in;

  /**
   * Character set used to decode the line content.
   */
  private Charset characterSet = Charset.defaultCharset();

  /**
   * Line number of the currently read line.
   */
  private int lineNumber = 0;

/**
   * Create a BdtStream to read data from a stream.
   * @param in Stream to read from. 
   */
 public BdtStream(InputStream in) {
    this(in, false);
  }

  /**
   * Create a BdtStream to read an encrypted stream.
   * @param in Stream to read from. 
   * @param encrypted <code>true</code>, if the stream is encrypted. The
   * encryption algorithm is Twofish.
   */
 public BdtStream(InputStream in, boolean encrypted) {
    // decorate stream.
    if (!(in instanceof BufferedInputStream))
      in = new BufferedInputStream(in);
    // Decryption sits below the pushback layer, so isEof unreads decrypted bytes.
    if (encrypted)
      in = new TwofishStream(in, "KEY_PLACEHOLDER_"); //$NON-NLS-1$
    this.in = new PushbackInputStream(in);
  }
  
  /**
   * Get the character set where the binary data should be interpreted.
   * @return The current character set.
   */
  public Charset getCharacterSet() {
    return characterSet;
  }

  /**
   * Set the character set to be used for interpreting the binary data.
   * @param characterSet The character set to be used.
   */
  public void setCharacterSet(Charset characterSet) {
    this.characterSet = characterSet;
  }

  /**
   * Checks, if the stream is at the end.
   * @return true if the end is reached.
   * @throws IOException
   */
  public boolean isEof() throws IOException {
    // The pushback buffer holds one byte, and each unread here or in read follows a read that
    // emptied it.
    if (in.available() > 0)
      return false;
    int result = in.read();
    if (result == -1)
      return true;
    in.unread(result);
    return false;
  }
  
  /**
   * Reads a complete byte array or fails.
   * @param buffer Array to read to.
   * @throws IOException
   * @throws EOFException if the stream ends before the complete array has
   *   been filled up.
   */
  private void readFully(byte[] buffer) throws IOException {
    // A single read may return fewer bytes than asked, so this loops until the buffer is full.
    int pos = 0;
    while (pos < buffer.length) {
      int bytesRead = in.read(buffer, pos, buffer.length - pos);
      if (bytesRead < 0) 
        throw new EOFException();
      pos += bytesRead;
    }
  }


  /**
   * Read a BDT Line.
   * @return The read line. If the end is reached, <code>null</code> is
   *   returned.
   * @throws IOException
   */
  public BdtLine read() throws IOException {
    // A line is a 3-digit length, a 4-digit type and the content. The length counts the 7 header
    // bytes, so "0143000Smith\r\n" gives a 7-byte buffer and the content "Smith".
    if (isEof()) {
      return null;
    }
    ++lineNumber;
    byte[] lengthBytes = new byte[3];
    byte[] typeBytes = new byte[4];
    readFully(lengthBytes);
    // A zero byte where a length digit belongs ends the data.
    if (lengthBytes[0] == 0) {
      return null;
    }
    readFully(typeBytes);
    // A non-digit header makes parseInt throw an unchecked NumberFormatException.
    int length = Integer.parseInt(new String(lengthBytes)) - 7;
    if (length < 0)
      throw new IOException(
          Application.getInstance().getContext().getResourceMap(
          getClass()).getString("BdtStream.IOException.Text") + //$NON-NLS-1$
          lineNumber + ": " + new String(lengthBytes)); //$NON-NLS-1$

    int type = Integer.parseInt(new String(typeBytes));
    byte[] contentBytes = new byte[length];
    length = 0;
    while (length < contentBytes.length) {
      int n = in.read();
      if (n == -1)
        throw new EOFException();
      // Content ends at the declared length or at the first CR/LF, whichever comes first. The
      // whole run of CR/LF bytes is consumed, and the next byte is pushed back to start the next
      // header.
      if ((n == '\n') || (n == '\r')) {
        n = in.read();
        while ((n == '\n') || (n == '\r'))
          n = in.read();
        if (n != -1)
          in.unread(n);
        break;
      }
      contentBytes[length++] = (byte)n;
    }
    // Only the bytes before the line end are decoded, with the current character set.
    String content = new String(contentBytes, 0, length, characterSet);
    return new BdtLine(type, content);
  }

  /**
   * Closes the stream. 
   * @throws IOException
   */
  public void close() throws IOException {
    in.close();
  }
}
