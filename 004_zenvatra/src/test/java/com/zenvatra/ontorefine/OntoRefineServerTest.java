package com.zenvatra.ontorefine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import stubs.graphdb.GraphDbStandIn;

/**
 * The refine server and its jobs over HTTP, on a project created through the refine web app's own commands.
 */
@SpringBootTest(classes = OntoRefine.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OntoRefineServerTest {

    private static Path data;
    private static String project;

    @Autowired
    private TestRestTemplate http;

    @BeforeAll
    static void dataDirectory() throws IOException {
        data = Files.createTempDirectory("ontorefine-data");
        System.setProperty("ontorefine.data", data.toString());
    }

    private static String resource(String name) throws IOException {
        return new String(OntoRefineServerTest.class.getResourceAsStream("/" + name).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Creates the project once, the way the refine web app does: CSRF token, then upload. */
    private String project() throws IOException {
        if (project == null) {
            String token = (String) http.getForObject("/orefine/command/core/get-csrf-token", Map.class).get("token");
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
            form.add("project-name", "people");
            form.add("project-file", new ByteArrayResource(resource("people.csv").getBytes(StandardCharsets.UTF_8)) {
                @Override
                public String getFilename() {
                    return "people.csv";
                }
            });
            ResponseEntity<String> created = http.postForEntity(
                    "/orefine/command/core/create-project-from-upload?csrf_token=" + token, form, String.class);
            project = created.getHeaders().getLocation().getQuery().replace("project=", "");
        }
        return project;
    }

    private ResponseEntity<String> postJson(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return http.postForEntity(path, new HttpEntity<>(json, headers), String.class);
    }

    private String sparql(String repository, String query) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(List.of(MediaType.valueOf("text/csv")));
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("query", query);
        return http.postForObject("/repositories/" + repository, new HttpEntity<>(form, headers), String.class);
    }

    /**
     * Imports the project, exported by refine, as a new one through refine's import-project command, with the
     * mapping put into its project data the way refine keeps overlay models.
     */
    private String importWithMapping(String p) throws IOException {
        byte[] exported = http.postForObject("/orefine/command/core/export-project?project=" + p, null, byte[].class);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(
                new ByteArrayInputStream(exported)), true);
                TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(archive))) {
            for (TarArchiveEntry entry; (entry = in.getNextTarEntry()) != null;) {
                byte[] content = in.readAllBytes();
                if (entry.getName().endsWith("data.zip")) {
                    content = withMapping(content);
                }
                TarArchiveEntry copy = new TarArchiveEntry(entry.getName());
                copy.setSize(content.length);
                out.putArchiveEntry(copy);
                out.write(content);
                out.closeArchiveEntry();
            }
        }
        String token = (String) http.getForObject("/orefine/command/core/get-csrf-token", Map.class).get("token");
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("project-name", "mapped");
        form.add("project-file", new ByteArrayResource(archive.toByteArray()) {
            @Override
            public String getFilename() {
                return "people.tar.gz";
            }
        });
        return http.postForEntity("/orefine/command/core/import-project?csrf_token=" + token, form, String.class)
                .getHeaders().getLocation().getQuery().replace("project=", "");
    }

    private static byte[] withMapping(byte[] dataZip) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(dataZip));
                ZipOutputStream out = new ZipOutputStream(zip)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(in.readAllBytes());
                if (entry.getName().equals("data.txt")) {
                    out.write(("overlayModel:mappingDefinition={\"mappingDefinition\":"
                            + new ObjectMapper().readTree(resource("mapping.json")) + "}\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return zip.toByteArray();
    }

    @Test
    void servesTheRefineUi() {
        ResponseEntity<String> ui = http.getForEntity("/orefine/", String.class);
        assertEquals(200, ui.getStatusCodeValue());
        assertTrue(ui.getBody().contains("<html"));
    }

    /** Provider identifiers: CSV options are read, a wrong option is refused, a bare name names nothing. */
    @Test
    void resolvesProvidersByPrefix(@TempDir Path dir) throws IOException {
        Path csv = dir.resolve("semicolons.csv");
        Files.writeString(csv, "a;b;c\n1;2;3\n");
        assertEquals("[\"a\",\"b\",\"c\"]",
                http.getForObject("/rest/rdf-mapper/columns/file:csv:separator=;;filename=" + csv, String.class));
        assertEquals(400, http.getForEntity("/rest/rdf-mapper/columns/file:csv:bogus", String.class).getStatusCodeValue());
        assertEquals(404, http.getForEntity("/rest/rdf-mapper/columns/people", String.class).getStatusCodeValue());
    }

    @Test
    void queriesTheRowsOfAProjectWithMapperFunctions() throws IOException {
        String result = sparql("ontorefine:" + project(), "PREFIX mapper: <http://www.zenvatra.com/mapper/> "
                + "SELECT ?row_index ?up ?iri ?word WHERE { BIND(mapper:grel(?c_name, \"value.toUppercase()\") AS ?up) "
                + "BIND(mapper:encode_iri(?c_name) AS ?iri) (?c_name \"value.split(' ')\") mapper:grel ?word "
                + "FILTER(?row_index = 2) }");
        assertEquals("row_index,up,iri,word\r\n2,CAROL DE VRIES,Carol%20de%20Vries,Carol\r\n"
                + "2,CAROL DE VRIES,Carol%20de%20Vries,de\r\n2,CAROL DE VRIES,Carol%20de%20Vries,Vries\r\n", result);
    }

    @Test
    void convertsRowsToRdfAndTheGeneratedSparqlGivesTheSame() throws IOException {
        String id = "ontorefine:" + project();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(List.of(MediaType.valueOf("application/n-triples")));
        String rdf = http.postForObject("/rest/rdf-mapper/rdf/" + id, new HttpEntity<>(resource("mapping.json"), headers),
                String.class);
        assertTrue(rdf.contains("<http://example.com/ns/Bob> <http://example.com/ns/age> "
                + "\"25\"^^<http://www.w3.org/2001/XMLSchema#integer> ."), rdf);
        assertEquals(18, rdf.lines().count());

        String query = postJson("/rest/rdf-mapper/sparql/" + id, resource("mapping.json")).getBody();
        assertTrue(query.matches("(?s).*SERVICE <http://localhost:\\d+/repositories/" + id + ">.*"), query);

        String preview = postJson("/rest/rdf-mapper/preview/" + id + "?limit=2", resource("mapping.json")).getBody();
        assertTrue(preview.contains("\"preview\":[\"http://example.com/ns/Bob\"]"), preview);

        String grel = postJson("/rest/rdf-mapper/grel/" + id + "?limit=1",
                "{\"valueSource\":{\"source\":\"column\",\"columnName\":\"name\"},\"grel\":\"value.foo(\"}").getBody();
        assertTrue(grel.contains("error"), grel);
    }

    @Test
    void generatesQueriesAndKeepsTheEditorConfiguration() throws IOException {
        String p = project();
        String standard = http.getForObject("/rest/sparql-mapper/query?project={p}&type=standard_with_service",
                String.class, p);
        assertTrue(standard.matches("(?s).*SERVICE <http://localhost:\\d+/repositories/ontorefine:" + p + ">.*"), standard);
        assertTrue(standard.contains("BIND( ?c_city AS ?city )"), standard);

        String withService = postJson("/rest/sparql-mapper/set-service",
                "{\"project\":\"" + p + "\",\"query\":\"SELECT * WHERE {\\n?s ?p ?o\\n}\"}").getBody();
        assertTrue(withService.matches("SELECT \\* WHERE \\{\n  SERVICE <http://localhost:\\d+/repositories/ontorefine:" + p
                + "> \\{\n  \\?s \\?p \\?o\n  }\n}"), withService);
        String oneLine = postJson("/rest/sparql-mapper/set-service",
                "{\"project\":\"" + p + "\",\"query\":\"SELECT * WHERE { ?s ?p ?o }\"}").getBody();
        assertTrue(oneLine.matches("SELECT \\* WHERE \\{\n  SERVICE <http://localhost:\\d+/repositories/ontorefine:" + p
                + "> \\{\n  \\?s \\?p \\?o }\n}"), oneLine);

        assertTrue(http.getForObject("/rest/sparql-mapper/query?project={p}&type=mapping_based", String.class, p)
                .contains("Failed to resolve the models for project '" + p + "'"));
        String imported = importWithMapping(p);
        String mapped = http.getForObject("/rest/sparql-mapper/query?project={p}&type=mapping_based", String.class,
                imported);
        assertTrue(mapped.contains("  BIND(IRI(mapper:encode_iri(ex:, ?c_name)) as ?s1)")
                && mapped.contains("  ?o_home <http://example.com/ns/row> ?o_row .") && !mapped.contains("SERVICE"), mapped);
        String mappedWithService = http.getForObject("/rest/sparql-mapper/query?project={p}&type=mapping_based_with_service",
                String.class, imported);
        assertTrue(mappedWithService.contains("/repositories/ontorefine:" + imported
                + ">  {\n    BIND(IRI(mapper:encode_iri(ex:, ?c_name)) as ?s1)"), mappedWithService);

        postJson("/rest/sparql-mapper/editor-config", "{\"project\":\"" + p + "\",\"configuration\":{\"theme\":\"dark\"}}");
        assertEquals("{\"theme\":\"dark\"}", http.getForObject("/rest/sparql-mapper/editor-config?project={p}",
                String.class, p));
    }

    @Test
    void aliasesAreSavedIdentifiedAndReleasedWhenTheProjectIsDeleted() throws IOException {
        String p = project();
        assertEquals(200, postJson("/project-aliases", "{\"project\":" + p + ",\"added\":[\"people\"]}").getStatusCodeValue());
        assertEquals("[\"people\"]", http.getForObject("/project-aliases?project={p}", String.class, p));
        assertTrue(http.getForObject("/project-aliases/identify?value=ontorefine:people", String.class)
                .contains("\"identifier\":" + p + ",\"original\":\"ontorefine:people\""));
        assertTrue(sparql("ontorefine:people", "SELECT ?c_name WHERE {} LIMIT 1").contains("Alice"));
        assertTrue(postJson("/project-aliases", "{\"project\":" + p + ",\"added\":[\"bad-alias\"]}").getBody()
                .contains("is invalid"));

        String token = (String) http.getForObject("/orefine/command/core/get-csrf-token", Map.class).get("token");
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("project", p);
        http.postForObject("/orefine/command/core/delete-project?csrf_token=" + token, form, String.class);
        project = null;
        assertEquals(404, http.getForEntity("/project-aliases/identify?value=people", String.class).getStatusCodeValue());
    }

    @Test
    void updatesAndPersistsTheGraphDbConfiguration() throws IOException {
        assertEquals(202, postJson("/configurations/graphdb", "{\"repository\":\"people\",\"auth\":{\"method\":\"BASIC\","
                + "\"basic\":{\"username\":\"admin\"}}}").getStatusCodeValue());
        assertEquals("{\"address\":\"http://localhost:7200\",\"repository\":\"people\",\"auth\":{\"method\":\"BASIC\","
                + "\"basic\":{\"username\":\"admin\",\"credentials\":null},\"gdb\":null}}",
                http.getForObject("/configurations/graphdb", String.class));
        String persisted = Files.readString(data.resolve("persistent.properties"));
        assertTrue(persisted.contains("graphdb.repository=people") && persisted.contains("graphdb.auth.basic.username=admin"),
                persisted);
    }

    @Test
    void proxiesToTheGraphDatabaseAndLogsInAgainWhenTheTokenExpires() throws Exception {
        GraphDbStandIn graphdb = new GraphDbStandIn(0, "people", "admin:root", 1);
        graphdb.start();
        try {
            postJson("/configurations/graphdb", "{\"address\":\"http://127.0.0.1:" + graphdb.getPort()
                    + "\",\"repository\":\"people\",\"auth\":{\"method\":\"GDB\",\"gdb\":{\"username\":\"admin\","
                    + "\"credentials\":\"root\"}}}");
            String query = "/graphdb-proxy/repositories/repository_placeholder?query={q}";
            String ask = "ASK { }";
            String first = http.getForObject(query, String.class, ask);
            assertTrue(first.contains("\"boolean\" : true"), first);
            Thread.sleep(1500);
            String afterExpiry = http.getForObject(query, String.class, ask);
            assertTrue(afterExpiry.contains("\"boolean\" : true"), afterExpiry);

            ResponseEntity<String> resource = http.getForEntity("/graphdb-resource?resource=urn:x", String.class);
            assertEquals("http://127.0.0.1:" + graphdb.getPort() + "/resource?uri=urn:x",
                    resource.getHeaders().getLocation().toString());
            URI hash = http.getForEntity("/graphdb-resource?resource={r}", String.class,
                    "http://example.com/ns#Person").getHeaders().getLocation();
            assertEquals("uri=http://example.com/ns#Person", hash.getQuery(), hash.toString());
        } finally {
            graphdb.stop();
        }
    }
}
