/*
 * Forwards writes to a file opened once in append mode. Each write call and close hold the
 * stream's lock, so one call's bytes are not interleaved with another thread's. A failure to open
 * is thrown unchecked from the constructor.
 */
package io.selvolio.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Appends to a file; writes are synchronized so lines from threads don't mix. */
public class SimpleOutputStream extends OutputStream {

	private final FileOutputStream out;

	public SimpleOutputStream(File file) {
		try {
			// The true flag appends to an existing file instead of truncating it.
			out = new FileOutputStream(file, true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public synchronized void close() throws IOException {
		out.close();
	}
}
