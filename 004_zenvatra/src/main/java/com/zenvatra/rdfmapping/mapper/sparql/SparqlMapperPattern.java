/*
 * Holds one CONSTRUCT template triple whose parts are variable names (String) or RDF values, and
 * renders it in Turtle-like shorthand. SparqlMapper renders patterns in sequence and passes each
 * one its neighbours, so consecutive triples that share a subject print it once, and those that
 * also share a predicate become an object list. equals and hashCode cover all three parts so that
 * SparqlMapper can drop repeated triples.
 */
package com.zenvatra.rdfmapping.mapper.sparql;

import com.zenvatra.rdfmapping.util.ValueUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.rdf4j.model.Value;

class SparqlMapperPattern {

    private final Object s;
    private final Object p;
    private final Object o;

    SparqlMapperPattern(Object s, Object p, Object o) {
        assert s instanceof String || s instanceof Value;
        assert p instanceof String || p instanceof Value;
        assert o instanceof String || o instanceof Value;
        this.s = s;
        this.p = p;
        this.o = o;
    }

    /**
     * E.g. (?s1 p ?o1), (?s1 p ?o2), (?s1 q ?o3) render as the subject, p and ?o1 followed by a
     * comma, then just ?o2 followed by ' ;', then q ?o3 at double indent followed by ' .'.
     */
    String getSparqlString(int indentation, SparqlMapperPattern previous, SparqlMapperPattern next) {
        String spacing = StringUtils.repeat(' ', indentation);
        StringBuilder sb = new StringBuilder();

        if (previous != null && previous.s.equals(s)) {
            if (previous.p.equals(p)) {
                sb.append(varOrValue(o));
            } else {
                sb.append(spacing).append(spacing);
                sb.append(varOrValue(p)).append(" ").append(varOrValue(o));
            }
        } else {
            sb.append(spacing);
            sb.append(varOrValue(s)).append(" ").append(varOrValue(p)).append(" ").append(varOrValue(o));
        }

        if (next != null && next.s.equals(s)) {
            if (next.p.equals(p)) {
                sb.append(", ");
            } else {
                sb.append(" ;\n");
            }
        } else {
            sb.append(" .\n");
        }
        return sb.toString();
    }

    /**
     * A String is a variable name and gets a leading '?'; an RDF value is serialized.
     */
    private String varOrValue(Object v) {
        if (v instanceof Value) {
            return ValueUtil.serializeValue((Value) v);
        } else {
            return "?" + v;
        }
    }

    @Override
    public String toString() {
        return "SparqlMapperPattern{" +
                varOrValue(s) + " " + varOrValue(p) + " " + varOrValue(o) +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        SparqlMapperPattern that = (SparqlMapperPattern) other;
        return s.equals(that.s) && p.equals(that.p) && o.equals(that.o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(s, p, o);
    }

}
