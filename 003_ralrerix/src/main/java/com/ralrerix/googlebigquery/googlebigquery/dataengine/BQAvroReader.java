package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import avro.shaded.com.google.common.base.Preconditions;

import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.shaded.google.api.gax.rpc.ServerStream;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.Storage;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.Schema;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.generic.GenericDatumReader;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.generic.GenericRecord;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.io.BinaryDecoder;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.io.DatumReader;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.io.DecoderFactory;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Avro reader.
 *
 * This class is responsible for consuming Rows coming from
 * the Big Query storage api streams and push them
 * to the buffer manager
 */
public class BQAvroReader implements Runnable {
    private final DatumReader<GenericRecord> m_datumReader;
    private BinaryDecoder m_decoder;
    private Iterator<Storage.ReadRowsResponse> m_currentReadRowsIterator;
    private BQBufferManager m_bufferManager;
    private ILogger m_logger;

    /**
     * Used internally to convert ReadRowsResponse into Avro GenericRecords
     *
     * @param schema         row table schema
     * @param readRowsStream stream of rows from the table
     * @param bufferManager  buffer manager which is used to handle consumed rows and invoke
     *                       getRow method on the result set used for iteration over the consumed rows.
     * @param logger         the logger for logging information
     */
    public BQAvroReader(final Schema schema,
            final ServerStream<Storage.ReadRowsResponse> readRowsStream,
            final BQBufferManager bufferManager,
            final ILogger logger) {
        // A null schema fails here at construction instead of on the first read in run().
        Preconditions.checkNotNull(schema);
        m_datumReader = new GenericDatumReader<>(schema);
        // The iterator is taken once, and the stream is consumed only by run().
        m_currentReadRowsIterator = readRowsStream.iterator();
        m_bufferManager = bufferManager;
        m_logger = logger;
    }

    /**
     * Decodes ReadRowsResponse into bytes and uses them in the decoder.
     *
     * @param response
     * @throws ErrorException if the rows are not in AVRO format
     */
    private void processRows(final Storage.ReadRowsResponse response) throws ErrorException {
        // Only Avro-encoded responses can be decoded; any other format aborts the whole read.
        if(!response.hasAvroRows()) {
            String errorReason = "Data not in AVRO format";
            throw BQDriver.s_BQMessages
                    .createGeneralException(BQMessageKey.RESULT_STREAM_GET_ERR.name(), errorReason);
        }

        // Passing the previous decoder lets Avro reuse it instead of allocating a new one; the
        // first call passes null.
        m_decoder = DecoderFactory.get().binaryDecoder(
                response.getAvroRows().getSerializedBinaryRows().toByteArray(), m_decoder
        );
    }

    /**
     * Run's the decoding process in a separate thread.
     * Continuously getting generic records from decoder and add's it to m_bufferManager
     */
    @Override
    public void run() {
        try {
            while(m_currentReadRowsIterator.hasNext()) {
                processRows(m_currentReadRowsIterator.next());
                // One response can hold many rows; isEnd turns true once that response's bytes are
                // used up, so an empty response yields no rows.
                while(!m_decoder.isEnd()) {
                    // A new record is created for every row, because records are queued in the
                    // buffer manager and reusing one would overwrite rows not yet consumed.
                    GenericRecord genericRecord = m_datumReader.read(null, m_decoder);
                    m_bufferManager.addRow(genericRecord);
                }
            }

            // Add null to the buffer manager queue to signal the end of the rows
            m_bufferManager.addRow(null);
        } catch (Exception ex) {
            /* A RuntimeException caused by an InterruptedException means the reader is being stopped,
               so it is only logged at debug level; other RuntimeExceptions are rethrown.
               Checked exceptions are logged and reported to the buffer manager.
            */
            if(ex instanceof RuntimeException) {
                // The cause's class must be exactly InterruptedException; the method then returns
                // with neither the null end marker nor stopOnError being sent.
                if (ex.getCause() != null && ex.getCause().getClass() == InterruptedException.class) {
                    LogUtilities.logDebug("AvroReader stopped", m_logger);
                    return;
                } else {
                    // A rethrown runtime exception leaves the buffer manager with neither the end
                    // marker nor an error from this reader.
                    throw (RuntimeException) ex;
                }
            }

            LogUtilities.logError(ex, m_logger);
            // Checked failures are reported through stopOnError instead of the null end marker.
            m_bufferManager.stopOnError(ex);
        }
    }
}
