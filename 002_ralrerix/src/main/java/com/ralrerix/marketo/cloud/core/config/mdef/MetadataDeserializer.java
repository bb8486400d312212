/*
 * Base for deserializers that read a JSON array into a list of metadata objects, giving subclasses
 * a hook before and after each element is converted. The parser's codec is used as an ObjectMapper
 * to read the tree and convert each element to the subclass's concrete class. A MetadataInstance
 * taken from the context's injectable values is passed to both hooks, so they share its state
 * across the whole array.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonParser;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonProcessingException;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.DeserializationContext;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonDeserializer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectMapper;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class MetadataDeserializer<P, K extends P> extends JsonDeserializer<List<P>>
{
    @Override
    public List<P> deserialize( JsonParser t_parser, DeserializationContext t_context ) throws IOException, JsonProcessingException
    {
        P t_p;
        // The cast requires the parser to come from an ObjectMapper; any other codec fails here
        // with a ClassCastException.
        ObjectMapper t_mapper = (ObjectMapper) t_parser.getCodec();

        // The MetadataInstance must be supplied as an injectable value keyed by its class name.
        MetadataInstance t_metadataInstance = (MetadataInstance) t_context.findInjectableValue( MetadataInstance.class
            .getName(), null, null );
        JsonNode t_node = t_mapper.readTree( t_parser );
        // Objects, scalars and null nodes yield an immutable empty list, so the hooks never run
        // for them.
        if ( t_node.isArray() )
        {
            ArrayNode t_arrayNode = (ArrayNode) t_node;
            List<P> t_metadata = new ArrayList<P>( t_arrayNode.size() );
            Iterator<JsonNode> t_nodes = t_arrayNode.elements();
            while ( t_nodes.hasNext() )
            {
                JsonNode t_elementNode = t_nodes.next();
                // before sees the raw element node; after sees the converted object, so each hook
                // pair runs once per element, in array order.
                before( t_elementNode, t_metadataInstance );
                t_p = t_mapper.treeToValue( t_elementNode, getMetadataClass() );
                after( (K) t_p, t_metadataInstance );
                t_metadata.add( t_p );
            }
            return t_metadata;
        }
        else
        {
            return Collections.emptyList();
        }
    }

    /**
     * Concrete class each element is converted to; it also fixes the element type of the returned
     * list.
     */
    public abstract Class<K> getMetadataClass();

    public abstract void before( JsonNode t_node, MetadataInstance t_instance );

    /**
     * Hook given the converted element after conversion, before it is added to the list.
     */
    public abstract void after( K t_metadata, MetadataInstance t_instance );

}
