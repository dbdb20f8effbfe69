package com.minetro.vitax.client.ws.api.logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes a stream through and copies the first maxBytes bytes read from it to a copy stream, which is
 * closed with this stream. A null copy stream copies nothing; a failing copy stream is only logged.
 */
public class CustomInputStream extends FilterInputStream {
	private static final Logger log = LoggerFactory.getLogger(CustomInputStream.class);
	private final OutputStream copy;
	private long remaining;

	public CustomInputStream(InputStream in, OutputStream copy, long maxBytes) {
		super(in);
		this.copy = copy;
		this.remaining = maxBytes;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			copy(new byte[] { (byte) b }, 0, 1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			copy(b, off, n);
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			if (copy != null) {
				copy.close();
			}
		}
	}

	private void copy(byte[] b, int off, int len) {
		if (copy == null || remaining <= 0) {
			return;
		}
		int n = (int) Math.min(len, remaining);
		try {
			copy.write(b, off, n);
			remaining -= n;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
}
