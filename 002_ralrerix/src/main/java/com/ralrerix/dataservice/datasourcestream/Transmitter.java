/*
 * Coordinates two groups of eight sender threads around two bounded queues shared with them.
 * Regular tasks go to the main queue, which TransmitWorker threads consume from startTransmit on.
 * Finish tasks go to a separate queue that TransmitFinishWorker threads consume only during
 * finishTransmit. Workers report failed destinations and byte counts back through synchronized
 * methods. The order of calls is startTransmit, putTask, putFinishTask, then finishTransmit, with
 * interruptTransmit as the abort path.
 */
package com.ralrerix.dataservice.datasourcestream;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Transmitter {
    private BlockingQueue<TransmitTask> queue;
    private BlockingQueue<TransmitTask> finishQueue; //only for sending finish
    private TransmitWorker[] workers;
    private TransmitFinishWorker[] finishWorkers;
    /**
     * Shared by all workers and written only through synchronized methods.
     */
    private HashSet<String> failedDestSet;
       
    private HashMap<String, Statistics> dest2StatisticsMap;
    private long startTime;
    private long finishTime;

    /**
     * Bounds both queues: putTask and putFinishTask block while 32 tasks are waiting, holding the
     * producer back until workers catch up.
     */
    private static final int TASK_QUEUE_CAPACITY = 32;
    private static final int WORKER_NUMBER = 8;
    
    private static final Logger logger = LoggerFactory.getLogger(Transmitter.class);
    
    public Transmitter() {
        this.queue = new ArrayBlockingQueue<TransmitTask>(TASK_QUEUE_CAPACITY);
        this.finishQueue = new ArrayBlockingQueue<TransmitTask>(TASK_QUEUE_CAPACITY);
        this.workers = new TransmitWorker[WORKER_NUMBER];
        this.finishWorkers = new TransmitFinishWorker[WORKER_NUMBER];
        for (int i = 0; i < workers.length; ++i) {
            workers[i] = new TransmitWorker(this);
        }
        for (int i = 0; i < finishWorkers.length; ++i) {
            finishWorkers[i] = new TransmitFinishWorker(this);
        }
        this.failedDestSet = new HashSet<String>();
        this.dest2StatisticsMap = new HashMap<String, Statistics>();
    }
    
    public BlockingQueue<TransmitTask> getQueue() {
        return queue;
    }

    public BlockingQueue<TransmitTask> getFinishQueue() {
        return finishQueue;
    }

    public synchronized void addFailedDest(String dest) {
        failedDestSet.add(dest);
    }

    public synchronized boolean isDestFailed(String dest) {
        return failedDestSet.contains(dest);
    }
    
    public synchronized void accumulateStat4Dest(String dest, long serSize, long compressedSize) {
        Statistics stat = dest2StatisticsMap.get(dest);
        // The first report for a destination creates its entry; later reports replace it with the
        // value returned by accumulate.
        if (stat == null)
            dest2StatisticsMap.put(dest, new Statistics(serSize, compressedSize));
        else
            dest2StatisticsMap.put(dest, stat.accumulate(serSize, compressedSize));
    }

    public void putTask(TransmitTask task) throws InterruptedException {
        queue.put(task);
    }

    public void putFinishTask(TransmitTask task) throws InterruptedException {
        finishQueue.put(task);
    }

    public void startTransmit() {
        startTime = System.currentTimeMillis();
        for (TransmitWorker w : workers)
            w.start();
    }

    public boolean finishTransmit() throws InterruptedException {
        // Workers are stopped one after another. Each join returns only after that worker has
        // found the shared queue empty or been interrupted, so all regular data is out before
        // finish tasks are sent.
        for (TransmitWorker w : workers) {
            w.finish();
            w.join();
        }

        // make sure all the uncompleted tables are finished
        for (TransmitFinishWorker w : finishWorkers) {
            // Finish workers start and join one at a time, so they run in sequence; the first
            // drains the finish queue, and the rest find it empty and return.
            w.start();
            w.join();
        }

        // update the statistics
        finishTime = System.currentTimeMillis();
        logger.info("Table transmission finished");

        for (Map.Entry<String, Statistics> entry : dest2StatisticsMap.entrySet()) {
            logger.debug("Server      : {}", entry.getKey());
            logger.debug("Serialized  : {} bytes", String.format("%,d", entry.getValue().getSerializedSize()));
            logger.debug("Compressed  : {} bytes", String.format("%,d", entry.getValue().getCompressedSize()));
            // Elapsed time runs from startTransmit to the end of the finish phase and is the same
            // for every destination.
            logger.debug("Total Time  : {} ms", finishTime - startTime);
        }
        
        // Success means no worker recorded a failed destination.
        return failedDestSet.size() == 0;
    }
    
    public void interruptTransmit() throws InterruptedException {
        for (TransmitWorker w : workers) {
            // Each worker is interrupted and awaited in turn; tasks not yet taken stay in the
            // queue.
            w.interrupt();
            w.join();
        }

        // Finish workers that were never started are not alive, so interrupting and joining them
        // returns at once.
        for (TransmitFinishWorker w : finishWorkers) {
            w.interrupt();
            w.join();
        }
    }
}
