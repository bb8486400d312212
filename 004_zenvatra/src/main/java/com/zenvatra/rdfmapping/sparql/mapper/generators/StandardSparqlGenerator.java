/*
 * Builds a SELECT * query that binds one variable per table column, using only the column names of
 * the project's tabular data. Each column name becomes a bind from ?c_<name> to ?<name>, wrapped
 * in SuperiorBind so every pattern is indented and the block starts and ends with a line break.
 * Resolution failures are wrapped as QueryGenerationException, and no rows are read.
 */
package com.zenvatra.rdfmapping.sparql.mapper.generators;

import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolver;
import com.zenvatra.ontorefine.web.rdfmapping.TabularDataResolverException;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;

import java.util.List;

import org.eclipse.rdf4j.sparqlbuilder.constraint.Expressions;
import org.eclipse.rdf4j.sparqlbuilder.core.Assignable;
import org.eclipse.rdf4j.sparqlbuilder.core.SparqlBuilder;
import org.eclipse.rdf4j.sparqlbuilder.core.Variable;
import org.eclipse.rdf4j.sparqlbuilder.core.query.Queries;
import org.eclipse.rdf4j.sparqlbuilder.core.query.SelectQuery;
import org.eclipse.rdf4j.sparqlbuilder.graphpattern.GraphPattern;

class StandardSparqlGenerator implements QueryGenerator {

    private final TabularDataResolver dataResolver;

    StandardSparqlGenerator(TabularDataResolver dataResolver) {
        this.dataResolver = dataResolver;
    }

    @Override
    public String generate(String project) throws QueryGenerationException {
        try {
            TabularDataProvider dataProvider = this.dataResolver.resolve(Constants.refineId(project));
            List<String> columnNames = dataProvider.getColumnNames();

            // Uses the fixed base IRI from Constants; with no columns this query is returned
            // without any patterns.
            SelectQuery select = Queries.SELECT().all().base(Constants.BASE);

            // empty dataset
            if (columnNames.isEmpty())
                return select.getQueryString();

            // binds
            SuperiorBind firstBinding = this.createBinding(columnNames.get(0));
            // A single column needs both line breaks on the same bind, so columns [id] give one
            // pattern flagged before and after.
            if (columnNames.size() == 1) {
                select.where(firstBinding.addNewLineBefore().addNewLineAfter());
                return select.getQueryString();
            }
            select.where(firstBinding.addNewLineBefore());
            // Middle columns carry no line breaks: for [a, b, c] only b is added here, and for two
            // columns the sublist is empty, so only the first and last binds are added.
            for (String name : columnNames.subList(1, columnNames.size() - 1)) {
                select.where(this.createBinding(name));
            }
            SuperiorBind lastBinding = this.createBinding(columnNames.get(columnNames.size() - 1));
            select.where(lastBinding.addNewLineAfter());

            return select.getQueryString();
        } catch (TabularDataResolverException exc) {
            throw new QueryGenerationException("Failed to resolve the data for the project: " + project, exc);
        }
    }

    private SuperiorBind createBinding(String name) {
        // For example, column "name" gives a bind from ?c_name to ?name.
        return new SuperiorBind(SparqlBuilder.var("c_" + name), SparqlBuilder.var(name));
    }

    /**
     * BIND pattern, indented, with optional new lines before and after it.
     */
    private final class SuperiorBind implements GraphPattern {
        /**
         * Indent placed before every bind.
         */
        private final static String PAD = "  ";
        private final static String NL = "\n";

        private final Assignable expression;
        private final Variable var;

        private boolean newLineBefore = false;
        private boolean newLineAfter = false;

        private SuperiorBind(Assignable exp, Variable var) {
            this.expression = exp;
            this.var = var;
        }

        private SuperiorBind addNewLineBefore() {
            this.newLineBefore = true;
            return this;
        }

        private SuperiorBind addNewLineAfter() {
            this.newLineAfter = true;
            return this;
        }

        @Override
        public String getQueryString() {
            // Assembles an optional newline, the indent, the bind's own query string and " .",
            // then a trailing newline if flagged.
            String qs = this.newLineBefore ? NL : "";
            qs = qs + PAD + Expressions.bind(expression, var).getQueryString() + " .";
            return this.newLineAfter ? qs + NL : qs;
        }
    }
}
