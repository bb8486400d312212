/*
 * Client that pushes a table to, or drops a table from, a server over short-lived TCP connections.
 * Each attempt opens a socket and waits through BUSY replies until OK. It then sends commands in a
 * fixed order and checks each reply before sending the next. An IOException triggers a retry after
 * a pause, and the socket is closed after every attempt.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.datasourcestream.network.exception.DSNetworkException;
import com.ralrerix.dataservice.datasourcestream.network.exception.ServerBusyException;
import com.ralrerix.dataservice.datasourcestream.network.exception.ServerErrorException;
import com.ralrerix.dataservice.datasourcestream.network.exception.UnexpectedReponseException;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DSSender {
	private String host;
	private int port;
	
	/**
	 * Connection attempts per call; an IOException on the last attempt is wrapped in
	 * DSNetworkException.
	 */
	private static final int RETRY_TIMES = 3;
	/**
	 * Extra BUSY replies tolerated per attempt. With the first read, up to 11 replies can be
	 * parsed before giving up.
	 */
	private static final int BUSY_RETRY_TIMES = 10;
	/**
	 * Pause between failed attempts. An interrupt during it propagates as InterruptedException.
	 */
	private static final int SLEEP_TIME_MS = 1000;
	private static final Logger logger = LoggerFactory.getLogger(DSSender.class);

	public DSSender(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Handshake, then META announcing the size, then DATA from the server-chosen offset, then a
	 * final OK. Any other reply at a step raises an exception and ends the sequence.
	 */
	public void sendTable(String requestId, String taskId, String tableName, int tableSeqNum, byte[] tableData,
                          boolean isCompressed, boolean isOptimized4ReturnSize) throws DSNetworkException, InterruptedException {
		Socket socket = null;
		for (int retry = 1; retry <= RETRY_TIMES; ++retry) {
			try {
				// A new connection per attempt, so a retry restarts the whole exchange, including
				// META.
				socket = new Socket(host, port);
				DSResponse resp = DSResponse.parse(socket);
				int busy = 1;
				// busy starts at 1, so the loop makes at most BUSY_RETRY_TIMES further reads on
				// the same socket without sleeping.
				while (resp.getType() == DSResponseType.BUSY && busy <= BUSY_RETRY_TIMES) {
					logger.debug("Server {}:{} is busy. Need to wait ...", host, port);
					resp = DSResponse.parse(socket);
					++busy;
				}
				if (resp.getType() == DSResponseType.BUSY) {
					throw new ServerBusyException(host, port);
				} else if (resp.getType() != DSResponseType.OK) {
					throw new UnexpectedReponseException(resp.getText());
				}
				// The announced size is the full array length even when the server later asks to
				// resume from a nonzero offset.
				MetaCommand metaCmd = new MetaCommand(requestId, taskId, tableName, tableSeqNum, tableData.length,
						isCompressed, isOptimized4ReturnSize);
				metaCmd.send(socket);
				resp = DSResponse.parse(socket);
				// ERROR is checked before OFFSET so the server's code reaches the caller; the
				// casts below rely on these type checks.
				if (resp.getType() == DSResponseType.ERROR) {
					throw new ServerErrorException(((ErrorResponse) resp).getError());
				} else if (resp.getType() != DSResponseType.OFFSET) {
					throw new UnexpectedReponseException(resp.getText());
				}
				// The offset from the server tells DataCommand where in tableData to start
				// sending.
				DataCommand dataCmd = new DataCommand(tableData, ((OffsetResponse) resp).getOffset());
				dataCmd.send(socket);
				resp = DSResponse.parse(socket);
				if (resp.getType() == DSResponseType.ERROR) {
					throw new ServerErrorException(((ErrorResponse) resp).getError());
				} else if (resp.getType() != DSResponseType.OK) {
					throw new UnexpectedReponseException(resp.getText());
				}
				// Success leaves the retry loop; the finally block still closes this socket.
				break;
			} catch (IOException e) {
				// Earlier failures are absorbed; only the third IOException is surfaced.
				if (retry == RETRY_TIMES) {
					throw new DSNetworkException(e);
				}
				Thread.sleep(SLEEP_TIME_MS);
			} finally {
				// Runs on success, failure and retry alike, so each attempt's socket is closed
				// before the next one opens.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						logger.error("Close socket error", e);
					}
				}
			}
		}
	}
	
	/**
	 * Same handshake and retry rules as sendTable, but with a single DROP command whose only
	 * expected reply is OK.
	 */
	public void dropTable(String requestId, String tableName) throws DSNetworkException, InterruptedException {
		Socket socket = null;
		for (int retry = 1; retry <= RETRY_TIMES; ++retry) {
			try {
				socket = new Socket(host, port);
				DSResponse resp = DSResponse.parse(socket);
				int busy = 1;
				while (resp.getType() == DSResponseType.BUSY && busy <= BUSY_RETRY_TIMES) {
					logger.debug("Server {}:{} is busy. Need to wait ...", host, port);
					resp = DSResponse.parse(socket);
					++busy;
				}
				if (resp.getType() == DSResponseType.BUSY) {
					throw new ServerBusyException(host, port);
				} else if (resp.getType() != DSResponseType.OK) {
					throw new UnexpectedReponseException(resp.getText());
				}
				DropCommand dropCmd = new DropCommand(requestId, tableName);
				dropCmd.send(socket);
				resp = DSResponse.parse(socket);
				if (resp.getType() == DSResponseType.ERROR) {
					throw new ServerErrorException(((ErrorResponse) resp).getError());
				} else if (resp.getType() != DSResponseType.OK) {
					throw new UnexpectedReponseException(resp.getText());
				}
				break;
			} catch (IOException e) {
				if (retry == RETRY_TIMES) {
					throw new DSNetworkException(e);
				}
				Thread.sleep(SLEEP_TIME_MS);
			} finally {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						logger.error("Close socket error", e);
					}
				}
			}
		}
	}
}
