package com.zenvatra.ontorefine.web.rdfmapping;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvatra.ontorefine.exceptions.OntoRefineException;
import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.definition.MappingDefinition;
import com.zenvatra.rdfmapping.mapper.rdf.RDFMapper;
import com.zenvatra.rdfmapping.mapper.sparql.SparqlMapper;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.validator.MappingDefinitionViolationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.eclipse.rdf4j.http.server.ClientHTTPException;
import org.eclipse.rdf4j.http.server.ProtocolUtil;
import org.eclipse.rdf4j.rio.RDFFormat;
import org.eclipse.rdf4j.rio.RDFWriter;
import org.eclipse.rdf4j.rio.RDFWriterFactory;
import org.eclipse.rdf4j.rio.RDFWriterRegistry;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerMapping;

/**
 * Individual endpoints for the rdfmapper. Note there are some paths with /** - this captures the path suffix so a
 * complete business ID can be captured.
 */
@RestController
@RequestMapping(value = "/rest/rdf-mapper")
public class MapperController {

    private final TabularDataResolver tabularDataResolver;

    private final GrelPreviewService grelPreviewService;

    private final RdfMappingConfigurations configurations;

    private final ProjectAliasesService aliasesService;

    private final ObjectMapper objectMapper;

    MapperController(TabularDataResolver tabularDataResolver, GrelPreviewService grelPreviewService,
            RdfMappingConfigurations configurations, ProjectAliasesService aliasesService) {
        this.tabularDataResolver = tabularDataResolver;
        this.grelPreviewService = grelPreviewService;
        this.configurations = configurations;
        this.aliasesService = aliasesService;
        objectMapper = new ObjectMapper();
    }

    /**
     * Matches OPTIONS on every sub-path so such requests reach a handler. The response has no
     * body.
     */
    @RequestMapping(value = "/**", method = RequestMethod.OPTIONS)
    public void fakeMeSomeOptions() {
        // do nothing - this just adds the options method
    }

    @RequestMapping(value = "rdf/**", method = RequestMethod.POST, consumes = {"application/json",
            "multipart/form-data"})
    public void convertToRdf(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The ID comes only from the URL, so it can be read before the body is consumed.
        String tabularDataProviderId = getIdFromRequest(request);

        //figure out the RDF format that the client wants the result returned in
        RDFWriterFactory rdfFactory;
        try {
            // The format is picked from the request's Accept header among the registered RDF
            // writers. When none fits, Spring answers 406.
            rdfFactory = ProtocolUtil.getAcceptableService(request, response, RDFWriterRegistry.getInstance());
        }
        catch (ClientHTTPException e) {
            // re-throw as a Spring exception so @ExceptionHandler kicks in
            throw new HttpMediaTypeNotAcceptableException(e.getMessage());
        }
        RDFFormat rdfFormat = rdfFactory.getRDFFormat();

        //get the mapping definition 'package' from the post - varies depending on whether multipart or not
        DefinitionAndData dd = new DefinitionAndData(request);

        // dataStream is null when the body was plain JSON or the multipart request had no second
        // part. Either way the provider is closed once conversion ends.
        try (TabularDataProvider td = tabularDataResolver.resolve(tabularDataProviderId, dd.dataStream)) {

            // set response MIME type
            response.setContentType(rdfFormat.getDefaultMIMEType());

            // set charset if it's known
            if (rdfFormat.hasCharset()) {
                // Headers must be set before the writer touches the output stream, because once
                // the body starts they may already be committed.
                response.setCharacterEncoding(rdfFormat.getCharset().name());
            }

            // set formatter
            RDFWriter rdfWriter;
            // The mapping's base IRI goes to the writer only when the mapping defines one.
            String baseIRI = dd.mappingDefinition.getBaseIRI();
            if (baseIRI != null) {
                rdfWriter = rdfFactory.getWriter(response.getOutputStream(), baseIRI);
            } else {
                rdfWriter = rdfFactory.getWriter(response.getOutputStream());
            }

            // set up the mapping
            RDFMapper rdfMapper = new RDFMapper(dd.mappingDefinition, td, rdfWriter);

            // go go go
            rdfMapper.convert();
        }

    }

    @RequestMapping(value = "preview/**", method = RequestMethod.POST)
    public MappingDefinition getPreview(@RequestBody MappingDefinition md,
            @RequestParam(name = "limit", defaultValue = "1") long limit,
            HttpServletRequest request)
            throws TabularDataResolverException, MappingDefinitionViolationException {

        // limit defaults to 1, which means the first row. The same definition object passed to
        // convert(limit) is returned as the response body.
        String tabularDataProviderId = getIdFromRequest(request);
        try (TabularDataProvider td = tabularDataResolver.resolve(tabularDataProviderId)) {
            // limit is the line number to apply the mapping to - 1 means first.
            new RDFMapper(md, td).convert(limit);
        }
        return md;
    }

    @RequestMapping(value = "sparql/**", method = RequestMethod.POST)
    public String convertToSparql(@RequestBody MappingDefinition md, HttpServletRequest request)
            throws TabularDataResolverException, MappingDefinitionViolationException {

        String tabularDataProviderId = getIdFromRequest(request);
        try (TabularDataProvider td = tabularDataResolver.resolve(tabularDataProviderId)) {
            // The provider is closed once the query text has been built, so only the string leaves
            // this method.
            return new SparqlMapper(md, td, configurations, aliasesService).toSparql(4, true);
        }
    }

