/*
 * Supplies the XML steps of skeleton-column unmarshalling that CLSkeletonColumnUnmarshaller
 * declares: parsing a response into the elements under the variable root, compiling variable paths
 * against a root, and reading the text at a path inside one element. The parser and the root
 * expression are built once in the constructor and reused for every call.
 */
package com.ralrerix.concur.cloud.core.data.xml;

import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.data.CLSkeletonColumnUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Unmarshall the Skeleton column data from an XML input.
 */
public class XMLSkeletonColumnUnmarshaller
    extends CLSkeletonColumnUnmarshaller<Element, XPathExpression> {

    private final DocumentBuilder m_docBuilder;
    private final XPathExpression m_xPathExprRoot;

    public XMLSkeletonColumnUnmarshaller(ICLConnectionContext in_context,
            MSkeletonColumnMetadata in_colMeta,
            List<ICLColumnMetadata> in_existingCols) {
        super(in_context, in_colMeta, in_existingCols);
        try {
            DocumentBuilderFactory docBuilderFactory =
                    DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            m_docBuilder = docBuilderFactory.newDocumentBuilder();

            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            // The variable root from the column metadata selects the elements that doUnmarshall
            // returns.
            m_xPathExprRoot = XMLUtilities.createXPathExpression(in_colMeta.
                    getVariableAccess().getVariableRoot(), xpath);
        } catch (ParserConfigurationException e) {
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected XPathExpression buildVariablePath(String in_path, String in_root) {
        return XMLUtilities.createXPathExpression(in_path, in_root);
    }

    @Override
    protected List<Element> doUnmarshall(String in_data) {
        try {
            InputSource is = new InputSource(new StringReader(in_data));
            // Unlike the prerequisite-call unmarshaller, empty input is not special-cased; it
            // reaches the parser, and any parse error is rethrown unchecked.
            Document doc = m_docBuilder.parse(is);
            NodeList nodeList = XMLUtilities.getNodes(doc, m_xPathExprRoot);
            List<Element> result = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                // The root expression must select elements, because any other kind of node fails
                // this cast.
                result.add((Element) nodeList.item(i));
            }
            return result;
        } catch (SAXException | IOException e) {
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected String getNodeValue(Element in_tree, XPathExpression in_path) {
        Node valNode = XMLUtilities.getNode(in_tree, in_path);
        // A path with no match yields null rather than an empty string.
        if (null == valNode) {
            return null;
        }
        // Returns the text of the node and all its descendants, concatenated.
        return valNode.getTextContent();
    }
}
