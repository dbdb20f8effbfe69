package com.minetro.vitax.smartcard;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

/**
 * Represents an EF on the smart card with transparent structure
 * <p>
 * The transparent structure is a binary file structure.
 * {@code TransparentEF(card, id)} is equivalent to {@code TransparentEF(card, id, 0)}.
 * </p>
 *
 */
public class TransparentEF extends EF {

    /**
     * Create a new EF, given its "long" identifier
     *
     * @param card The {@link SmartCard} this TransparentEF resides on
     * @param fid  The file ID of this TransparentEF
     */
    public TransparentEF(SmartCard card, int fid) {
        this(card, fid, 0);
    }

    /**
     * Create a new EF, given its "long" and its "short" identifier
     * <p>
     * If {@code sfid} is 0, reading and writing select the file by its
     * long identifier first.
     * </p>
     *
     * @param card The {@link SmartCard} this TransparentEF resides on
     * @param fid  The file ID of this TransparentEF
     * @param sfid The short file ID of this TransparentEF, or 0 if there is none
     */
    public TransparentEF(SmartCard card, int fid, int sfid) {
        super(card, fid, sfid);
    }

    /**
     * Reads the entire contents of this EF from card.
     *
     * @throws CardException if communication with the card failed
     * @throws SmartcardException if the card returned an error status
     * @return a byte array with the file's complete contents
     * @see #read(int, int)
     */
    public byte[] readAll() throws CardException {
        // A length of 0 asks for the whole file, so this path always SELECTs by the long
        // identifier and never uses the short one.
        return read(0, 0);
    }

    /**
     * Reads up to {@code numBytes} bytes contents of this EF from card starting at
     * {@code offset}.
     * This method may not return the requested number of bytes when the end of the
     * EF's contents is reached first.
     * <p>
     * The short file identifier is only used when between 1 and 255 bytes are
     * requested from an offset below 256; otherwise the file is selected by its
     * long identifier.
     * </p>
     *
     * @param offset   the offset from which to start reading the ef contents
     * @param numBytes the amount of bytes to read. If <code>numBytes</code> equals
     *                 <code>0</code>, the full contents of the file is returned.
     * @throws CardException           if communication with the card failed
     * @throws SmartcardException      if the card returned an error status
     * @throws IllegalArgumentException if the short file identifier cannot be used
     * and no long file identifier was specified
     * @return the file's contents
     * @see #readAll()
     */
    public byte[] read(int offset, int numBytes) throws CardException {
        // We'll need to select that file first. However, if we have a short identifier
        // (and at most 255 bytes are requested from an offset below 256), we can avoid using SELECT.
        boolean useShortFID = getShortFileIdentifier() > 0 && numBytes > 0 && numBytes < 256 && offset < 256;
        if (!useShortFID) {
            if (getFileIdentifier() == null) {
                throw new IllegalArgumentException("You cannot read more than 255 bytes from a file without specifying the (long) file identifier");
            }
            // Without a short identifier, P1 and P2 carry the offset, so the file has to be the
            // current EF first.
            select();
        }
        // do the reading; 0x6282 means the end of the file was reached
        byte[] data;
        int status = 0;
        int copied = 0;
        var buf = new ByteArrayOutputStream();
        // The chunk that comes with 0x6282 is appended before the loop ends, so the last partial
        // read is kept.
        while (status != 0x6282) {
            // Reads in chunks of at most 128 bytes; for numBytes 300 the requests are 128, 128 and
            // 44.
            int Le = 128;
            if (numBytes > 0) {
                Le = Math.min(Le, numBytes - copied);
            }
            // Stops once numBytes have been copied; with numBytes 0, Le stays 128, so only a card
            // status ends the loop.
            if (Le == 0) {
                break;
            }
            CommandAPDU cmd;
            if (useShortFID && offset < 256) {
                // P1 holds 0x80 plus the short identifier, so only offsets below 256 can be sent;
                // this read makes the file the current EF, so chunks from offset 256 on go below.
                cmd = new CommandAPDU(CLA.DEFAULT.getCode(), INS.ReadBinary.getCode(), 0x80 | getShortFileIdentifier(), offset % 256, Le);
            } else {
                // The offset is split into P1 (high byte) and P2 (low byte): offset 300 gives P1 1
                // and P2 44. The 0x80 bit of P1 stays clear only for offsets below 32768.
                cmd = new CommandAPDU(CLA.DEFAULT.getCode(), INS.ReadBinary.getCode(), offset / 256, offset % 256, Le);
            }
            ResponseAPDU resp = getCard().transmit(cmd);
            status = resp.getSW();
            // 0x6b00: offset lies beyond the end of the file
            if (status == 0x6b00) {
                break;
            }
            if (status != 0x9000 && status != 0x6282) {
                throw new SmartcardException(status);
            }
            data = resp.getData();
            // A success status with no data would never move the offset and would loop forever, so
            // it is treated as end of file.
            if (data.length == 0) {
                break;
            }
            buf.write(data, 0, data.length);
            // Offset and count move by the bytes actually returned, which may be fewer than Le.
            offset += data.length;
            copied += data.length;
        }
        return buf.toByteArray();
    }

    /**
     * Writes {@code data} into this EF, starting at position 0
     *
     * @param data The bytes to be written
     * @throws CardException      if communication with the card failed
     * @throws SmartcardException if the card returned an error status
     */
    public void write(byte[] data) throws CardException {
        write(0, data);
    }

    /**
     * Writes {@code len} bytes of {@code data}, beginning at {@code from}, into this EF,
     * starting at the offset specified with pos
     *
     * @param pos  The first position at which to write data
     * @param data The array containing the bytes to be written
     * @param from The bytes from {@code data} will be written beginning at this offset
     * @param len  The amount of bytes to be written, starting at {@code from}
     * @throws CardException            if communication with the card failed
     * @throws SmartcardException       if the card returned an error status
     * @throws IndexOutOfBoundsException if {@code from} is invalid
     * @throws IllegalArgumentException if pos < 0 or len < 0
     */
    public void write(int pos, byte[] data, int from, int len) throws CardException {
        // If from + len goes past data.length, Arrays.copyOfRange pads the copy with zero bytes. A
        // negative len makes from greater than the end index, which throws
        // IllegalArgumentException.
        write(pos, Arrays.copyOfRange(data, from, from + len));
    }

    /**
     * Writes {@code data} into this EF, starting at the offset specified with pos
     *
     * @param pos  The first position at which to write data
     * @param data The data to be written
     * @throws CardException      if communication with the card failed
     * @throws SmartcardException if the card returned an error status
     * @throws IllegalArgumentException if {@code pos} is negative
     */
    public void write(int pos, byte[] data) throws CardException {
        if (pos < 0) {
            throw new IllegalArgumentException("pos < 0");
        }

        int P1;
        // With no short identifier, or a position of 256 or more, the file is selected and P1
        // carries the offset's high byte. Otherwise P1 names the file and only the offset's low
        // byte is used.
        if (getShortFileIdentifier() == 0 || pos >= 256) {
            select();
            P1 = (pos / 256);
        } else {
            P1 = 0x80 | getShortFileIdentifier();
        }

        // All of data goes out in one UPDATE BINARY; unlike read, nothing is split into chunks.
        CommandAPDU cmd = new CommandAPDU(CLA.DEFAULT.getCode(), INS.UpdateBinary.getCode(), P1, pos % 256, data);
        ResponseAPDU resp = getCard().transmit(cmd);
        int status = resp.getSW();
        if (status != 0x9000) {
            throw new SmartcardException(status);
        }
    }
}
