/*
 * Style-less numeric cell whose date value is converted from the stored serial number with the
 * 1904 date system instead of 1900.
 */
package com.ralrerix.Database.POI;

import java.util.Date;

import org.apache.poi.ss.usermodel.DateUtil;

class XSSFEventDate1904NoStyleNumberCell extends XSSFEventNoStyleNumberCell
{
	XSSFEventDate1904NoStyleNumberCell(int col, StringBuilder cellText)
	{
		super(col, cellText);
	}

	public Date getDateCellValue()
	{
		return DateUtil.getJavaDate(getNumericCellValue(), true);
	}
}
