/*
 * Bridges native callers to the driver. execute takes one framed request, a type byte followed by
 * a four-byte big-endian total length, and checks the frame. Type 31 opens a session through
 * connect; any other type is decoded and handed to the stored ConnectionSession. The response is
 * serialized into a reply buffer kept between calls. A processing failure becomes an error
 * response, and a malformed frame, or a failure while building that error, returns the fixed
 * errorReply array instead. A successful connect must precede other requests, since they all go to
 * the stored session.
 */
package com.ralrerix.mongodbcloud.sql;

import com.ralrerix.mongodbcloud.adapter.DriverAdapter;
import com.ralrerix.mongodbcloud.sql.lib.DiagnosticLog;
import com.ralrerix.mongodbcloud.sql.result.ResponseMessage;
import com.ralrerix.mongodbcloud.sql.rowio.ReplyWriter;
import com.ralrerix.mongodbcloud.sql.rowio.RequestReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

public class JniCommunicator {
	private final DriverAdapter adapter;
	/**
	 * Passed to each ReplyWriter and replaced by whatever getBuffer returns, so it carries over
	 * from call to call; execute returns this array itself rather than a copy.
	 */
	private byte[] replyBuffer;
	private final DiagnosticLog log;
	
	/** ******* static constants ********* */
	private final static byte[] errorReply;
	static {
		// Every abort returns this same 37-byte array, so callers must not modify it; byte 4 is
		// the low byte of the big-endian length stored at offsets 1 to 4.
		errorReply = new byte[37];
		errorReply[0] = 2; // reply tag
		errorReply[4] = 37; // message length
		errorReply[9] = 5; // status length
		errorReply[20] = 'A';
		errorReply[21] = 'B';
		errorReply[22] = 'O';
		errorReply[23] = 'R';
		errorReply[24] = 'T';
	}
	/**
	 * One type byte plus the four length bytes read by extractInt at offset 1; this is the
	 * smallest frame execute accepts.
	 */
	private static final int headerSize = 5;
	
	private GregorianCalendar calendar;
	private ConnectionSession session;
	
	private static final int connectMessageType = 17;
		
	public JniCommunicator(String processID, String loggingThing) {
		replyBuffer = new byte[4096];

		// Runs the static setup before shortId derives the suffix of the logger name, which both
		// the DiagnosticLog and the DriverAdapter then share.
		ConnectionSession.initialize(loggingThing, processID);
		String shortProcessID = ConnectionSession.shortId(processID);
		Logger logger = Logger.getLogger("datadirect.cloud.drivercommunication." + shortProcessID);
		log = new DiagnosticLog(logger);

		calendar = new GregorianCalendar();
		
		adapter = new DriverAdapter(logger);
	}

