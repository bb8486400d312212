/*
 * Thread that drains the transmitter's finish queue without blocking, LZ4-compresses each finish
 * task's serialized sub table, sends it to its destination, and exits once the queue is empty.
 */
package com.ralrerix.dataservice.datasourcestream;

import com.ralrerix.dataservice.common.LZ4Util;
import com.ralrerix.dataservice.datasourcestream.network.DSSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
// Transmission Worker
// Constructed by Transmitter
//
class TransmitFinishWorker extends Thread {
    private Transmitter transmitter;

    private static final Logger logger = LoggerFactory.getLogger(TransmitFinishWorker.class);

    public TransmitFinishWorker(Transmitter transmitter) {
        this.transmitter = transmitter;
    }

    public void run() {
        TransmitTask task  = null;
        DSSender     sender = null;
        LZ4Util      lz4Compressor = new LZ4Util(0);
        while (true) {
            try {
                do {
                    // This poll does not block: an empty queue ends the thread, which is how it
                    // normally finishes.
                    task = transmitter.getFinishQueue().poll();
                    if (task == null)
                        return;
                    
                    // skip dest servers that have failed before
                    if (!transmitter.isDestFailed(task.getFullAddress())) {
                        byte[] ser = task.getSubTable().serialize2();
                        byte[] data = lz4Compressor.Compress(ser);
                    
                        sender = new DSSender(task.getHost(), task.getPort());
                        sender.sendTable(task.getRequestId(), task.getTaskId(), task.getTableName(), task.getTableSeqNum(), data, true, true);
                    }
                } while (!isInterrupted());
                // Reached only after the thread has been interrupted; it takes the interrupt path,
                // which logs and exits.
                throw new InterruptedException();
            }
            catch (InterruptedException e) {
                // if some one interrupt this thread
                logger.error("Thread[{}] was interrupted", this.getId());
                return;
            }
            catch (Exception e) {
                // Any other failure marks the task's destination as failed, and the outer loop
                // goes on polling for the next task.
                transmitter.addFailedDest(task.getFullAddress());
            }
        }
    }
}
