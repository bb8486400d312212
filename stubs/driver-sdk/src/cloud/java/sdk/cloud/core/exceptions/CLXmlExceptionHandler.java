// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.cloud.core.exceptions;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import sdk.cloud.core.dataengine.metadata.CLErrorHandling;
import sdk.support.ILogger;

/** Stand-in (driver SDK, cloud core): the exception handler of an XML service: the paths are dotted element names. */
public class CLXmlExceptionHandler extends CLJsonExceptionHandler
{
    public CLXmlExceptionHandler(CLErrorHandling errorMetadata, ILogger log)
    {
        super(errorMetadata, log);
    }

    @Override
    protected String getFieldValue(String response, String path)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Node node = factory.newDocumentBuilder().parse(new InputSource(new StringReader(response))).getDocumentElement();
            String[] parts = path.split("\\.");
            int i = null != node && parts.length > 0 && parts[0].equals(node.getNodeName()) ? 1 : 0;
            for (; null != node && i < parts.length; i++)
            {
                Node child = node.getFirstChild();
                while (null != child && !(child instanceof Element && parts[i].equals(child.getNodeName())))
                {
                    child = child.getNextSibling();
                }
                node = child;
            }
            return null == node ? "" : node.getTextContent().trim();
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