    /**
     * Returns a URL with a prepopulated query for testing a particular mapping via SPARQL, using the configured
     * GraphDB address.
     * @param md in-memory mapping definition being worked on by user
     * @param request HTTP servlet request, from which getIdFromRequest() takes the data provider ID
     * @return a full URL including the parameterized query to be executed in the configured GraphDB instance
     */
    @RequestMapping(value = "sparql-url-with-query/**", method = RequestMethod.POST)
    public String getSparqlUrlWithQuery(@RequestBody MappingDefinition md, HttpServletRequest request)
            throws TabularDataResolverException, MappingDefinitionViolationException {
        String tabularDataProviderId = getIdFromRequest(request);
        try (TabularDataProvider td = tabularDataResolver.resolve(tabularDataProviderId)) {
            SparqlMapper mapper = new SparqlMapper(md, td, configurations, aliasesService);
            // For a configured address A, this gives "A/sparql?query=" followed by the
            // form-encoded query, in which URLEncoder writes spaces as '+'.
            return String.format(
                    "%s/sparql?query=%s",
                    configurations.getGraphdbAddress(),
                    URLEncoder.encode(mapper.toSparql(4, true), StandardCharsets.UTF_8));
        }
    }

    /**
     * Get the column names from the requested tabular data provider
     *
     * @param request servlet request which contains the data provider ID, read by getIdFromRequest
     * @return the column names as a JSON-ready list
     */
    @RequestMapping("columns/**")
    public List<String> getColumnNames(HttpServletRequest request) throws TabularDataResolverException {
        String tabularDataProviderId = getIdFromRequest(request);
        try (TabularDataProvider td = tabularDataResolver.resolve(tabularDataProviderId)) {
            // The column names are read before the provider closes at the end of the try block.
            return td.getColumnNames();
        }
    }

    @RequestMapping(value = "grel/**", method = RequestMethod.POST)
    public List<Object> getRawPreview(
            @RequestParam(name = "limit", defaultValue = "10") int limit,
            @RequestBody GrelPreviewRequest previewRequest,
            HttpServletRequest request) throws TabularDataResolverException {
        // limit defaults to 10 rows. Any value of 0 or less previews all rows.
        String tabularDataProviderId = getIdFromRequest(request);
        try (TabularDataProvider td = tabularDataResolver.resolve(tabularDataProviderId)) {
            return grelPreviewService.getPreview(td, previewRequest, limit);
        }
    }

    /**
     * Generic exception handler for any TDRE
     */
    @ExceptionHandler
    public void exceptionHandler(TabularDataResolverException e, HttpServletResponse response) throws IOException {
        // The HTTP status comes from the exception, for example 404 for NoSuchTabularDataProvider.
        response.sendError(e.getStatus(), e.getMessage());
    }

    /**
     * Exception handler specifically for requests where the mapping definition was invalid
     */
    @ExceptionHandler
    public ResponseEntity<String> exceptionHandler(MappingDefinitionViolationException mdve,
            HttpServletResponse response) throws IOException {
        // An invalid mapping gets a 400 with the violation message as plain text.
        return ResponseEntity.badRequest()
                .contentType(MediaType.TEXT_PLAIN)
                .body(mdve.getMessage());
    }

    /**
     * Returns the project ID from the URL, i.e. the part matched by the trailing /** of the mapping pattern.
     */
    private String getIdFromRequest(HttpServletRequest request) {
        String requestURI;
        try {
            // Decoding comes first, so the ID holds decoded characters: "my%20project" becomes "my
            // project". URLDecoder also turns '+' into a space.
            requestURI = URLDecoder.decode(request.getRequestURI(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new OntoRefineException(e.getMessage(), e);
        }
        String bestPattern = (String) request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);
        return requestURI.substring(bestPattern.length() - 2);
    }

    /**
     * Just a little holder so we can process multipart and one-part requests to this endpoint the same
     */
    private class DefinitionAndData {
        /**
         * dataStream is set only for a multipart request that has a second part. Otherwise it
         * stays null.
         */
        MappingDefinition mappingDefinition;
        InputStream dataStream;

        DefinitionAndData(HttpServletRequest request) throws ClientHTTPException, IOException, FileUploadException {
            // Both branches consume the request body, so this holder can be built only once per
            // request.
            if (ServletFileUpload.isMultipartContent(request)) {
                //MULTIPART REQUEST
                FileItemIterator iter = new ServletFileUpload().getItemIterator(request);
                if (!iter.hasNext()) {
                    throw new ClientHTTPException(HttpStatus.BAD_REQUEST.value(), "No data was submitted");
                }

                // the first entity must be the mapping definition
                FileItemStream mapping = iter.next();
                if (!"mapping".equals(mapping.getFieldName())) {
                    throw new ClientHTTPException(HttpStatus.BAD_REQUEST.value(),
                            "Mapping must be provided as the first multipart entity");
                }

                // deserialize the mapping object
                mappingDefinition = objectMapper.readValue(mapping.openStream(), MappingDefinition.class);

                // access the data
                if (iter.hasNext()) {
                    // The mapping stream has already been read in full. With the streaming API,
                    // moving to the next item ends the previous item's stream.
                    FileItemStream data = iter.next();
                    // if data, then it must be the second multipart entity
                    if (!"data".equals(data.getFieldName())) {
                        throw new ClientHTTPException(HttpStatus.BAD_REQUEST.value(),
                                "Data must be provided as " + "the second multipart entity");
                    }
                    // The stream is left open for the resolver to read. Any parts after "data" are
                    // ignored.
                    dataStream = data.openStream();
                }
            } else {
                //NOT MULTIPART REQUEST
                // access the data
                mappingDefinition = objectMapper.readValue(request.getReader(), MappingDefinition.class);
            }
        }
    }
}
