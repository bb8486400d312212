/*
 * Builds a JSON request body by writing typed column values into a tree parsed from a skeleton
 * string, then turns that tree into text. reset must run first, because it parses the skeleton
 * into m_bodyRoot, and before that call the root is null. Each write walks a dot-separated path
 * from the root and creates missing objects along the way. It stops at the first array it meets
 * and puts one value under a key, converted by its SQL type. serialize can first strip empty
 * objects, and then returns the tree as a string. The static mapper is shared by every instance.
 */
package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.payload.IPayLoadHandler;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class JsonPayloadHandler implements IPayLoadHandler {
  
  /**
   * JSON text used as the starting body. An empty value is replaced with "{}" on the first reset
   * and stays replaced.
   */
  private String m_bodySkeleton;
  
  /**
   * Tree that write fills in. It stays null until reset parses the skeleton, and each later reset
   * replaces it.
   */
  private JsonNode m_bodyRoot = null;
  
  private static ObjectMapper mapper = new ObjectMapper();
  private ICLConnectionContext m_context;

  public JsonPayloadHandler(String in_bodySkeleton, ICLConnectionContext in_context) {
    m_bodySkeleton = in_bodySkeleton;
    m_context = in_context;
  }
  
  @Override
  public void write(String in_key, DataWrapper in_value, String path, Map<String, String> in_attributes, ICLColumnMetadata columnMetadata) {
    // The walk starts at the root. For example, path "a.b" descends into "a" and then "b",
    // creating each as an empty object if it is absent. An empty path splits into one empty
    // segment, which stops the loop at once, so the value lands on the root.
    JsonNode newNode = m_bodyRoot;
    String[] splitPath = path.split("\\.");
    for(String currentPath : splitPath) {
      if ( currentPath.isEmpty() ) {
        break;
      }
      if(newNode.has(currentPath)) {
        newNode = newNode.get(currentPath);
      } else {
        ((ObjectNode) newNode).putObject(currentPath);
        newNode = newNode.get(currentPath);
      }
      // Any segments after an array are ignored, and the value goes into an element of that array.
      // For example, with "items" holding an array, path "items.x" writes into an element of
      // "items".
      if(newNode.isArray()) {
        break;
      }
    }
    
    ObjectNode currentNode;
    if(newNode.isArray()) {
      // Reuse the first array element that does not yet hold this key, otherwise append a new one.
      ArrayNode arrayNode = (ArrayNode) newNode;
      currentNode = mapper.createObjectNode();
      Iterator<JsonNode> node = arrayNode.elements();
      // Set when an existing element lacks the key. For example, starting from [], writing "id"
      // appends {} and fills it; writing "name" then fills that same element; writing "id" again
      // finds no element without it, so a new object is appended.
      boolean hasField = false;
      while (node.hasNext()) {
        JsonNode jsonNode = node.next();
        if (!((ObjectNode) jsonNode).has(in_key)) {
          hasField = true;
          currentNode = (ObjectNode) jsonNode;
          break;
        }
      }
      if(!hasField){
        arrayNode.add(currentNode);
      }
    } else {
      currentNode = (ObjectNode) newNode;
    }

    try {
      // A null value with any type other than Types.NULL writes nothing, so the key stays absent.
      if(!in_value.isNull()) {
        switch (in_value.getType())
        {
          case Types.BINARY:
            currentNode.put(in_key, in_value.getBinary());
            break;
          case Types.VARBINARY:
            currentNode.put(in_key, in_value.getVarBinary());
            break;
          case Types.LONGVARBINARY:
            currentNode.put(in_key, in_value.getLongVarBinary());
            break;
          case Types.CHAR:
          case Types.ROWID:
            currentNode.put(in_key, in_value.getChar());
            break;
          case Types.NVARCHAR:
          case Types.VARCHAR:
            currentNode.put(in_key, in_value.getVarChar());
            break;
          case Types.LONGNVARCHAR:
          case Types.LONGVARCHAR:
            currentNode.put(in_key, in_value.getLongVarChar());
            break;
          case Types.NUMERIC:
            currentNode.put(in_key, in_value.getNumeric());
            break;
          case Types.DECIMAL:
            currentNode.put(in_key, in_value.getDecimal());
            break;
          case Types.BOOLEAN:
          case Types.BIT:
            currentNode.put(in_key, in_value.getBoolean());
            break;
          case Types.TINYINT:
          case Types.SMALLINT:
            currentNode.put(in_key, in_value.getSmallInt());
            break;
          case Types.INTEGER:
            currentNode.put(in_key, in_value.getInteger());
            break;
          case Types.BIGINT:
            // BIGINT is converted into a JSON node by the mapper and set, not put.
            currentNode.set(in_key, mapper.convertValue(in_value.getBigInt(), JsonNode.class));
            break;
          case Types.REAL:
            currentNode.put(in_key, in_value.getReal());
            break;
          case Types.FLOAT:
            currentNode.put(in_key, in_value.getFloat());
            break;
          case Types.DOUBLE:
            currentNode.put(in_key, in_value.getDouble());
            break;
          case Types.DATE:
            // DATE and TIME values are written as their toString text.
            currentNode.put(in_key, in_value.getDate().toString());
            break;
          case Types.TIME:
            currentNode.put(in_key, in_value.getTime().toString());
            break;
          case Types.TIMESTAMP:
            // The milliseconds of the timestamp-with-zone value are formatted with the column's
            // own pattern, or with the connection's timestamp pattern when the column's is empty.
            // SimpleDateFormat uses the JVM default time zone.
            Date d = new Date(in_value.getTimestampTz().getTime());
            String timestampFormat = columnMetadata.getTimestampFormat();
            if(timestampFormat.isEmpty()) {
              timestampFormat = m_context.getMetadata().getTimeStampMetadata().getTimestampFormat();
            }
            DateFormat f = new SimpleDateFormat(timestampFormat); 
            currentNode.put(in_key, f.format(d));
            break;
          case Types.TIME_WITH_TIMEZONE:
            currentNode.put(in_key, in_value.getTimeTz().toString());
            break;
          case Types.TIMESTAMP_WITH_TIMEZONE:
            currentNode.put(in_key, in_value.getTimestampTz().toString());
            break;
          case Types.NULL:
            currentNode.putNull(in_key);
            break;
          case Types.OTHER:
            currentNode.put(in_key, in_value.getObject().toString());
            break;
          default:
            // getTypeName turns the type code into its constant name for the message.
            throw new RuntimeException("Not Supported data type - " + getTypeName(in_value.getType()) + " for " + in_key);
        }
      } else {
        if (in_value.getType() ==Types.NULL) {
          currentNode.putNull(in_key);
        }
      }
    } catch (IncorrectTypeException e) {
      // An IncorrectTypeException from any getter is turned into this unchecked exception.
      throw new RuntimeException("Incorect data type for Column");
    }
  }

  /**
   * Returns the name of the {@link Types} constant with the given value, or the value itself if none matches.
   */
  private static String getTypeName(int in_type) {
    // Checks every public field of Types. For example, 12 yields "VARCHAR".
    for (Field field : Types.class.getFields()) {
      try {
        if (field.getInt(null) == in_type) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // Public constants are always accessible; skip the field otherwise.
      }
    }
    return String.valueOf(in_type);
  }

  @Override
  public String serialize(boolean in_cleanPayLoad) {
    if(in_cleanPayLoad) {
      // Cleaning changes the stored tree itself, so the removals last until the next reset.
      clean(m_bodyRoot);
    }
    return m_bodyRoot.toString();
  }

  @Override
  public void reset() {
    if(m_bodySkeleton.isEmpty()) {
      m_bodySkeleton = "{}";
    }
    try {
      // Reparsing throws away everything written since the last reset.
      m_bodyRoot = mapper.readTree(m_bodySkeleton);
    } catch (IOException e) {
      throw new RuntimeException("Body Skeleton Parse Error");
    }
  }
  
  /**
   * Recursively removes empty object nodes.
   */
  private void clean(JsonNode in_node) {
    Iterator<JsonNode> iterator = in_node.iterator();
    while(iterator.hasNext()) {
      JsonNode child = iterator.next();
      // An object is tested before its children are cleaned. For example, {"a":{"b":{}}} becomes
      // {"a":{}}, because "a" still held "b" when it was checked. Empty arrays are kept.
      if(child.isObject() && child.isEmpty(null)) {
        iterator.remove();
      } else {
        clean(child);
      }
    }
  }
}
