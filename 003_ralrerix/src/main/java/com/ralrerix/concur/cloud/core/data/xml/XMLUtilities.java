package com.ralrerix.concur.cloud.core.data.xml;

import com.google.common.base.Throwables;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for compiling XPath expressions and reading nodes and text from a DOM. The class
 * holds no state and cannot be instantiated.
 */
public class XMLUtilities
{

    /**
     * Builds a fresh XPathFactory and XPath per call, because neither is guaranteed thread-safe.
     * Callers compiling many paths can pass their own XPath to the overloads below.
     */
    public static XPathExpression createXPathExpression(final String in_xmlPath)
    {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        return createXPathExpression(in_xmlPath, xpath);
    }


    public static XPathExpression createXPathExpression(final String in_xmlPath, final String in_root)
    {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        return createXPathExpression(in_xmlPath, in_root, xpath);
    }


    /**
     * Compiles a path so that it searches relative to the context node. Both "./a" and "//a"
     * become ".//a", so "//" never searches from the document root. Any other non-empty path is
     * compiled unchanged. A null path throws NullPointerException.
     */
    public static XPathExpression createXPathExpression(final String in_xmlPath, final XPath in_xpath)
    {
        try
        {
            // The two prefixes are both two characters long, so substring(2) strips either one.
            if (in_xmlPath.startsWith("./") || in_xmlPath.startsWith("//"))
            {
                return in_xpath.compile(".//" + in_xmlPath.substring(2));
            }
            else
            {
                // An empty path selects the context node.
                return in_xpath.compile(in_xmlPath.isEmpty() ? "." : in_xmlPath);
            }
        }
        catch (XPathExpressionException e)
        {
            // Checked XPath errors are rethrown unchecked, so a malformed path surfaces as a
            // RuntimeException.
            throw Throwables.propagate(e);
        }
    }


    /**
     * Create a XPathExpression from an xml path and an xml root (that the xml path should be relative to)
     * 
     * @param in_xmlPath
     * @param in_root
     *            the xml root
     * @param in_xpath
     *            the XPath used to compile the expression
     * @return an XPathExpression based on the xml root, or the xml path as given if the xml path does not start with
     *         the xml root
     */
    public static XPathExpression createXPathExpression(final String in_xmlPath, final String in_root,
            final XPath in_xpath)
    {
        // If the path does not start with the root, use it as it is.
        if (!in_xmlPath.startsWith(in_root))
        {
            return createXPathExpression(in_xmlPath, in_xpath);
        }

        // Make the path relative to the root.
        String strippedPath = in_xmlPath.substring(in_root.length());
        // Only a single leading slash is stripped, leaving a relative path. For root "/a" and path
        // "/a/b", "/b" becomes "b". For path "/a//b", "//b" is kept and later becomes ".//b". The
        // prefix check is purely textual, so root "/a" also matches path "/ab", which leaves "b".
        if (strippedPath.startsWith("/") && !strippedPath.startsWith("//"))
            strippedPath = strippedPath.substring(1);
        return createXPathExpression(strippedPath, in_xpath);
    }


    /**
     * Evaluates in_xpathExpression as relative to in_node, and returns the node.
     * 
     * @param in_node
     * @param in_xpathExpression
     *            must be relative (to in_node)
     * @return the Node from in_node that matched in_xpathExpression, or null if
     *         no node matches
     */
    public static Node getNode(final Node in_node, final XPathExpression in_xpathExpression)
    {
        try
        {
            // The cast holds because XPathConstants.NODE makes evaluate return a Node, or null
            // when nothing matches.
            return (Node) in_xpathExpression.evaluate(in_node, XPathConstants.NODE);
        }
        catch (XPathExpressionException e)
        {
            throw Throwables.propagate(e);
        }
    }


    /**
     * Evaluates in_xpathExpression as relative to in_node, and returns the matching nodes.
     * 
     * @param in_node
     * @param in_xpathExpression
     *            must be relative (to in_node)
     * @return the nodes from in_node that matched in_xpathExpression
     */
    public static NodeList getNodes(final Node in_node, final XPathExpression in_xpathExpression)
    {
        try
        {
            // With XPathConstants.NODESET, evaluate returns a NodeList. It is empty rather than
            // null when nothing matches.
            return (NodeList) in_xpathExpression.evaluate(in_node, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e)
        {
            throw Throwables.propagate(e);
        }
    }


    /**
     * Joins only the direct TEXT and CDATA children, skipping element children and their text.
     * Returns null when the result is empty or only whitespace. Otherwise returns the untrimmed
     * text, so "\n a \n" comes back with its newlines intact.
     */
    public static String getCurrentNodeTextContent(final Node in_node)
    {
        NodeList children = in_node.getChildNodes();
        StringBuilder textContent = new StringBuilder();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            switch (child.getNodeType())
            {
                case Node.CDATA_SECTION_NODE:
                case Node.TEXT_NODE:
                    textContent.append(child.getTextContent());
                    break;
            }
        }
        String removedWhiteSpaceTextContent = textContent.toString();
        // The whitespace-free copy serves only for the emptiness test; the original text is what
        // gets returned.
        removedWhiteSpaceTextContent = removedWhiteSpaceTextContent.replaceAll("\\s+", "");
        if (removedWhiteSpaceTextContent.length() == 0)
        {
            return null;
        }
        return textContent.toString();
    }


    private XMLUtilities()
    {
        return;
    }

}
