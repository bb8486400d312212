package com.ralrerix.dataservice.datasourcestream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ralrerix.dataservice.common.partition.Partition;
import com.ralrerix.dataservice.common.partition.config.HdfsPartitionConfig;

import stubs.dataservice.DataServiceStandIn;
import stubs.dataservice.DataServiceStandIn.ReceivedTable;

/**
 * Tables partitioned over two destinations (two loopback addresses of one stand-in), sent
 * compressed and unpacked again by the data service stand-in.
 */
class TableTest {

    /**
     * Collects the rows one destination received for one table, across every batch, in arrival
     * order. Every batch must carry the task id "task1".
     */
    private static List<Object[]> rows(DataServiceStandIn standIn, String destination, String name) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (ReceivedTable t : standIn.tables()) {
            if (t.destination.equals(destination) && t.name.equals(name)) {
                assertEquals("task1", t.taskId);
                rows.addAll(t.rows);
            }
        }
        return rows;
    }

    @Test
    void partitionsCompressesAndSends() throws Exception {
        try (DataServiceStandIn standIn = new DataServiceStandIn(0)) {
            String config = "{\"emma slaves\": {\"ip\": [\"127.0.0.1\", \"127.0.0.2\"], \"port\": " + standIn.getPort() + "},"
                    + " \"partition\": {\"orders\": [{\"key\": \"id\", \"type\": \"int\", \"hash\": \"IntHash\"}], \"codes\": [], \"days\": []}}";
            Partition partition = new Partition(new HdfsPartitionConfig(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))));

            // Sent tables are named with the request id in front, for example "req1_orders".
            Table orders = new Table("req1", "task1", "orders", new String[] {"id", "name", "amount"},
                    new DataType[] {DataType.INTEGER, DataType.UTF8_STRING, DataType.DOUBLE}, partition);
            for (int i = 0; i < 6; i++) {
                // Cells are filled by column name here and by index below. A null cell reads back
                // as null.
                orders.fillCellData("id", i);
                orders.fillCellData("name", i == 3 ? null : "n" + i);
                orders.fillCellData(2, i == 4 ? null : i * 1.5);
                orders.finishOneRow();
            }
            assertTrue(orders.finishTable());

            Table codes = new Table("req1", "task1", "codes", new String[] {"code"}, new DataType[] {DataType.UTF8_STRING}, partition);
            // "codes" has no partition key, so both destinations receive every row.
            codes.addOneRow(new Object[] {"a"});
            codes.addOneRow(new Object[] {"b"});
            assertTrue(codes.finishTable());

            // (31 + id) mod 2: odd ids go to the first destination, even ones to the second
            assertArrayEquals(new Object[][] {{1, "n1", 1.5}, {3, null, 4.5}, {5, "n5", 7.5}},
                    rows(standIn, "127.0.0.1", "req1_orders").toArray());
            assertArrayEquals(new Object[][] {{0, "n0", 0.0}, {2, "n2", 3.0}, {4, "n4", null}},
                    rows(standIn, "127.0.0.2", "req1_orders").toArray());
            assertArrayEquals(new Object[][] {{"a"}, {"b"}}, rows(standIn, "127.0.0.1", "req1_codes").toArray());
            assertArrayEquals(new Object[][] {{"a"}, {"b"}}, rows(standIn, "127.0.0.2", "req1_codes").toArray());

            // a null DATE or DATETIME cell is sent as zeros behind its null marker
            Table days = new Table("req1", "task1", "days", new String[] {"day", "at"}, new DataType[] {DataType.DATE, DataType.DATETIME}, partition);
            days.addOneRow(new Object[] {null, null});
            days.addOneRow(new Object[] {new GregorianCalendar(2020, Calendar.MARCH, 5).getTime(), new GregorianCalendar(2020, Calendar.MARCH, 5, 6, 7, 8).getTime()});
            assertTrue(days.finishTable());
            // Date values come back as LocalDate and LocalDateTime with the same fields. The
            // zeroed null cells read back as null.
            assertArrayEquals(new Object[][] {{null, null}, {LocalDate.of(2020, 3, 5), LocalDateTime.of(2020, 3, 5, 6, 7, 8)}},
                    rows(standIn, "127.0.0.1", "req1_days").toArray());

            codes.dropTable();
            assertEquals(0, rows(standIn, "127.0.0.2", "req1_codes").size());
        }
    }
}
