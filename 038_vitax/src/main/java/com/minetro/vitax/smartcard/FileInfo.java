/*
 * Parses the File Control Parameters returned by an ISO 7816-4 SELECT into plain fields and
 * formats them for display. The constructor walks the bytes as a flat run of tag, one-byte length
 * and value, storing known tags and skipping the rest; toString prints only the fields that are
 * set. A TagException names the offending tag in hex when a length does not fit that tag.
 */
package com.minetro.vitax.smartcard;

import com.minetro.vitax.io.FileFormatException;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

public class FileInfo {
  private FileType fileType;

  private int fileIdentifier;

  private int shortFileIdentifier;

  private int lifeCycleStatus;

  private int profileIdentifier;

  private int fileSize;

  private int logicalSize;

  /**
   * Set only for linear and cyclic EFs, from the two 16-bit values after the type byte of tag
   * 0x82; zero otherwise.
   */
  private short maximumRecordLength;

  private short maximumNumberOfRecords;

  private Collection<byte[]> names = new ArrayList<byte[]>();

  private byte[] customData;

  /**
   * FileInfo for SmartCards compliant with ISO 7816-4
   *
   * @param data
   *          File Control Parameters (FCP)
   * @throws IOException
   *           if the FCP are malformed
   */
  public FileInfo(byte[] data) throws IOException {

    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

    // Lengths are read as one byte, and each case must consume exactly that many value bytes, or
    // the next tag is read from the wrong place.
    while (in.available() > 0) {
      int tag = in.read();
      int size = in.read();

      switch (tag) {
      // Template tags are entered rather than skipped: continuing without reading their value
      // makes the loop parse the nested tags as top-level ones, e.g. 62 04 83 02 3F 00 yields
      // fileIdentifier 0x3F00.
      case 0x62: // ignore
      case 0x6F: // ignore
        continue;

      case 0x84: {
        if (size == 0)
          throw new TagException(tag, "Expected size > 0");
        byte[] name = new byte[size];
        in.readFully(name);
        names.add(name);
        continue;
      }

      case 0xC5: {
        if (size == 0)
          throw new TagException(tag, "Expected size > 0");
        byte[] sizeData = new byte[size];
        in.readFully(sizeData);
        // BigInteger reads the bytes as unsigned big-endian: {0x01, 0x00} gives 256.
        this.logicalSize = new BigInteger(1, sizeData).intValue();
        continue;
      }

      case 0x80: {
        byte[] fileSize = new byte[size];
        in.readFully(fileSize);
        this.fileSize = new BigInteger(1, fileSize).intValue();
        continue;
      }

      case 0x82: {
        int typeID = in.read();

        // The type byte is tested in order: bits 0x3F equal to 0x38 mean a DF, otherwise the low
        // three bits pick the EF structure, e.g. 0x01 transparent, 0x02 or 0x04 linear, 0x06
        // cyclic.
        if ((typeID & 0x3F) == 0x38) { // DF
          if (size != 1)
            throw new TagException(tag, "Expected size 1 but got " + size);
          fileType = FileType.DF;
        } else if ((typeID & 0x07) == 0x01) { // transparent EF
          if (size != 1)
            throw new TagException(tag, "Expected size 1 but got " + size);
          fileType = FileType.TRANSPARENT_EF;
        } else if ((typeID & 0x07) == 0x02 || (typeID & 0x07) == 0x04) { // linear EF
          // Five bytes are the type byte already read plus two big-endian shorts, record length
          // then record count.
          if (size != 5)
            throw new TagException(tag, "Expected size 5 but got " + size);
          fileType = FileType.LINEAR_EF;
          this.maximumRecordLength = in.readShort();
          this.maximumNumberOfRecords = in.readShort();
        } else if ((typeID & 0x07) == 0x06) { // cyclic EF
          if (size != 5)
            throw new TagException(tag, "Expected size 5 but got " + size);
          fileType = FileType.CYCLIC_EF;
          this.maximumRecordLength = in.readShort();
          this.maximumNumberOfRecords = in.readShort();
        } else {
          throw new FileFormatException("Unknown file type: " + typeID);
        }
        continue;
      }

      case 0x83: {
        // An empty value leaves 0; two bytes are read as a signed big-endian short, which stays
        // positive for 0x3F00 (16128).
        if (size == 0)
          fileIdentifier = 0;
        else if (size == 2)
          fileIdentifier = in.readShort();
        else
          throw new TagException(tag, "Expected size 2 but got " + size);
        continue;
      }

      case 0x88:
        if (size == 1)
          this.shortFileIdentifier = in.read();
        else if (size == 0)
          this.shortFileIdentifier = 0;
        else
          throw new TagException(tag, "Expected size 0 or 1 but got " + size);
        continue;

      case 0x8A:
        if (size != 1)
          throw new TagException(tag, "Expected size 1 but got " + size);
        this.lifeCycleStatus = in.read();
        continue;

      case 0x8F:
        if (size != 1)
          throw new TagException(tag, "Expected size 1 but got " + size);
        this.profileIdentifier = in.read();
        continue;

      // Unknown tags are passed over by discarding exactly size bytes.
      default: // ignore custom data
        for (int i = 0; i < size; i++)
          in.read();
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("File ").append(StringTools.toHexString(fileIdentifier, 2));
    b.append(" (").append(fileType);
    b.append(", state=").append(lifeCycleStatus);

    if (fileType == FileType.DF) {
      for (byte[] name : names)
        b.append(", aid=").append(StringTools.toHexString(name, ""));
    }
    // Zero is treated as absent here, so a field that really holds 0 is not printed.
    if (shortFileIdentifier != 0)
      b.append(", shortid=0x").append(StringTools.toHexString(shortFileIdentifier, 2));
    if (profileIdentifier != 0)
      b.append(", profileIdentifier=").append(profileIdentifier);
    if (fileSize != 0)
      b.append(", size=").append(fileSize);
    if (logicalSize != 0)
      b.append(", logical size=").append(logicalSize);
    if (maximumNumberOfRecords > 0)
      b.append(", records=").append(maximumNumberOfRecords).append("*").append(maximumRecordLength);

    if (customData != null) {
      b.append(", customData=").append(StringTools.toHexString(customData, ""));
    }

    b.append(")");
    return b.toString();
  }

  private static class TagException extends FileFormatException {
    private static final long serialVersionUID = -5020102393789385363L;

    public TagException(int tag) {
      this(tag, null);
    }

    /**
     * Produces text like "Illegal format for tag 0x84. Expected size > 0"; a null message drops
     * the suffix.
     */
    public TagException(int tag, String message) {
      super("Illegal format for tag 0x" + StringTools.toHexString(tag, 2)
          + (message == null ? "" : ". " + message));
    }
  }
}
