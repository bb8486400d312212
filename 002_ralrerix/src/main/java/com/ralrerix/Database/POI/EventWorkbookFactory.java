/*
 * Chooses the workbook type: a file name opens as XSSFEventWorkbook when bXlsx is true and as
 * HSSFEventWorkbook otherwise, while a stream always opens as XSSFEventWorkbook.
 */
package com.ralrerix.Database.POI;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.xmlbeans.XmlException;
import org.xml.sax.SAXException;

public class EventWorkbookFactory {
    public static EventWorkbook createEventWorkbook(boolean bXlsx, String fileName) throws XmlException, OpenXML4JException, SAXException, IOException {
        if (bXlsx)
            return new XSSFEventWorkbook(fileName);
        else
            return new HSSFEventWorkbook(fileName);
    }

    public static EventWorkbook createEventWorkbook(InputStream stream) throws XmlException, OpenXML4JException, SAXException, IOException {
        return new XSSFEventWorkbook(stream);
    }
}
