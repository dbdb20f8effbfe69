package com.minetro.vitax.starcos;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public abstract class StarcosFile {

    private final Card card;
    private final int shortFileID;


    StarcosFile(Card card, int shortFileID) {
        this.card = card;
        this.shortFileID = shortFileID;
    }

    Terminal.Handle getHandle() throws StarcosException {
        return card.getHandle();
    }

    int getShortFileID() {
        return shortFileID;
    }

    /**
     * Tests if this file exists.
     * @return boolean indicating existence.
     */
    public boolean exists() {
        // Any failure, including a lost connection, reports false. On success the file stays
        // selected.
        try {
            select();
            return true;
        }
        catch (Exception exn) {
            return false;
        }
    }

    /**
     * Selects this file already associating file attributes with file id.
     */
    public abstract void select() throws StarcosException;

    /**
     * Deletes this file.
     */
    public abstract void delete() throws StarcosException;

    /**
     * Read entire file from card.
     * @return File contents.
     */
    public byte[] read() throws StarcosException {
        // A length of 0 means read until the card signals end of file.
        return read(0,0);
    }

    /**
     * Read data at file position.
     * @param offset in file.
     * @param length number of bytes to read.
     * @return Array with data.
     * @throws StarcosException silently returns all data until EOF is reached.
     */
    public byte[] read(int offset, int length) throws StarcosException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final Terminal.Handle handle = getHandle();
        // Holding the terminal handle keeps the chunked reads from interleaving with other
        // commands on the same terminal.
        synchronized( handle ) {
            int pos = offset;
            byte[] data;
            try {
                do {
                    // Each call returns the next chunk from pos; null ends the loop.
                    data = stmReadBinary(handle.getHandle(),shortFileID,pos);
                    if (data != null) {
                        buffer.write(data, 0, data.length);
                        pos += data.length;
                        // Stops once enough bytes have arrived, and the surplus from the last
                        // chunk is trimmed below. For example, offset 10 and length 5 with 8-byte
                        // chunks reads one chunk and keeps 5 bytes.
                        if ( length > 0 && pos >= offset+length ){
                            break;
                        }
                    }
                } while(data != null);
            } catch (StarcosException exn) {
                // Error 0x02C2 ends the read like a null chunk; every other error propagates.
                if ( exn.getErrorCode() != 0x02C2 )
                    throw exn;
            }
            if ( length > 0 ) {
                // A requested length the file cannot fill raises the same 0x02C2 code, so callers
                // see one end-of-file error.
                if ( buffer.size() < length )
                    throw new StarcosException(0x02C2,"End of file",null);
                return Arrays.copyOf(buffer.toByteArray(),length);
            }
            else
                return buffer.toByteArray();
        }
    }

    /**
     * Write data to file.
     * @param data Bytes to write.
     */
    public void write( byte[] data ) throws StarcosException {
        write(0, data);
    }

    /**
     * Write data to file at position.
     * @param pos Position where to start writing.
     * @param data Bytes to write.
     */
    public void write( int pos, byte[] data ) throws StarcosException {
        // A null array fails here with NullPointerException before any card access.
        write(pos, data, 0, data.length);
    }

    /**
     * Write part of data array to file at position.
     * @param pos Position where to start writing.
     * @param data Array with bytes to write.
     * @param offset Position in array where to start writing.
     * @param length Number of bytes to write.
     */
    public void write( int pos, byte[] data, int offset, int length )
    throws StarcosException {
        final Terminal.Handle handle = getHandle();
        synchronized( handle ) {
            stmWriteBinary(handle.getHandle(),shortFileID,pos,data,offset,length);
        }
    }

    native void stmCreate(int handle,int attr,byte[] fci)
    throws StarcosException;

    native void stmDeleteEF(int handle,int shortFileID)
    throws StarcosException;

    native void stmDeleteDF(int handle,int shortFileID)
    throws StarcosException;

    native void stmDeleteMF(int handle)
    throws StarcosException;

    native byte[] stmReadBinary(int handle,int shortFileID,int pos)
    throws StarcosException;

    native void stmWriteBinary(int handle,int shortFileID,int pos,
            byte[] data,int offset,int length)
    throws StarcosException;

    native byte[] stmSelectId(int handle,int fileId,int toSelect,boolean setAssoc)
    throws StarcosException;

}
