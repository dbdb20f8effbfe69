package com.minetro.vitax.client.ws.api.logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes written bytes on and copies the first maxBytes of them to a copy stream, which is closed with
 * this stream. A null copy stream copies nothing; a failing copy stream is only logged.
 */
public class CustomOutputStream extends FilterOutputStream {
	private static final Logger log = LoggerFactory.getLogger(CustomOutputStream.class);
	private final OutputStream copy;
	private long remaining;

	public CustomOutputStream(OutputStream out, OutputStream copy, long maxBytes) {
		super(out);
		this.copy = copy;
		this.remaining = maxBytes;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		copy(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		copy(b, off, len);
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
