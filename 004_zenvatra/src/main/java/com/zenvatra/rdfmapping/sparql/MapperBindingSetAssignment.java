/*
 * Feeds tabular rows into SPARQL evaluation as a stream of binding sets, one per row. A
 * VariableManager built over the same provider turns column names into variable names. Each cell
 * becomes a literal from the shared MapperValueFactory, and that literal remembers its row and
 * column. Rows are read lazily, and as each binding set is handed out, the factory's current row
 * moves to that row. The factory therefore points at the most recently emitted row.
 */
package com.zenvatra.rdfmapping.sparql;

import com.zenvatra.rdfmapping.mapper.VariableManager;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.rdf4j.query.BindingSet;
import org.eclipse.rdf4j.query.algebra.BindingSetAssignment;
import org.eclipse.rdf4j.query.impl.MapBindingSet;

public class MapperBindingSetAssignment extends BindingSetAssignment  {

    MapperValueFactory valueFactory;
    TabularDataProvider tabularDataProvider;
    VariableManager variableManager;

    public MapperBindingSetAssignment(MapperValueFactory valueFactory, TabularDataProvider tabularDataProvider) {
        this.valueFactory = valueFactory;
        this.tabularDataProvider = tabularDataProvider;
        this.variableManager = new VariableManager(tabularDataProvider);
    }

    @Override
    public Set<String> getAssuredBindingNames() {
        // LinkedHashSet keeps the provider's column order and keeps a single entry if two columns
        // map to the same variable; row_index and record_id are appended after the column
        // variables.
        Set<String> names = tabularDataProvider.getColumnNames().stream().map(c -> variableManager.getColumnVariable(c)).collect(Collectors.toCollection(LinkedHashSet::new));
        names.add("row_index");
        names.add("record_id");
        return names;
    }

    @Override
    public Iterable<BindingSet> getBindingSets() {
        // Each call to iterator() starts a fresh pass over the provider's rows.
        return () -> {
            Iterator<TabularDataRow> rows = tabularDataProvider.getRows().iterator();
            return new Iterator<BindingSet>() {
                @Override
                public boolean hasNext() {
                    return rows.hasNext();
                }

                @Override
                public BindingSet next() {
                    if (rows.hasNext()) {
                        TabularDataRow row = rows.next();
                        MapBindingSet mbs = new MapBindingSet();
                        for (String column : tabularDataProvider.getColumnNames()) {
                            Object value = row.getCellValue(column);
                            // Null cells are left unbound, so a row with one null cell yields a
                            // binding set with one column binding fewer.
                            if (value != null) {
                                mbs.addBinding(variableManager.getColumnVariable(column), valueFactory.createLiteral(value, row, column));
                            }
                        }
                        // row_index is the row's numeric index as an xsd:int literal, e.g. the row
                        // with index 3 gives "3".
                        mbs.addBinding("row_index", valueFactory.createLiteral(row));
                        Object recordId = row.getRecordId();
                        if (recordId != null) {
                          mbs.addBinding("record_id", valueFactory.createLiteral(recordId, row));
                        }
                        valueFactory.setCurrentRow(row);
                        return mbs;
                    } else {
                        return null;
                    }
                }
            };
        };
    }

    @Override
    public String getSignature() {
        return getClass().getName() + " (" + getBindingNames().toString() + ")";
    }

    @Override
    public BindingSetAssignment clone() {
        MapperBindingSetAssignment cloned = (MapperBindingSetAssignment) super.clone();
        cloned.tabularDataProvider = tabularDataProvider;
        return cloned;
    }
}
