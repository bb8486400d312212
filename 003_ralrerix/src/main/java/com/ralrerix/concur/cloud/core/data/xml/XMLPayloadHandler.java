/*
 * Builds an XML request body as a DOM tree that can be filled and emitted repeatedly. reset()
 * replaces m_Document with a fresh parse of the body skeleton, or with an empty document when the
 * skeleton is empty. Each write() walks or creates the elements named by a path, then appends one
 * element for the key with its attributes and with its value rendered as text according to its SQL
 * type. serialize() renders the whole tree to a string. write and serialize act on the document
 * that reset last built, and write moves the shared m_node cursor, so calls on one instance must
 * not interleave.
 */
package com.ralrerix.concur.cloud.core.data.xml;

import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.payload.IPayLoadHandler;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLPayloadHandler implements IPayLoadHandler
{

	/**
	 * XML text that reset parses into each new document; an empty string means starting from a
	 * document with no root.
	 */
	private String m_bodySkeleton;
	private final DocumentBuilder m_docBuilder;
	/**
	 * Cursor shared by write and reset; write restarts it at the document's first child and leaves
	 * it on the element it has just added.
	 */
	Node m_node;
	Document m_Document;
	ICLConnectionContext m_context;
	
	
	public XMLPayloadHandler(String in_bodySkeleton, ICLConnectionContext in_context) 
	{
		m_bodySkeleton = in_bodySkeleton;
		m_context = in_context;
		DocumentBuilderFactory docBuilderFactory;
		try {
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The builder is made once here and reused by every reset.
			m_docBuilder = docBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	public void write(String in_key, DataWrapper in_value, String path,
			Map<String, String> in_attributes, ICLColumnMetadata columnMetadata) {
		// Splits on either separator, so "Body/Items.Item" gives ["Body", "Items", "Item"];
		// trailing empty segments are dropped, so "Body/" gives just ["Body"], and an empty path
		// gives one empty segment.
		String[] splitPath = path.split("/|\\.");
		boolean childFound = false;
		
		//Find the first node
		m_node = m_Document.getFirstChild();
		// With no skeleton the document has no child, so the first segment becomes the root; for
		// path "Request/Header" and key "Id" this creates Request, the loop skips "Request" and
		// adds Header, and the key lands as Request, then Header, then Id.
		if (m_node == null && !splitPath[0].isEmpty())
		{
			Element newNode = m_Document.createElement(splitPath[0]);
			m_Document.appendChild(newNode);
			m_node = m_Document.getFirstChild();
		}
		
		for (String currentPath: splitPath)
		{
			// Descent stops at the first empty segment, so in "A//B" the segment B is ignored and
			// the key goes under A.
			if (currentPath.isEmpty())
			{
				break;
			}
			// A segment equal to the current element's name, compared ignoring case, is consumed
			// without moving; this is how the root segment matches the root element, and it also
			// means "A/A" does not nest a second A.
			if (currentPath.equalsIgnoreCase(m_node.getNodeName())) 
			{
				continue;
			}
			Node childNode = m_node.getFirstChild();
			// Only the first child with a matching name is followed, so repeated writes to the
			// same path reuse one container and add their key elements as siblings inside it.
			while( childNode != null && !childFound )
			{
				if( currentPath.equalsIgnoreCase(childNode.getNodeName()) )
				{
					m_node = childNode;
					childFound = true;
					break;
				}
				childNode = childNode.getNextSibling();
			}
			if (!childFound)
			{
				// A missing segment is created as the last child and becomes the cursor.
				m_node.appendChild(m_Document.createElement(currentPath));
				m_node = m_node.getLastChild();
			}
			// Cleared for the next segment, since a match leaves it true.
			childFound = false;
		}
		// m_node is null here only when the document had no child and the path was empty.
		if (m_node != null)
		{
			// A new element is appended on every call, even when one with the same key already
			// exists.
			m_node.appendChild(m_Document.createElement(in_key));
			m_node = m_node.getLastChild();
		}
		else
		{
			// The key itself becomes the root element, so a later write finds it as the document's
			// first child.
			Element newNode = m_Document.createElement(in_key);
			m_Document.appendChild(newNode);
			m_node = m_Document.getFirstChild();
		}
		// Attributes go on the key element before any value is read, so they are kept even when
		// the value is null.
		if (in_attributes != null) {
			Iterator<Map.Entry<String, String>> itr = in_attributes.entrySet().iterator();
			while(itr.hasNext())
			{
			  Map.Entry<String, String> entry = itr.next();
			  ((Element)m_node).setAttribute(entry.getKey(), entry.getValue());
			}
		}
		
		try {
			// The element and its attributes are already in the tree, so a null value yields an
			// empty element rather than a missing one.
			if (in_value.isNull() == true) {
				return;
			}
			switch (in_value.getType()) {
			case Types.BIGINT:
				m_node.setTextContent(in_value.getBigInt().toString());
				break;
			case Types.BINARY:
				// The binary cases write base64 text, as the JSON payload does.
				m_node.setTextContent(Base64.getEncoder().encodeToString(in_value.getBinary()));
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				m_node.setTextContent(in_value.getBoolean() ? "true" : "false");
				break;
			case Types.ROWID:
			case Types.CHAR:
				m_node.setTextContent(in_value.getChar());
				break;
			case Types.DATE:
				m_node.setTextContent(in_value.getDate().toString());
				break;
			case Types.DECIMAL:
				m_node.setTextContent(in_value.getDecimal().toPlainString());
				break;
			case Types.DOUBLE:
				m_node.setTextContent(Double.toString(in_value.getDouble()));
				break;
			case Types.FLOAT:
				m_node.setTextContent(Double.toString(in_value.getFloat()));
				break;
			case Types.INTEGER:
				m_node.setTextContent(in_value.getInteger().toString());
				break;
			case Types.LONGNVARCHAR:
			case Types.LONGVARCHAR:
				m_node.setTextContent(in_value.getLongVarChar());
				break;
			case Types.LONGVARBINARY:
				m_node.setTextContent(Base64.getEncoder().encodeToString(in_value.getLongVarBinary()));
				break;
			case Types.NULL:
				break;
			case Types.NUMERIC:
				m_node.setTextContent(in_value.getNumeric().toPlainString());
				break;
			case Types.NVARCHAR:
			case Types.VARCHAR:
				m_node.setTextContent(in_value.getVarChar());
				break;
			case Types.OTHER:
				m_node.setTextContent(in_value.getObject().toString());
				break;
			case Types.REAL:
				m_node.setTextContent(Float.toString(in_value.getReal()));
				break;
			case Types.SMALLINT:
				m_node.setTextContent(in_value.getSmallInt().toString());
				break;
			case Types.TIME:
				m_node.setTextContent(in_value.getTime().toString());
				break;
			case Types.VARBINARY:
				m_node.setTextContent(Base64.getEncoder().encodeToString(in_value.getVarBinary()));
				break;
			case Types.TIMESTAMP:
			{
				// Convert the timezone to the default one
				Date d = new Date(in_value.getTimestampTz().getTime());
				// The column's own format wins; an empty one falls back to the connection-wide
				// timestamp format.
				String timestampFormat = columnMetadata.getTimestampFormat();
				if (timestampFormat.isEmpty()) {
					timestampFormat = m_context
							.getMetadata()
							.getTimeStampMetadata().getTimestampFormat();
				}
				// A new SimpleDateFormat is built per value and uses the JVM default locale and
				// time zone for the instant built above.
				DateFormat f = new SimpleDateFormat(timestampFormat);
				m_node.setTextContent(f.format(d));
				break;
			}
			case Types.TIMESTAMP_WITH_TIMEZONE:
				m_node.setTextContent(in_value.getTimestampTz().toString());
				break;
			case Types.TIME_WITH_TIMEZONE:
				m_node.setTextContent(in_value.getTimeTz().toString());
				break;
			case Types.TINYINT:
				m_node.setTextContent(in_value.getSmallInt().toString());
				break;
			default:
				throw new RuntimeException("Not Supported data type - "
						+ Types.class.getFields()[in_value.getType()].getName()
						+ " for " + in_key);
			}
		} catch (IncorrectTypeException e) {
			throw new RuntimeException("Incorect data type for Column");
		}
		
	}

	@Override
	public String serialize(boolean in_cleanPayLoad) {
		StringWriter stringWriter = new StringWriter();
		try 
		{
			// No output properties are set, so the transformer's defaults decide the XML
			// declaration and indentation; the whole document is written from the root down.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(m_Document), new StreamResult(stringWriter));
		} catch (TransformerException e) {
			throw new RuntimeException("Document Transform Exception");
		}
		return stringWriter.toString();
	}

	@Override
	public void reset() 
	{
		try
		{
			InputSource is = new InputSource(new StringReader(m_bodySkeleton));
			// An empty skeleton yields a document with no children, which write handles by
			// creating the root from the first path segment.
			if (m_bodySkeleton.isEmpty())
			{
				m_Document = m_docBuilder.newDocument();
			}
			else {
				m_Document = m_docBuilder.parse(is);
			}
			// Null when the document is empty.
			m_node = m_Document.getDocumentElement();
		}
		catch (Exception e)
		{
			// Any failure while parsing the skeleton surfaces as this exception with a fixed
			// message.
			throw new  RuntimeException("Body Skeleton Parse Error");
		}
	}
}