	public byte[] execute(byte[] inputBytes) {
			
		if (inputBytes == null || inputBytes.length <= 0) {
			return abort("Invalid request buffer");
		}

		if (log.isDebugEnabled()) {
			logBytes(inputBytes, true);
		}
		
		if (inputBytes.length < headerSize) {
			return abort("Invalid request buffer length");
		}
		
		// Declared total length including the header; bytes past it are ignored, e.g. a 100-byte
		// buffer that declares 40 is read as 40 bytes.
		int length = extractInt(inputBytes, 1);
		if (length < headerSize || length > inputBytes.length) {
			return abort("Invalid request message length");
		}
		
		if (log.isDebugEnabled() && length < inputBytes.length) {
			String s = "buffer length (" + inputBytes.length
					+ ") is greater than message length (" + length + ")";
			log.begin(s).debug("JniCommunicator.inputBytes");
		}
		
		// The inner catch turns any processing failure into an error reply; the outer one catches
		// a failure of that conversion itself and falls back to abort.
		try { try {
			// wrap the input as a data input stream (for convenience)
			ByteArrayInputStream bIn = new ByteArrayInputStream(inputBytes, 0, length);
			DataInputStream dIn = new DataInputStream(bIn);
			
			// pull the message type
			int messageType = dIn.read();

			// detect a connect request from an unsupported older driver version
			if (messageType == 0 && inputBytes.length >20) {
				// May throw a version mismatch, which the inner catch turns into an error reply.
				checkForOldConnect(inputBytes);
			}
			
			// wrap the request bytes following the message type
			RequestReader request = new RequestReader(
					inputBytes,
					1,
					length-1,
					calendar
				);
			
			// process the package by type
			ResponseMessage response;
			if (messageType == 31) {
				// No session is passed, because none exists until this connect succeeds.
				response = connect(ResponseMessage.read(null, null, messageType, dIn, request, true));
			} else {
				ResponseMessage command = ResponseMessage.read(session, null, messageType, dIn, request, true);
				// Before any successful connect, session is null and this call throws; the inner
				// catch then returns an error response.
				response = session.process(command);
			}

			// stream the response back to the JNI layer

			ReplyWriter replyWriter = new ReplyWriter(replyBuffer, calendar);
			response.write(replyWriter, false);
			replyBuffer = replyWriter.getBuffer();
		}
			
		catch (Throwable t) {
			// turn the failure into an error response
			ResponseMessage e = ResponseMessage.fromThrowable(t);
			ReplyWriter replyWriter = new ReplyWriter(replyBuffer, calendar);
			e.write(replyWriter, false);
			replyBuffer = replyWriter.getBuffer();
		}
		} catch (Throwable t2) {
			return abort(t2.getMessage());
		}

		// logging bytes
		if (log.isDebugEnabled()) {
			logBytes(replyBuffer, false);
			logMemoryUsage("JNI after");
		}
		
		return replyBuffer;
	}

	/**
	 * Reads the old layout as big-endian ints: total length at 0, message type at 4 and version at
	 * 16. The version is checked only when the length exceeds 20 and the type equals
	 * connectMessageType.
	 */
	private final void checkForOldConnect(byte[] inputBytes) {
			
			// an old connect request carries a client object version at [16:20],
			// which has to be 12
			
			int m1 = extractInt(inputBytes, 0);
			if (m1 > 20) {
				int m2 = extractInt(inputBytes, 4);
				if (m2 == connectMessageType) {
					int v1 = extractInt(inputBytes, 16);
					if (v1 != 12) {
						// version mismatch
						throw DriverAdapter.versionMismatch(12, v1);
					}
				}
			}		
	}
	
	/**
	 * Return a predefined server message buffer signalling an error. 
	 * This array will start with the reply message tag and contain
	 * a message and status length and the word ABORT.
	 * @return a reply buffer containing the abort signal
	 */
	private final byte[] abort(String msg) {
		// msg only goes to the log; the reply carries no detail and is always the shared
		// errorReply.
		String s = msg;
		log.begin("ProtocolError").add("message", s)
				.debug("JniCommunicator.abort");
		// optional logging
		if (log.isDebugEnabled()) {
			logBytes(errorReply, false);
		}
		
		// and the abort response
		return errorReply;
	}

	private final ResponseMessage connect(ResponseMessage m) throws DriverException {
		if (log.isInfoEnabled()) {
			// timezone used for the connection
			log.begin().add("TimeZone", calendar.getTimeZone().toString())
					.info("JniCommunicator.connect");
		}

		// connect and keep the session unless the response reports an error
		ResponseMessage rM = ConnectionSession.connect(log.logger, adapter, m);
		// A failed connect leaves any earlier session in place and simply returns the error
		// response.
		if (!rM.isError()) {
			ConnectionSession cs = SessionFactory.create(rM.getConnection(), rM.getConnectionProperties());
			cs.jniConnection = true;
			session = cs;
		}
		return rM;
	}
	
	static int extractInt(byte[] buff, int offset) {
		// Big-endian: bytes 00 00 01 02 give 258. Masking with 255 stops negative bytes from
		// sign-extending, and offset plus 3 must lie inside buff.
		return ( (buff[offset++] & 255) << 24 ) + 
				( (buff[offset++] & 255) << 16 ) +
				( (buff[offset++] & 255) << 8 ) +
				(buff[offset] & 255);		
	}
	
	/** ******* logging methods ********* */
	
