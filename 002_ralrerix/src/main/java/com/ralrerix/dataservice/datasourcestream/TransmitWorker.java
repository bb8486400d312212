/*
 * Sender thread that takes queued sub table tasks, serializes and LZ4-compresses them, sends each
 * to its destination and records per-destination sizes in the shared Transmitter. It runs until
 * finish has been called and the queue is empty, or until it is interrupted.
 */
package com.ralrerix.dataservice.datasourcestream;

import com.ralrerix.dataservice.common.LZ4Util;
import com.ralrerix.dataservice.datasourcestream.network.DSSender;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
// Transmission Worker
// Constructed by Transmitter
//
class TransmitWorker extends Thread {
    private Transmitter transmitter;
    /**
     * Set by Transmitter.finishTransmit; the loop still drains the remaining tasks after it is
     * set.
     */
    private boolean finished;
    
    private static final int QUEUE_POLL_TIMEOUT_MS = 10;

    private static final Logger logger = LoggerFactory.getLogger(TransmitWorker.class);

    public TransmitWorker(Transmitter transmitter) {
        this.transmitter = transmitter;
        this.finished = false;
    }
    
    public void finish() {
        finished = true;
    }
    
    public void run() {
        TransmitTask task  = null;
        DSSender     sender = null;
        LZ4Util      lz4Compressor = new LZ4Util(0);
        while (!finished || !transmitter.getQueue().isEmpty()) {
            try {
                // do not block forever on empty queue
                task = transmitter.getQueue().poll(QUEUE_POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (task != null) {
                    byte[] ser = task.getSubTable().serialize2();
                    byte[] data = lz4Compressor.Compress(ser);
                
                    sender = new DSSender(task.getHost(), task.getPort());
                    sender.sendTable(task.getRequestId(), task.getTaskId(), task.getTableName(), task.getTableSeqNum(), data, true, true);
                    
                    // accumulate statistics
                    transmitter.accumulateStat4Dest(task.getFullAddress(), ser.length, data.length);
                }
                // interrupt the thread will pop InterruptedException
                if (isInterrupted())
                    throw new InterruptedException();
            }
            catch (InterruptedException e) {
                // if some one interrupt this thread
                logger.error("Thread[{}] was interrupted", this.getId());
                break;
            }
            catch (Exception e) {
                // A failed send marks the destination as failed but does not stop this worker;
                // later tasks for that destination are still sent.
                transmitter.addFailedDest(task.getFullAddress());
            }
        }
    }
}
