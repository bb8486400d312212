package com.ralrerix.Database.POI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.DateWindow1904Record;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Workbooks written by POI itself are read back through EventWorkbookFactory, the way the
 * reader's host loads a sheet for discover and for transform.
 */
class EventWorkbookTest {
    @TempDir
    Path dir;

    /** Sheets "Notes", "Hidden" (hidden) and "Data"; Data's rows are what every format must give. */
    private File write(Workbook wb, String name) throws Exception {
        wb.createSheet("Notes").createRow(0).createCell(0).setCellValue("not this one");
        wb.createSheet("Hidden").createRow(0).createCell(0).setCellValue("nor this one");
        wb.setSheetHidden(1, true);
        Sheet data = wb.createSheet("Data");
        CellStyle date = wb.createCellStyle();
        date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
        CellStyle money = wb.createCellStyle();
        money.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("#,##0.00"));
        for (int r = 0; r < 3; r++) {
            Row row = data.createRow(r);
            row.createCell(0).setCellValue("name " + r);
            Cell amount = row.createCell(1);
            amount.setCellValue(1234.5 * r);
            amount.setCellStyle(money);
            Cell day = row.createCell(2);
            day.setCellValue(new GregorianCalendar(2020, Calendar.JANUARY, 1 + r));
            day.setCellStyle(date);
            row.createCell(3).setCellValue(r % 2 == 1);
            row.createCell(4).setCellFormula("B" + (r + 1) + "*2");
            row.createCell(5).setCellFormula("A" + (r + 1) + "&\"!\"");
            row.createCell(7).setCellErrorValue(FormulaError.DIV0.getCode());
            row.createCell(8).setCellFormula("B" + (r + 1) + ">5");
            row.createCell(9).setCellFormula("NA()");
        }
        wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
        File file = dir.resolve(name).toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file;
    }

    private static String[][] texts(Sheet sheet) {
        XSSFEventDataFormatter formatter = new XSSFEventDataFormatter(Locale.US);
        Row[] rows = EventWorkbook.getRows(sheet);
        String[][] texts = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            texts[i] = EventWorkbook.getFormattedCellTexts(formatter, EventWorkbook.getCells(rows[i]));
        }
        return texts;
    }

    private static void check(File file, boolean xlsx) throws Exception {
        EventWorkbook wb = EventWorkbookFactory.createEventWorkbook(xlsx, file.getPath());
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals("Data", wb.getSheetName(1));

        wb.loadSheetContentForDiscover(1, 2);
        String[][] discovered = texts(wb.getSheetAt(1));
        assertEquals(2, discovered.length);
        assertArrayEquals(new String[] {"name 0", "0.00", "2020-01-01", "false", "0", "name 0!", "#ERROR:#DIV/0!", "false", "#ERROR:#N/A"}, discovered[0]);
        assertArrayEquals(new String[] {"name 1", "1,234.50", "2020-01-02", "true", xlsx ? "2,469" : "2469", "name 1!", "#ERROR:#DIV/0!", "true", "#ERROR:#N/A"}, discovered[1]);

        wb.loadSheetContentForTransform(1, 2, true, false);
        assertEquals(2, wb.getSheetAt(1).getPhysicalNumberOfRows());
        wb.loadSheetContentForTransform(1, 2, false, false);
        Row[] rows = EventWorkbook.getRows(wb.getSheetAt(1));
        assertArrayEquals(new int[] {2}, EventWorkbook.getRowIds(rows));
        assertArrayEquals(new int[] {10}, EventWorkbook.getLogicalCellCounts(rows));
        Cell[] cells = EventWorkbook.getCells(rows[0]);
        int[] columns = new int[cells.length];
        EventWorkbook.getColumnIds(cells, columns);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 7, 8, 9}, columns);
        int[] types = new int[cells.length];
        EventWorkbook.getVariantTypes(cells, types);
        assertArrayEquals(new int[] {9, 1, 14, 9, 1, 9, -1, 9, -1}, types);
        assertArrayEquals(new String[] {null, "#,##0.00", "yyyy-mm-dd", null, null, null, null, null, null},
                EventWorkbook.getFormatStrings(cells, Locale.US));
    }

    @Test
    void readsXlsx() throws Exception {
        check(write(new XSSFWorkbook(), "book.xlsx"), true);
    }

    @Test
    void readsXls() throws Exception {
        check(write(new HSSFWorkbook(), "book.xls"), false);
    }

    /** Locale date pattern for the built-in date format, no format for text "@", raw text when neutral. */
    @Test
    void formatRules() throws Exception {
        Workbook book = new XSSFWorkbook();
        Row row = book.createSheet("Data").createRow(0);
        short[] formats = {14, (short) book.createDataFormat().getFormat("@"), -1};
        for (int c = 0; c < formats.length; c++) {
            Cell cell = row.createCell(c);
            cell.setCellValue(c == 2 ? 1234.5 : 43831);
            if (formats[c] >= 0) {
                CellStyle style = book.createCellStyle();
                style.setDataFormat(formats[c]);
                cell.setCellStyle(style);
            }
        }
        File file = dir.resolve("formats.xlsx").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        EventWorkbook wb = EventWorkbookFactory.createEventWorkbook(true, file.getPath());
        wb.loadSheetContentForTransform(0, 10, true, true);
        Cell[] cells = EventWorkbook.getCells(EventWorkbook.getRows(wb.getSheetAt(0))[0]);
        XSSFEventDataFormatter formatter = new XSSFEventDataFormatter(Locale.GERMANY);
        assertArrayEquals(new String[] {"01.01.2020", "43831", "1.234,5"}, EventWorkbook.getFormattedCellTexts(formatter, cells));
        assertArrayEquals(new String[] {"dd.MM.yyyy", null, null}, EventWorkbook.getFormatStrings(cells, Locale.GERMANY));
        formatter.setLanguageNeutral(true);
        assertEquals("1234.5", EventWorkbook.formatCellValue(formatter, cells[2]));
    }

    /** An inline string of two rich-text runs reads as one text. */
    @Test
    void inlineStringOfRuns() throws Exception {
        Workbook book = new XSSFWorkbook();
        book.createSheet("Data").createRow(0).createCell(0).setCellValue("x");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.write(bytes);
        File file = dir.resolve("runs.xlsx").toFile();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                byte[] content = in.readAllBytes();
                if (entry.getName().equals("xl/worksheets/sheet1.xml")) {
                    content = new String(content, StandardCharsets.UTF_8).replaceFirst("<c r=\"A1\".*?</c>",
                            "<c r=\"A1\" t=\"inlineStr\"><is><r><t>foo</t></r><r><rPr><b/></rPr><t>bar</t></r></is></c>")
                            .getBytes(StandardCharsets.UTF_8);
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(content);
            }
        }
        EventWorkbook wb = EventWorkbookFactory.createEventWorkbook(true, file.getPath());
        wb.loadSheetContentForDiscover(0, 10);
        assertArrayEquals(new String[][] {{"foobar"}}, texts(wb.getSheetAt(0)));
    }

    /** An .xls workbook in the 1904 date system reads its dates in that system. */
    @Test
    void xlsDatesOf1904System() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        ((DateWindow1904Record) book.getInternalWorkbook().findFirstRecordBySid(DateWindow1904Record.sid)).setWindowing((short) 1);
        Cell day = book.createSheet("Data").createRow(0).createCell(0);
        day.setCellValue(42369); // 2020-01-01, counted from 1904
        CellStyle date = book.createCellStyle();
        date.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
        day.setCellStyle(date);
        File file = dir.resolve("1904.xls").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        EventWorkbook wb = EventWorkbookFactory.createEventWorkbook(false, file.getPath());
        wb.loadSheetContentForDiscover(0, 10);
        assertArrayEquals(new String[][] {{"2020-01-01"}}, texts(wb.getSheetAt(0)));
    }

    private static BOFRecord bof(int type) {
        BOFRecord bof = new BOFRecord();
        bof.setVersion(BOFRecord.VERSION);
        bof.setType(type);
        return bof;
    }

    /** An .xls sheet index counts a chart sheet before it, as the sheet list does. */
    @Test
    void xlsSheetAfterChartSheet() throws Exception {
        BoolErrRecord cell = new BoolErrRecord();
        cell.setValue(true);
        Record[] records = {bof(BOFRecord.TYPE_WORKBOOK), new BoundSheetRecord("Chart"), new BoundSheetRecord("Data"),
                EOFRecord.instance, bof(BOFRecord.TYPE_CHART), EOFRecord.instance, bof(BOFRecord.TYPE_WORKSHEET), cell, EOFRecord.instance};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (Record record : records) {
            stream.write(record.serialize());
        }
        File file = dir.resolve("chart.xls").toFile();
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(file)) {
            fs.createDocument(new ByteArrayInputStream(stream.toByteArray()), "Workbook");
            fs.writeFilesystem(out);
        }
        EventWorkbook wb = EventWorkbookFactory.createEventWorkbook(false, file.getPath());
        wb.loadSheetContentForDiscover(1, 10);
        assertArrayEquals(new String[][] {{"true"}}, texts(wb.getSheetAt(1)));
    }
}
