package com.zenvatra.rdfmapping.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.opencsv.CSVReader;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.definition.ValueTransformation;
import com.zenvatra.rdfmapping.definition.source.ColumnValueSource;
import com.zenvatra.rdfmapping.mapper.rdf.RDFMapper;
import com.zenvatra.rdfmapping.mapper.sparql.SparqlMapper;
import com.zenvatra.rdfmapping.sparql.MapperRepository;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.tabulardata.streaming.csv.TabularDataCsvStreaming;
import com.zenvatra.rdfmapping.validator.MappingDefinitionViolationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import org.eclipse.rdf4j.model.Model;
import org.eclipse.rdf4j.model.util.Models;
import org.eclipse.rdf4j.query.QueryResults;
import org.eclipse.rdf4j.repository.RepositoryConnection;
import org.eclipse.rdf4j.rio.RDFFormat;
import org.eclipse.rdf4j.rio.Rio;
import org.junit.jupiter.api.Test;

class MappingConversionTest {

    /**
     * Each call reopens the CSV resource, so every mapper and repository reads all rows from the
     * first one.
     */
    private static TabularDataProvider people() throws Exception {
        return new TabularDataCsvStreaming("stream:csv", new CSVReader(new InputStreamReader(
                MappingConversionTest.class.getResourceAsStream("/people.csv"), StandardCharsets.UTF_8)), true, 0);
    }

    private static MappingDefinition mapping() throws Exception {
        return new ObjectMapper().readValue(MappingConversionTest.class.getResourceAsStream("/mapping.json"),
                MappingDefinition.class);
    }

    /**
     * The two forms of a mapping, the RDF written row by row and the generated CONSTRUCT query run
     * over the same rows with the mapper: functions, give the same graph.
     */
    @Test
    void rdfAndGeneratedSparqlGiveTheSameGraph() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The RDF form writes N-Triples into memory. The result is parsed back so it can be
        // compared as a graph.
        new RDFMapper(mapping(), people(), Rio.createWriter(RDFFormat.NTRIPLES, out)).convert();
        Model written = Rio.parse(new ByteArrayInputStream(out.toByteArray()), RDFFormat.NTRIPLES);

        // The CONSTRUCT query is built from a separate reading of the same rows.
        String query = new SparqlMapper(mapping(), people(), new RdfMappingConfigurations(), null).toSparql(4, false);
        Model constructed;
        // The repository exposes the rows to the query, so both forms run over identical data.
        try (RepositoryConnection connection = new MapperRepository(people()).getConnection()) {
            constructed = QueryResults.asModel(connection.prepareGraphQuery(query).evaluate());
        }

        // A fixed count guards the comparison, since two empty models would also be isomorphic.
        assertEquals(18, written.size());
        // Isomorphism ignores blank-node labels. The query text is shown if the graphs differ.
        assertTrue(Models.isomorphic(written, constructed), query);
    }

    @Test
    void aMappingOfAnUnknownColumnIsRefused() throws Exception {
        MappingDefinition md = mapping();
        ColumnValueSource town = new ColumnValueSource();
        town.setColumnName("town");
        // Points the first value of the first property mapping at a column the CSV lacks.
        md.getSubjectMappings().get(0).getPropertyMappings().get(0).getValues().get(0).setValueSource(town);

        MappingDefinitionViolationException e = assertThrows(MappingDefinitionViolationException.class,
                () -> new RDFMapper(md, people()));
        assertEquals("Column not found in the data: town", e.getMessage());
    }

    /** A GREL array gives one value per element; an expression that does not parse is an error. */
    @Test
    void grelValuesAndErrors() throws Exception {
        // The third row is used, whose name value splits into the three parts asserted below.
        Iterator<TabularDataRow> rows = people().getRows().iterator();
        rows.next();
        rows.next();
        TabularDataRow carol = rows.next();
        ColumnValueSource name = new ColumnValueSource();
        name.setColumnName("name");
        ValueTransformation grel = new ValueTransformation();
        grel.setLanguage("grel");

        grel.setExpression("value.split(' ')");
        // A single-space split yields one value per part, in order.
        assertEquals(List.of("Carol", "de", "Vries"), List.of(ValueMappingUtil.convertRawMulti(carol, name, grel)));
        grel.setExpression("value.foo(");
        // An expression that fails to parse throws, rather than giving no values.
        assertThrows(EvaluationException.class, () -> ValueMappingUtil.convertRawMulti(carol, name, grel));
    }
}
