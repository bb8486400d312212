package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterators;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON to pre requisite variables.
 */
public class JsonPreReqCallUnmarshaller implements ICLDataUnmarshaller<Iterator<Map<String, String>>> {

  /**
   * JSON reader.
   */
  private final ObjectReader m_reader;

  /**
   * <p>Maps JSON path to variable names.</p>
   * <br/>
   * <p>For example, if the JSON document is
   * {
   *  "ids": [
   *          {"wid": "ABBB"},
   *          {"wid": "DDDD"},
   *        ]
   * }
   * The root is "/ids" and the API variable is
   * <parameter keyName="@FILTER_WID" svcRespAttrField="wid" />
   * Then we want the map to be
   * "/wid" -> "@FILTER_WID".
   * </p>
   * <br/>
   * <p> This map is composed in the constructor.</p>
   */
  private final Map<JsonPointer, String> m_pathToVariableMap;

  /**
   * Construct a JSON pre requisite call handler.
   */
  public JsonPreReqCallUnmarshaller(CLEndpoint.CLPreReqCall in_preReqCall) {
    String root = in_preReqCall.getRoot();
    List<CLEndpoint.CLPreReqCall.CLParameterKey> paramKeys = in_preReqCall.getSvcReqParamKeys();
    // At least one parameter key is required, or every output map would be empty.
    Preconditions.checkArgument(!paramKeys.isEmpty());

    ImmutableMap.Builder<JsonPointer, String> builder = ImmutableMap.builder();
    for (CLEndpoint.CLPreReqCall.CLParameterKey paramKey : paramKeys) {
      // Each response field is resolved relative to the root, giving one pointer per variable.
      builder.put(JsonUtilities.createJsonPointer(paramKey.getSvcRespAttrField(), root), paramKey.getKeyName());
    }
    m_pathToVariableMap = builder.build();
    // Duplicate variable names would make later entries overwrite earlier ones in the output map.
    assert new HashSet<>(m_pathToVariableMap.values()).size() == paramKeys.size() : "Variable names should be unique.";

    m_reader = createReader(root);
  }

  /**
   * Create a reader for unmarshalling.
   */
  private ObjectReader createReader(String in_root) {
    ObjectReader result = JsonUtilities.OBJECT_MAPPER.reader();
    // An empty root reads the whole document.
    if (!in_root.isEmpty()) {
      result = result.at(JsonUtilities.createJsonPointer(in_root));
    }
    return result;
  }

  /**
   * See {@link ICLDataUnmarshaller#unmarshall(String)}.
   */
  @Override
  public Iterator<Map<String, String>> unmarshall(String in_data) {
    // read from the buffer
    JsonNode root;
    try {
      // Empty input is treated as an empty array, yielding no rows.
      if (in_data.length() == 0) {
        root = JsonNodeFactory.instance.arrayNode();
      } else {
        root = m_reader.readTree(in_data);
      }
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
    // The reader can yield null for a document without content at the root pointer.
    if (null == root) {
      return Collections.emptyIterator();
    }

    if (root.isArray()) {
      ArrayNode rowArray = (ArrayNode) root;
      // Rows are converted lazily as the iterator advances.
      return Iterators.transform(rowArray.elements(), new Function<JsonNode, Map<String, String>>() {
        @Override
        public Map<String, String> apply(JsonNode node) {
          return createOutputMap(node);
        }
      });
    } else {
      return Iterators.singletonIterator(createOutputMap(root));
    }
  }

  /**
   * Create the final output map.
   */
  private Map<String, String> createOutputMap(JsonNode node) {
    Map<String, String> result = new HashMap<>(m_pathToVariableMap.size());
    for (Map.Entry<JsonPointer, String> entry : m_pathToVariableMap.entrySet()) {
      // A missing field gives a missing node, whose text is an empty string rather than null.
      result.put(entry.getValue(), node.at(entry.getKey()).asText());
    }
    return result;
  }
}
