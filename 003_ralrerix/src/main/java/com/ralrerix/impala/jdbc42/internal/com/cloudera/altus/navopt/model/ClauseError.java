/*
 * Holds a pair of highlight locators, start and end, which Jackson reads and writes under the JSON
 * keys "startLocator" and "endLocator" through the annotated getters. The equals, hashCode and
 * toString methods each cover exactly these two fields and nothing else.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.navopt.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Information about a clause to be highlighted
 */
public class ClauseError {
    
    
    /**
     * Stays null until a setter or deserialization fills it; a null end locator is kept the same
     * way.
     */
    private HighLightInfo startLocator = null;

    /**
     * Get startLocator
     * @return startLocator
     **/
    @JsonProperty("startLocator")
    public HighLightInfo getStartLocator() {
        return startLocator;
    }

    public void setStartLocator(HighLightInfo startLocator) {
        this.startLocator = startLocator;
    }

    private HighLightInfo endLocator = null;

    /**
     * Get endLocator
     * @return endLocator
     **/
    @JsonProperty("endLocator")
    public HighLightInfo getEndLocator() {
        return endLocator;
    }

    public void setEndLocator(HighLightInfo endLocator) {
        this.endLocator = endLocator;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // ClauseError, even when both locators match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClauseError clauseError = (ClauseError) o;
        if (!Objects.equals(this.startLocator, clauseError.startLocator)) {
            return false;
        }
        if (!Objects.equals(this.endLocator, clauseError.endLocator)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes; null
        // locators are accepted here.
        return Objects.hash(startLocator, endLocator);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClauseError {\n");
        
        sb.append("    startLocator: ").append(toIndentedString(startLocator)).append("\n");
        sb.append("    endLocator: ").append(toIndentedString(endLocator)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces, so a locator whose text is "a\nb" is
        // appended as "a\n    b" and stays nested under its label.
        return o.toString().replace("\n", "\n    ");
    }

}