	final void logBytes(byte[] bytes, boolean request) {
		StringBuilder sb = new StringBuilder();

		byte msg_type = bytes[0];
		int msg_length = extractInt(bytes, 1);
		int maskBegin = Integer.MAX_VALUE;
		int maskEnd = Integer.MAX_VALUE;

		// A type-0 message dumps at most 20 bytes.
		if (msg_type == 0 &&
				msg_length > 20) {
			msg_length = 20;
		}

		if (msg_type == 31) {
			// hide the length-prefixed field of a connect request
			int fieldLengthOffset = 9;
			// The field starts after its 4-byte length at offset 9; a stored length of 6 masks
			// indices 13 to 18 as CC and '*'.
			maskBegin = fieldLengthOffset + 4;
			maskEnd = maskBegin + extractInt(bytes, fieldLengthOffset);
		}

		sb.append(ResponseMessage.typeName(msg_type)).append(" ")
				.append(request ? " request: " : " reply: ")
				.append(msg_length).append(" bytes\r\n");

		int begin = 0;
		// Each pass prints 32 bytes as hex and then as text. The loop ends once begin passes the
		// declared length, or after 1024 bytes (32 lines).
		while (true) {
			// hex line
			for (int i = begin; i < begin + 32; i++) {
				if (i < msg_length) {
					byte value;
					if (i >= maskBegin && i < maskEnd) {
						value = -52; // 0xCC
					} else {
						value = bytes[i];
					}
					sb.append(byteToHex(value));
				} else {
					sb.append("  ");
				}
				sb.append(' ');
			}

			sb.append("        ");

			// ascii line
			for (int i = begin; i < begin + 32; i++) {
				if (i < msg_length) {
					byte value;
					if (i >= maskBegin && i < maskEnd) {
						value = 42; // '*'
					} else {
						value = bytes[i];
					}
					sb.append(byteToASCII(value));
				} else {
					sb.append(' ');
				}
			}

			sb.append("\r\n");

			begin += 32;

			if (begin > msg_length) {
				sb.append("\r\n");
				break;
			} else if (begin >= 1024) {
				sb.append("(truncating output)\r\n");
				break;
			}
		}

		log.begin(sb.toString()).debug("JniCommunicator.logBytes");
	}

	final void logExtraBytes(byte[] bytes, int offset) {
		StringBuilder sb = new StringBuilder();
		int length = bytes.length;
		
		// change begin to correspond to the start of a line
		int begin = offset - offset % 32;
		
		sb.append("offset: " + offset);
		sb.append("  full length: " + length + "\r\n");
		
		while (true) {
			for (int i = begin; i < begin + 32; i++) {
				if (i >= offset && i < length) {
					sb.append(byteToHex(bytes[i]));
				} else
					sb.append("  ");
				sb.append(' ');
			}

			sb.append("        ");

			for (int i = begin; i < begin + 32; i++) {
				if (i >= offset && i < length) {
					sb.append(byteToASCII(bytes[i]));
				} else {
					sb.append(' ');
				}
			}

			sb.append("\r\n");

			begin += 32;

			if (begin > length) {
				sb.append("\r\n");
				break;
			}
		}

		log.begin(sb.toString()).debug("JniCommunicator.logExtraBytes");
	}

	static char[] byteToHex(byte b) {
		// The & 0x0f keeps negative bytes in range, so -52 gives 'C','C'.
		return new char[] { hexDigits[(b >> 4) & 0x0f],
				hexDigits[b & 0x0f] };
	}

	static char byteToASCII(byte b) {
		// Only printable ASCII from 32 to 126 is shown; every other byte becomes '.'.
		return (b > 31 && b < 127) ? (char) b : '.';
	}

	private final void logMemoryUsage(String marker) {
		Runtime r = Runtime.getRuntime();
		long max = r.maxMemory();
		long total = r.totalMemory();
		long free = r.freeMemory();
		log.begin("Memory Usage");
		// Integer division gives whole mebibytes, rounded down.
		log.add("max", max / (1024 * 1024));
		log.add("total", total / (1024 * 1024));
		log.add("free", free / (1024 * 1024));
		log.add("inUse", (total - free) / (1024 * 1024));
		log.emit(marker);
	}
	
	static char[] hexDigits = {
		'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B',
		'C', 'D', 'E', 'F'
	};

	static String revision = "$Revision: #3 $";
}
