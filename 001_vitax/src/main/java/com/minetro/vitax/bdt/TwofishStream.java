/*
 * Wraps an input stream and decrypts it with TwofishV2, keyed with the bytes of the given key
 * string. fill reads up to 512 encrypted bytes, decrypts them and stores the plain bytes back in
 * the same buffer. pos and length mark the unread part. Each read method first drains the buffer
 * and calls fill only when it is empty. Mark and reset are not supported.
 */
package com.minetro.vitax.bdt;

import com.minetro.vitax.crypto.TwofishV2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("nls")
class TwofishStream extends FilterInputStream {

    private TwofishV2 fish;
    private byte[] buffer;

    private int pos = 0;
    private int length = 0;

    public TwofishStream(InputStream in, String key) {
        super(in);
        fish = new TwofishV2(key.getBytes());
        buffer = new byte[16 * 32]; // 512
    }

    /**
     * One read may return fewer bytes than asked for, so reading continues until the 512-byte
     * buffer is full or the source reports end of stream. Each decrypt call then gets a full
     * chunk, except at the end.
     */
    private void fill() throws IOException {
        int n, m = 0;

        // Read encrypted data
        n = in.read(buffer);
        if (n > 0) {

            while (n < buffer.length) {
                m = in.read(buffer, n, buffer.length - n);
                if (m <= 0)
                    break;
                n += m;
            }

            byte[] buff = fish.decrypt(buffer, n);
            pos = 0;
            length = buff.length;
            System.arraycopy(buff, 0, buffer, pos, length);
        } else {
            length = 0;
            pos = 0;
        }
    }


    @Override
    public int available() throws IOException {
        int n = length - pos;
        if (n == 0) {
            fill();
            n = length - pos;
        }
        return n;
    }


    @Override
    public boolean markSupported() {
        return false;
    }


    @Override
    public int read() throws IOException {
        if (pos >= length)
            fill();

        if (pos >= length)
            return -1;

        // Java bytes are signed, so a byte of -1 becomes 255 here and keeps -1 free as the
        // end-of-stream result.
        int i = buffer[pos++];
        if (i < 0)
            i += 0x100;
        return i;
    }


    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }


    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0, bytesRead;

        // erst einmal aus dem Puffer leeren
        n = Math.min(len, length - pos);
        if (n > 0) {
            System.arraycopy(buffer, pos, b, off, n);

            off += n;
            pos += n;
            len -= n;
            bytesRead = n; // so viele Bytes haben wir bis jetzt gelesen
        } else
            bytesRead = 0;

        // Keeps decrypting chunks until len is met or fill yields nothing. One call can therefore
        // span several 512-byte chunks.
        while (len > 0) {
            // paar Bloecke entschluesseln
            fill();
            if (pos >= length)
                break;
            // aus dem Puffer leeren
            n = Math.min(len, length - pos);
            System.arraycopy(buffer, pos, b, off, n);

            off += n;
            pos += n;
            len -= n;
            bytesRead += n;
        }

        if (bytesRead == 0)
            // EOF
            return -1;
        else
            return bytesRead;
    }
}
