/*
 * Wraps a java.io.Reader so that each call is written to a SpyLogger and then forwarded to the
 * real reader, followed by a log line with the result or the exception. Each method follows one
 * pattern: log the call and its arguments, call enter, delegate, call leave, then log OK with any
 * result. Failures are logged between asterisks and rethrown as the same exception object after
 * fillInStackTrace, so the caller still receives the type the real reader threw. Instances are
 * numbered from a static counter and print as Reader[n].
 */
package com.ralrerix.jdbcspyoracle;

import java.io.IOException;
import java.io.Reader;

/**
 * Package-private, so only classes in this package can create one around a reader.
 */
class SpyReader extends Reader {

	/********************************************************************************
	 *                                                                              *
	 *  Instance Variables                                                          *
	 *                                                                              *
	 ********************************************************************************/
	private static String footprint = "$Revision: #1 $";

	private Reader realReader;
	private SpyLogger spyLogger;
	private int readerId;
	/**
	 * Shared by all SpyReader instances; the constructor pre-increments it, so the first reader is
	 * numbered 1 and prints as Reader[1].
	 */
	private static int readerCounter = 0;

	//
	// SpyReader Methods
	//
	SpyReader(Reader realReader,
			  SpyLogger spyLogger) {

		this.realReader = realReader;
		this.spyLogger = spyLogger;
		this.readerId = ++readerCounter;
	}

	/********************************************************************************
	 *                                                                              *
	 *  Method close (for closing stream)                                           *
	 *                                                                              *
	 ********************************************************************************/
	final public void close() throws IOException {
		spyLogger.println("\n" + this + ".close()");

		// Each path out of the try calls leave exactly once before its error or OK line is
		// printed.
		spyLogger.enter();
		try {
			realReader.close();

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			// fillInStackTrace replaces the exception's recorded stack with the current one, so
			// the rethrown exception's trace starts in this wrapper method rather than inside the
			// real reader.
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		spyLogger.println("OK");
		
	}


	/********************************************************************************
	 *                                                                              *
	 *  Method ready                                                                *
	 *                                                                              *
	 ********************************************************************************/
	final public boolean ready() throws IOException {
		spyLogger.println("\n" + this + ".ready()");
		spyLogger.enter();
		boolean result;
		try {
			// The answer is logged after leave, for example OK (false) when the real reader cannot
			// promise that a read will not block.
			result = realReader.ready();

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/********************************************************************************
	 *                                                                              *
	 *  Method mark                                                                 *
	 *                                                                              *
	 ********************************************************************************/
	final public void mark(int readAheadLimit) throws IOException {
		spyLogger.println("\n" + this + ".mark" +
				"(" + "int readAheadLimit" + ")");
		// The limit is logged before delegating, so it appears even when mark throws, as the base
		// Reader.mark does for readers without mark support.
		spyLogger.println("readAheadLimit = " + readAheadLimit);
		spyLogger.enter();
		try {
			realReader.mark(readAheadLimit);

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		spyLogger.println("OK");

	}


	/********************************************************************************
	 *                                                                              *
	 *  Method markSupported                                                        *
	 *                                                                              *
	 ********************************************************************************/
	final public boolean markSupported() {
		spyLogger.println("\n" + this + ".markSupported()");
		spyLogger.enter();

		// markSupported declares no checked exception, so there is no try block; the result is
		// logged as true or false after leave.
		boolean result = realReader.markSupported();

		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}




	/********************************************************************************
	 *                                                                              *
	 *  read Methods                                                                *
	 *                                                                              *
	 ********************************************************************************/
	final public int read() throws IOException {
		// Single-character reads log their entry and result only when the logger is verbose,
		// whereas the other methods here log in every mode; enter and leave still run on every
		// call.
		if (spyLogger.verbose) spyLogger.println("\n" + this + ".read()");
		spyLogger.enter();
		int result;
		try {
			result = realReader.read();

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		// The logged result is -1 at end of stream, otherwise the character value from 0 to 65535.
		if (spyLogger.verbose) spyLogger.println("OK (" + result + ")");
		return result;
	}


	final public int read(char[] cbuf) throws IOException {
		spyLogger.println("\n" + this + ".read(char[] cbuf)");
		// A null buffer is logged as null instead of being dereferenced for its length, and it is
		// still passed to the real reader, which decides how to fail.
		if (cbuf != null) {
			spyLogger.println("cbuf.length = " + cbuf.length);
		} else {
			spyLogger.println("cbuf = null");
		}
		spyLogger.enter();
		int result;
		try {
			result = realReader.read(cbuf);

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		// The logged result is the number of characters read, or -1 at end of stream; the buffer
		// contents are not logged.
		spyLogger.println("OK (" + result + ")");
		return result;
	}


	final public int read(char[] cbuf, int off, int len) throws IOException {


		spyLogger.println("\n" + this + ".read(char[] cbuf, int off, int len)");

		if (cbuf != null) {
			spyLogger.println("cbuf.length = " + cbuf.length);
		} else {
			spyLogger.println("cbuf = null");
		}

		// Offset and length are logged as given, with no check against the buffer; if the real
		// reader rejects them, its exception is what is logged below.
		spyLogger.println("off = " + off);
		spyLogger.println("len = " + len);

		spyLogger.enter();
		int result;
		try {
			// The request is forwarded with the original arguments; the wrapper does not split or
			// adjust it.
			result = realReader.read(cbuf, off, len);

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}


	/********************************************************************************
	 *                                                                              *
	 *  Method reset                                                                *
	 *                                                                              *
	 ********************************************************************************/
	final public void reset() throws IOException {
		spyLogger.println("\n" + this + ".reset()");
		spyLogger.enter();

		try {
			// Whether reset succeeds depends on an earlier mark on the real reader; a failure is
			// logged and rethrown like the other methods.
			realReader.reset();

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		spyLogger.println("OK");
	}

	/********************************************************************************
	 *                                                                              *
	 *  Method skip                                                                 *
	 *                                                                              *
	 ********************************************************************************/
	final public long skip(long n) throws IOException {
		spyLogger.println("\n" + this + ".skip" +
				"(" + "long n" + ")");
		// The requested count and the count actually skipped are both logged, for example n = 100
		// followed by OK (40) when only 40 characters remained.
		spyLogger.println("n = " + n);
		spyLogger.enter();
		long result;
		try {
			result = realReader.skip(n);

		} catch (IOException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			spyLogger.leave();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			spyLogger.leave();
			spyLogger.sqlException(t);
			throw new Error();
		}

		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}


  	/********************************************************************************
  	 *                                                                              *
  	 *  Logging methods                                                             *
  	 *                                                                              *
  	 ********************************************************************************/
    public final String toString() {
        // Used as the prefix of every log line this class writes, so lines from different readers
        // can be told apart by the number.
        return "Reader[" + readerId + "]";
    }

}
