/*
 * Converts RDF4J values in two directions: to plain Java objects for handling results, and to text
 * for building queries. valueToObject turns IRIs and blank nodes into strings, and for literals it
 * picks boolean, double, long or the label by comparing the datatype with XSD core datatypes
 * through isOfType. serializeValue uses the prefixed form for a PrefixedIRI and "a" for rdf:type.
 * It writes a typed, non-string literal as its escaped label followed by its recursively
 * serialized datatype, and it leaves everything else to NTriplesUtil.
 */
package com.zenvatra.rdfmapping.util;

import com.zenvatra.rdfmapping.mapper.sparql.PrefixedIRI;

import java.io.IOException;
import java.util.Optional;

import org.eclipse.rdf4j.model.BNode;
import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Literal;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.base.CoreDatatype;
import org.eclipse.rdf4j.model.vocabulary.RDF;
import org.eclipse.rdf4j.rio.helpers.NTriplesUtil;
import org.eclipse.rdf4j.rio.helpers.NTriplesWriterSettings;

/**
 * A utility class for handling query results with different value types.
 *
 */
public class ValueUtil {

    /**
     * Map an RDF4J value to a simple type (string, boolean, long or double).
     *
     * @param value the value to map
     * @return the mapped value
     */
    public static Object valueToObject(Value value) {
        if (value instanceof IRI) {
            return value.stringValue();
        } else if (value instanceof BNode) {
            // Blank nodes get the "_:" prefix, so they stay distinct from IRI strings.
            return "_:" + ((BNode) value).getID();
        } else if (value instanceof Literal) {
            IRI datatype = ((Literal) value).getDatatype();

            // For example, "1.5" with xsd:decimal becomes the double 1.5, and "42" with xsd:int
            // becomes the long 42. Decimals pass through double, so they can lose precision.
            if (isOfType(CoreDatatype.XSD.BOOLEAN, datatype)) {
                return ((Literal) value).booleanValue();
            } else if (isOfType(CoreDatatype.XSD.DOUBLE, datatype) ||
                    isOfType(CoreDatatype.XSD.FLOAT, datatype) ||
                    isOfType(CoreDatatype.XSD.DECIMAL, datatype)) {
                return ((Literal) value).doubleValue();
            } else if (isOfType(CoreDatatype.XSD.LONG, datatype) ||
                    isOfType(CoreDatatype.XSD.INT, datatype) ||
                    isOfType(CoreDatatype.XSD.INTEGER, datatype)) {
                return ((Literal) value).longValue();
            } else {
                // Any other datatype, including language-tagged strings, yields only the lexical
                // label, without its tag or datatype.
                return ((Literal) value).getLabel();
            }
        } else {
            return value.stringValue();
        }
    }

    private static boolean isOfType(CoreDatatype.XSD type, IRI value) {
        // A literal with no datatype compares unequal here and simply matches no type.
        return type.getIri().equals(value);
    }

    /**
     * Convert an object to a String value
     */
    public static String objectToString(Object object) {
        return object == null ? null : object.toString();
    }

    public static String serializeValue(Value value) {
        if (value instanceof PrefixedIRI) {
            return ((PrefixedIRI) value).getPrefixedStringValue();
        } else if (RDF.TYPE.equals(value)) {
            return "a";
        }

        if (value instanceof Literal) {
            Optional<String> language = ((Literal) value).getLanguage();
            IRI datatype = ((Literal) value).getDatatype();
            // Language-tagged literals and xsd:string skip this branch and fall through to
            // NTriplesUtil. The datatype is serialized recursively, so a PrefixedIRI datatype is
            // printed in prefixed form.
            if (!language.isPresent() && datatype != null && !isOfType(CoreDatatype.XSD.STRING, datatype)) {
                return toNTriplesStringOnlyLabel((Literal) value) + "^^" + serializeValue(datatype);
            }
        }

        return NTriplesUtil.toNTriplesString(value);
    }

    private static String toNTriplesStringOnlyLabel(Literal literal) {
        StringBuilder sb = new StringBuilder();
        sb.append('"');

        try {
            // The default of ESCAPE_UNICODE decides whether non-ASCII characters in the label are
            // escaped.
            NTriplesUtil.escapeString(literal.getLabel(), sb, NTriplesWriterSettings.ESCAPE_UNICODE.getDefaultValue());
        } catch (IOException e) {
            // Appending to a StringBuilder does not throw IOException, so this branch is not
            // expected to run.
            throw new AssertionError();
        }

        sb.append('"');

        return sb.toString();
    }
}
