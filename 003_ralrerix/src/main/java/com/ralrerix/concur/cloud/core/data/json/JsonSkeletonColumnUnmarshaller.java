/*
 * Splits a response into JSON nodes for CLSkeletonColumnUnmarshaller and reads values from them by
 * JSON pointer. The constructor picks one of three ways to read. A jq query, when configured, runs
 * over the whole parsed document. Otherwise a reader is positioned at the variable root, and when
 * neither is set the whole document is used. doUnmarshall yields the query output, or the elements
 * of an array, or the single node; getNodeValue then reads each value.
 */
package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.collect.Lists;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.data.CLSkeletonColumnUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.io.IOException;
import java.util.List;

import net.thisptr.jackson.jq.JsonQuery;
import net.thisptr.jackson.jq.exception.JsonQueryException;

/**
 * Used for unmarshalling JSON data response.
 */
public class JsonSkeletonColumnUnmarshaller extends CLSkeletonColumnUnmarshaller<JsonNode, JsonPointer> {
  
  /**
   * JSON reader.
   */
  private final ObjectReader m_reader;

  /**
   * JSON query for unmarshall a skeleton column.
   */
  private final JsonQuery m_query;

  public JsonSkeletonColumnUnmarshaller(ICLConnectionContext in_context, MSkeletonColumnMetadata in_colMeta,
      List<ICLColumnMetadata> in_existingCols) {
    super(in_context, in_colMeta, in_existingCols);
    String query = in_colMeta.getVariableAccess().getVariableRootQuery();
    String root = in_colMeta.getVariableAccess().getVariableRoot();
    // A non-empty query takes precedence, and the variable root is then ignored.
    if (!query.isEmpty()) {
      try {
        m_query = JsonQuery.compile(query);
        m_reader = JsonUtilities.OBJECT_MAPPER.reader();
      } catch (JsonQueryException e) {
        throw new RuntimeException(e);
      }
    } else if (!root.isEmpty()) {
      m_reader = JsonUtilities.OBJECT_MAPPER.reader().at(JsonUtilities.createJsonPointer(root));
      m_query = null;
    } else {
      m_query = null;
      m_reader = JsonUtilities.OBJECT_MAPPER.reader();
    }
  }

  @Override
  protected JsonPointer buildVariablePath(String in_path, String in_root) {
    return JsonUtilities.createJsonPointer(in_path, in_root);
  }

  @Override
  protected List<JsonNode> doUnmarshall(String in_data) {
    // read from the buffer
    JsonNode root;
    try {
      if (in_data.length() == 0) {
        // Empty input becomes an empty array, so without a query the result list is empty.
        root = JsonNodeFactory.instance.arrayNode();
      } else {
        root = m_reader.readTree(in_data);
      }
      List<JsonNode> result;
      if (null != m_query) {
        result = m_query.apply(root);
      } else {
        if (root.isArray()) {
          // A top-level array yields one node per element; any other node yields a one-element
          // list.
          result = Lists.newArrayList(root.elements());
        } else {
          result = Lists.newArrayList(new JsonNode[] { root });
        }
      }
      return result;
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected String getNodeValue(JsonNode in_tree, JsonPointer in_path) {
    JsonNode node = in_tree.at(in_path);
    // A missing or JSON null node gives null. Any other node gives its asText value, which is
    // empty for objects and arrays.
    if (node.isNull() || node.isMissingNode()) {
      return null;
    } else {
      return node.asText();
    }
  }

  protected ObjectReader getObjectReader() {
    return m_reader;
  }
}
