package com.ralrerix.Database.POI;

import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Parses one sheet on its own thread and hands each finished row through a bounded buffer to the
 * reading side, which polls the status until FINISHED. In discover mode the parse ends after
 * bufferSize rows; otherwise it runs to the end of the sheet, waiting while the buffer is full.
 */
public abstract class EventParseThread extends Thread {
    private static final int ROW_BUFFER_CAPACITY = 1024;

    protected final String mSheetName;
    protected final InputStream mStream;
    protected final int mBufferSize;
    protected final boolean mIsDiscover;
    protected final boolean mRemoveXtag;
    /**
     * The capacity is 1024 rows whatever mBufferSize is. When the buffer is full, the parse waits
     * until the reader takes rows.
     */
    protected final ArrayBlockingQueue<EventRow> mRowBuffer = new ArrayBlockingQueue<EventRow>(ROW_BUFFER_CAPACITY);
    protected final Object mLock = new Object();
    /**
     * Written only under mLock and read by the parse thread.
     */
    protected boolean mIsAborting = false;
    /**
     * Volatile so that the polling reader sees values set on the parse thread.
     */
    protected volatile Exception mCaughtException = null;
    protected volatile EventParseStatus mStatus = EventParseStatus.PARSING;
    protected volatile CellRangeAddress mCellRangeAddress = null;

    public EventParseThread(String sheetName, InputStream stream, int bufferSize, boolean isDiscover, boolean isRemoveXtag) {
        super(sheetName);
        mSheetName = sheetName;
        mStream = stream;
        mBufferSize = bufferSize;
        mIsDiscover = isDiscover;
        mRemoveXtag = isRemoveXtag;
    }

    public String getSheetName() {
        return mSheetName;
    }

    public ArrayBlockingQueue<EventRow> getRowBuffer() {
        return mRowBuffer;
    }

    public EventParseStatus getParseStatus() {
        return mStatus;
    }

    public CellRangeAddress getCellRangeAddress() {
        return mCellRangeAddress;
    }

    /**
     * Rethrows what ended the parse, if it failed.
     */
    public void reportException() throws Exception {
        if (mCaughtException != null) {
            throw mCaughtException;
        }
    }

    /**
     * Asks the parse to quit at its next row and waits for the thread to end, emptying the buffer
     * so that a parse waiting on it can go on to see the request.
     */
    public void stopParse() throws InterruptedException {
        synchronized (mLock) {
            mIsAborting = true;
        }
        // Clearing every 10 ms frees space, so a parse waiting on a full buffer can go on and see
        // mIsAborting. Rows still buffered are dropped.
        while (isAlive()) {
            mRowBuffer.clear();
            join(10);
        }
    }
}
