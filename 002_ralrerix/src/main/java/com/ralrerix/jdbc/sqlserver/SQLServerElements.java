package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.sqlserverbase.BaseConnection;
import com.ralrerix.jdbc.sqlserverbase.BaseElement;
import com.ralrerix.jdbc.sqlserverbase.BaseElementDescriptor;

import java.nio.charset.Charset;

/*
 * The elements of the SQL Server data types, as SQLServerImplConnection.createElement makes them
 * for the bulk load: the connection, and the type, length, scale, size or character set their
 * column gives.
 */

class StringElement extends BaseElement {
	/**
	 * Package-private constructors: only code in this package, such as the connection's
	 * createElement, can make elements. Every element keeps its connection.
	 */
	StringElement(BaseConnection connection) {
		super(connection);
	}
}

class UnicodeElement extends BaseElement {
	UnicodeElement(BaseConnection connection) {
		super(connection);
	}
}

/**
 * Keeps the whole descriptor. The character set is resolved later through getCharset, which falls
 * back to the connection default when the column has none.
 */
class StringBulkElement extends BaseElement {
	final BaseElementDescriptor desc;

	StringBulkElement(BaseConnection connection, BaseElementDescriptor desc) {
		super(connection);
		this.desc = desc;
	}
}

/**
 * Same shape as StringBulkElement, over the same kind of descriptor.
 */
class UnicodeBulkElement extends BaseElement {
	final BaseElementDescriptor desc;

	UnicodeBulkElement(BaseConnection connection, BaseElementDescriptor desc) {
		super(connection);
		this.desc = desc;
	}
}

class TinyIntElement extends BaseElement {
	TinyIntElement(BaseConnection connection) {
		super(connection);
	}
}

class SmallIntElement extends BaseElement {
	SmallIntElement(BaseConnection connection) {
		super(connection);
	}
}

class IntElement extends BaseElement {
	IntElement(BaseConnection connection) {
		super(connection);
	}
}

class BigIntElement extends BaseElement {
	BigIntElement(BaseConnection connection) {
		super(connection);
	}
}

class RealElement extends BaseElement {
	RealElement(BaseConnection connection) {
		super(connection);
	}
}

class FloatElement extends BaseElement {
	FloatElement(BaseConnection connection) {
		super(connection);
	}
}

class SmallDateTimeElement extends BaseElement {
	SmallDateTimeElement(BaseConnection connection) {
		super(connection);
	}
}

class DateTimeElement extends BaseElement {
	DateTimeElement(BaseConnection connection) {
		super(connection);
	}
}

class MoneyElement extends BaseElement {
	MoneyElement(BaseConnection connection) {
		super(connection);
	}
}

class SmallMoneyElement extends BaseElement {
	SmallMoneyElement(BaseConnection connection) {
		super(connection);
	}
}

class CharElement extends BaseElement {
	CharElement(BaseConnection connection) {
		super(connection);
	}
}

class VarCharElement extends BaseElement {
	VarCharElement(BaseConnection connection) {
		super(connection);
	}
}

class TextElement extends BaseElement {
	TextElement(BaseConnection connection) {
		super(connection);
	}
}

class NCharElement extends BaseElement {
	NCharElement(BaseConnection connection) {
		super(connection);
	}
}

/**
 * The length is fixed at creation; the field is final, one element per column.
 */
class NVarCharElement extends BaseElement {
	final int length;

	NVarCharElement(BaseConnection connection, int length) {
		super(connection);
		this.length = length;
	}
}

/**
 * As in NVarCharElement, the column length is set once.
 */
class NTextElement extends BaseElement {
	final int length;

	NTextElement(BaseConnection connection, int length) {
		super(connection);
		this.length = length;
	}
}

class DecimalElement extends BaseElement {
	DecimalElement(BaseConnection connection) {
		super(connection);
	}
}

class NumericElement extends BaseElement {
	NumericElement(BaseConnection connection) {
		super(connection);
	}
}

class ImageElement extends BaseElement {
	final Charset charset;

	ImageElement(BaseConnection connection, Charset charset) {
		super(connection);
		this.charset = charset;
	}
}

class BinaryElement extends BaseElement {
	BinaryElement(BaseConnection connection) {
		super(connection);
	}
}

class VarBinaryElement extends BaseElement {
	VarBinaryElement(BaseConnection connection) {
		super(connection);
	}
}

/**
 * The character set is given outright here, so there is no fallback to the connection default at
 * this level.
 */
class CharDataElement extends BaseElement {
	final Charset charset;

	CharDataElement(BaseConnection connection, Charset charset) {
		super(connection);
		this.charset = charset;
	}
}

/**
 * The element type is stored because this class alone does not fix it.
 */
class LongDataElement extends BaseElement {
	final int elemType;

	LongDataElement(BaseConnection connection, int elemType) {
		super(connection);
		this.elemType = elemType;
	}
}

class LongBinaryElement extends BaseElement {
	final int elemType;

	LongBinaryElement(BaseConnection connection, int elemType) {
		super(connection);
		this.elemType = elemType;
	}
}

class GuidElement extends BaseElement {
	GuidElement(BaseConnection connection) {
		super(connection);
	}
}

class BitElement extends BaseElement {
	BitElement(BaseConnection connection) {
		super(connection);
	}
}

class SqlVariantElement extends BaseElement {
	SqlVariantElement(BaseConnection connection) {
		super(connection);
	}
}

class DateElement extends BaseElement {
	DateElement(BaseConnection connection) {
		super(connection);
	}
}

/**
 * Type, length and scale are all taken from the column when made and never change.
 */
class UdtElement extends BaseElement {
	final int type;
	final int length;
	final int scale;

	UdtElement(BaseConnection connection, int type, int length, int scale) {
		super(connection);
		this.type = type;
		this.length = length;
		this.scale = scale;
	}
}

/**
 * Scale and precision are passed in separately and kept as given, with no range check.
 */
class TimeElement extends BaseElement {
	final int elemType;
	final int scale;
	final int precision;

	TimeElement(BaseConnection connection, int elemType, int scale, int precision) {
		super(connection);
		this.elemType = elemType;
		this.scale = scale;
		this.precision = precision;
	}
}

class XmlElement extends BaseElement {
	XmlElement(BaseConnection connection) {
		super(connection);
	}
}

/**
 * Keeps the column length even for a max type.
 */
class VarCharMaxElement extends BaseElement {
	final int length;

	VarCharMaxElement(BaseConnection connection, int length) {
		super(connection);
		this.length = length;
	}
}

class NVarCharMaxElement extends BaseElement {
	final int length;

	NVarCharMaxElement(BaseConnection connection, int length) {
		super(connection);
		this.length = length;
	}
}

class VarBinaryMaxElement extends BaseElement {
	VarBinaryMaxElement(BaseConnection connection) {
		super(connection);
	}
}

/**
 * Scale and size arrive from the column; nothing here derives size from scale.
 */
class DateTime2Element extends BaseElement {
	final int scale;
	final int size;

	DateTime2Element(BaseConnection connection, int scale, int size) {
		super(connection);
		this.scale = scale;
		this.size = size;
	}
}

/**
 * Like DateTime2Element, plus the element type it stands for.
 */
class DateTimeOffsetElement extends BaseElement {
	final int elemType;
	final int scale;
	final int size;

	DateTimeOffsetElement(BaseConnection connection, int elemType, int scale, int size) {
		super(connection);
		this.elemType = elemType;
		this.scale = scale;
		this.size = size;
	}
}

class TableValueElement extends BaseElement {
	TableValueElement(BaseConnection connection) {
		super(connection);
	}
}
