package com.zenvatra.rdfmapping.mapper;

import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Gives SPARQL variable names: "c_" plus the column name for each column of the data (characters
 * not allowed in a variable become "_"), and unique names for everything else.
 */
public class VariableManager {

    private final Map<String, String> columnVariables = new LinkedHashMap<>();
    private final Set<String> used = new HashSet<>();

    public VariableManager(TabularDataProvider td) {
        // Reserved before any other name is given out, so getUniqueVarName never returns these
        // two.
        used.add("row_index");
        used.add("record_id");
        for (String column : td.getColumnNames()) {
            // Columns are named in the data's order, so on a clash the earlier column keeps the
            // plain name; e.g. "a b" and "a_b" give c_a_b and c_a_b_2.
            columnVariables.put(column, getUniqueVarName("c_" + column));
        }
    }

    /**
     * The variable of a column of the data; a name not among the columns gets a variable too.
     */
    public String getColumnVariable(String columnName) {
        // Unknown names share the same used set, so they never clash with column variables.
        return columnVariables.computeIfAbsent(columnName, c -> getUniqueVarName("c_" + c));
    }

    public Collection<String> getColumnVariables() {
        return columnVariables.values();
    }

    /**
     * The name made valid for SPARQL, with "_2", "_3"... appended when already given out.
     */
    public String getUniqueVarName(String name) {
        // For example, "first-name" becomes "first_name".
        String base = name.replaceAll("[^A-Za-z0-9_\\u00B7\\u00C0-\\uFFFD]", "_");
        String var = base;
        // add returns false for a name already given out, so the loop tries _2, _3… until it finds
        // a new one, which add then records.
        for (int i = 2; !used.add(var); i++) {
            var = base + "_" + i;
        }
        return var;
    }
}
