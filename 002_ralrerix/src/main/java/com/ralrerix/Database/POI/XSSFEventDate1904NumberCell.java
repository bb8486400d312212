/*
 * Styled numeric cell that converts its serial number to a Date with the 1904 date system; all
 * other behaviour is inherited from the styled number cell.
 */
package com.ralrerix.Database.POI;

import java.util.Date;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

class XSSFEventDate1904NumberCell extends XSSFEventNumberCell
{
	XSSFEventDate1904NumberCell(int col, StringBuilder cellText, XSSFCellStyle style)
	{
		super(col, cellText, style);

	}

	public Date getDateCellValue()
	{
		return DateUtil.getJavaDate(getNumericCellValue(), true);
	}
}
