package com.ralrerix.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A Blob held by the driver: its bytes in a BlobStreamSource, positions from 1 as JDBC counts
 * them.
 */
public abstract class BaseBlob implements Blob {
	private static String footprint = "$Revision: #1 $";

	protected BlobStreamSource source;
	protected final ErrorFactory errors;

	protected BaseBlob(BlobStreamSource source, ErrorFactory errors) {
		this.source = source;
		this.errors = errors;
	}

	/**
	 * Every access goes through here, so a freed Blob fails with 6009.
	 */
	protected final BlobStreamSource open() throws SQLException {
		if (source == null)
			throw errors.create(6009);
		return source;
	}

	public long length() throws SQLException {
		return open().buffer.size();
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		if (pos < 1 || length < 0)
			throw errors.create(6069, new String[] { "Blob.getBytes" });
		// JDBC positions start at 1 and the buffer at 0, so pos 1 reads offset 0.
		return open().buffer.read(pos - 1, length);
	}

	public InputStream getBinaryStream() throws SQLException {
		// The whole Blob, from position 1, as one in-memory stream.
		return new ByteArrayInputStream(getBytes(1, (int) length()));
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	public long position(byte[] pattern, long start) throws SQLException {
		byte[] all = getBytes(1, (int) length());
		// A plain scan from start - 1: pattern {2,3} in {1,2,3} from 1 gives 2. A start of 0 or
		// less gives -1, and an empty pattern matches at start.
		outer: for (int i = (int) start - 1; i >= 0 && i + pattern.length <= all.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (all[i + j] != pattern[j])
					continue outer;
			return i + 1;
		}
		return -1;
	}

	public long position(Blob pattern, long start) throws SQLException {
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		if (pos < 1)
			throw errors.create(6069, new String[] { "Blob.setBytes" });
		// Position 1 writes at offset 0; the count comes from the buffer's write.
		return open().buffer.write(pos - 1, bytes, offset, len);
	}

	public OutputStream setBinaryStream(final long pos) throws SQLException {
		open();
		return new OutputStream() {
			long at = pos;

			public void write(int b) {
				// at begins at the 1-based pos, so at - 1 is the buffer offset; each byte goes one
				// further on.
				source.buffer.write(at++ - 1, new byte[] { (byte) b }, 0, 1);
			}
		};
	}

	public void truncate(long len) throws SQLException {
		open().buffer.truncate(len);
	}

	public void free() throws SQLException {
		// Afterwards every call through open() fails with 6009; calling free twice does no harm.
		source = null;
	}
}
