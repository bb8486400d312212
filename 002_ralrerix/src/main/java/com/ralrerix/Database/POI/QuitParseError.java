package com.ralrerix.Database.POI;

/**
 * Thrown to stop event parsing early.
 */
class QuitParseError extends java.lang.Error
{
	public QuitParseError()
	{
	}

}
