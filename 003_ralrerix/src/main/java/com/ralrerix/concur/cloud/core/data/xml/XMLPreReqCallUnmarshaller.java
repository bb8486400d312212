/*
 * Turns the XML response of a prerequisite call into rows of named values. The constructor
 * compiles one XPath expression per parameter key, anchored at the configured root, plus an
 * expression for the root itself. unmarshall parses the response, finds the root node, evaluates
 * every key expression to a node list, checks that all lists have the same length, and zips them
 * by position into one map per index. For keys "id" and "name" that each match three nodes, the
 * result yields three maps of two entries, the i-th map taking the text of the i-th node of each
 * list.
 */
package com.ralrerix.concur.cloud.core.data.xml;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLPreReqCallUnmarshaller implements
                     ICLDataUnmarshaller<Iterator<Map<String, String>>> {
    private final DocumentBuilder m_docBuilder;
    private final XPathExpression m_xPathExprRoot;
    /**
     * Maps each compiled expression to its key name; ImmutableMap keeps insertion order, and both
     * unmarshall and createOutputMap rely on iterating it in that same order to pair node lists
     * with names.
     */
    private final Map<XPathExpression, String> m_pathToVariableMap;

    public XMLPreReqCallUnmarshaller(
                         CLEndpoint.CLPreReqCall in_preReqCall){
        
        String root = in_preReqCall.getRoot();
        List<CLEndpoint.CLPreReqCall.CLParameterKey> paramKeys =
                                                      in_preReqCall.getSvcReqParamKeys();
        // At least one key is needed, because the later steps read the first node list as the
        // reference length.
        Preconditions.checkArgument(!paramKeys.isEmpty());

        try {
           ImmutableMap.Builder<XPathExpression,String> builder = 
                                            ImmutableMap.builder();
           XPathFactory xPathFactory = XPathFactory.newInstance();
           XPath xpath = xPathFactory.newXPath();
           for (CLEndpoint.CLPreReqCall.CLParameterKey paramKey : paramKeys) {
               builder.put(XMLUtilities.createXPathExpression
                       (paramKey.getSvcRespAttrField(),root,xpath),
                                                   paramKey.getKeyName());
           }
            m_pathToVariableMap = builder.build();
            // Checked only when assertions are enabled.
            assert (new HashSet<String>(m_pathToVariableMap.values()).size() ==
                    paramKeys.size()) :
                        "Variable names should be unique.";

            DocumentBuilderFactory docBuilderFactory;
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            m_docBuilder = docBuilderFactory.newDocumentBuilder();
            // An empty root leaves the expression null, and unmarshall then searches the whole
            // document.
            if (!root.isEmpty()) {
                m_xPathExprRoot = xpath.compile(root);
            } else {
                m_xPathExprRoot = null;
            }
        } catch ( ParserConfigurationException | XPathExpressionException e) {
            throw Throwables.propagate(e);
        }
    }

    @Override
    public Iterator<Map<String, String>> unmarshall(String in_preReqCall) {

        InputSource is = new InputSource(new StringReader(in_preReqCall));
        Node root = null;
        try {
                Document doc;
                // Empty text gives an empty document instead of being passed to the parser.
                if (in_preReqCall.length() == 0) {
                    doc = m_docBuilder.newDocument();
                } else {
                    doc = m_docBuilder.parse(is);
                }
                if (m_xPathExprRoot != null) {
                    root = XMLUtilities.getNode(doc,m_xPathExprRoot);
                } else {
                    root = doc;
                }
            } catch (SAXException | IOException e) {
                throw Throwables.propagate(e);
        }
        ArrayList<NodeList> nodeListArray = new ArrayList<>
                                    (m_pathToVariableMap.size());
        for (Map.Entry<XPathExpression, String> entry: m_pathToVariableMap.entrySet()) {
            nodeListArray.add(XMLUtilities.getNodes(root,entry.getKey()));
        }

        // Rows are formed by position, so the key expressions must all have matched the same
        // number of nodes.
        verifyNodeListLength(nodeListArray);
        return createOutputMap(nodeListArray);
    }
    
    private void verifyNodeListLength (ArrayList<NodeList> nodeListArray) {
        // The first list's length is the reference; any other length throws.
        int lengthOfNodeList = nodeListArray.get(0).getLength();
        for (NodeList nodeList : nodeListArray) {
            if (nodeList.getLength() != lengthOfNodeList) {
                throw new RuntimeException ("Not all NodeLists in the input "
                                            + "ArrayList are of the same size");
            }
        }
    }

    private Iterator<Map<String,String>> createOutputMap
                       (ArrayList<NodeList> nodeListArray) {
        ArrayList<Map<String,String>> arrayList = new ArrayList<>
            (nodeListArray.get(0).getLength());
        // When the expressions match nothing, the loop never runs and an empty iterator is
        // returned.
        for (int i = 0;i < nodeListArray.get(0).getLength();++i) {
            Map<String,String> result = new HashMap<>(m_pathToVariableMap.size
                                        ());
            // Position in nodeListArray follows the map's iteration order, which is how each list
            // meets its key name.
            int arrayListIndex = 0;
            for (Map.Entry<XPathExpression, String> entry :
                 m_pathToVariableMap.entrySet()) {
                // getTextContent concatenates the text of the node and all its descendants.
                result.put(entry.getValue(),nodeListArray.get(arrayListIndex).
                    item(i).getTextContent());
                ++arrayListIndex;
            }
            arrayList.add(result);
        }
        return arrayList.iterator();
    }
}
