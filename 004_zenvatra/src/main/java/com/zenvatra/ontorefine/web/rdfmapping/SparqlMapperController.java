/*
 * Exposes REST endpoints under /rest/sparql-mapper that check request input, delegate to a
 * SparqlMapperService built in the constructor, and turn its SparqlMapperServiceException into
 * HTTP errors. Query generation and editor-configuration save and load report service failures as
 * 500, while set-service and prepare-gdb-request report them as 400. prepare-gdb-request reuses
 * the set-service transformation and wraps the rewritten query in a GraphDB sparql URL built from
 * the configured address.
 */
package com.zenvatra.ontorefine.web.rdfmapping;

import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;
import com.zenvatra.rdfmapping.sparql.mapper.EditorConfigurationSaveRequest;
import com.zenvatra.rdfmapping.sparql.mapper.SetServiceClauseRequest;
import com.zenvatra.rdfmapping.sparql.mapper.SparqlMapperService;
import com.zenvatra.rdfmapping.sparql.mapper.SparqlMapperServiceException;
import com.zenvatra.rdfmapping.sparql.mapper.generators.GenSparqlType;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Controller for sparql mapping options
 */
@RestController
@RequestMapping("/rest/sparql-mapper")
class SparqlMapperController {

	private final SparqlMapperService service;
	private final RdfMappingConfigurations mappingConfigurations;

	SparqlMapperController(RdfMappingConfigurations mappingConfigurations, ProjectAliasesService aliasesService,
			TabularDataResolver dataResolver) {
		this.mappingConfigurations = mappingConfigurations;
		// The service is built here rather than injected, and it gets the same configurations
		// object that prepareGdbRequest later reads the GraphDB address from.
		this.service = new SparqlMapperService(mappingConfigurations, aliasesService, dataResolver);
	}

	/**
	 * Generate query
	 */
	@GetMapping("query")
	public ResponseEntity<String> generateQuery(String project, String type) {
		// isAnyBlank rejects a parameter that is null, empty or whitespace-only, so the service is
		// only called when both values carry text.
		if (StringUtils.isAnyBlank(project, type)) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
					"Missing required parameters. Ensure that you are providing correct values for 'project' and 'type' parameters.");
		}

		GenSparqlType sparqlType = GenSparqlType.resolve(type);
		// A null from resolve means the type string matched no GenSparqlType; the error lists
		// every enum constant in lower case so the caller can see the accepted values.
		if (sparqlType == null) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
					"SPARQL generation is not supported for type: '" + type + "'. The supported types are: "
							+ Arrays.toString(GenSparqlType.values()).toLowerCase());
		}

		try {
			return ResponseEntity.ok(service.generateSparql(project, sparqlType));
		} catch (SparqlMapperServiceException exc) {
			// A failure during generation counts as a server fault (500), unlike the set-service
			// path, which reports the same exception type as 400.
			throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, exc.getMessage(), exc);
		}
	}

	/**
	 * Set or replace the external SERVICE clause that is used as a source for
	 * delivering statements to GraphDB. Transforms the original project's generated
	 * query into a query that can directly be used in GraphDB
	 */
	@PostMapping(path = "set-service")
	public ResponseEntity<String> setServiceClause(@RequestBody SetServiceClauseRequest request) {
		return ResponseEntity.ok(setServiceClauseInternal(request));
	}

	/**
	 * Shared by set-service and prepare-gdb-request so that both map a service failure to 400 Bad
	 * Request in the same way.
	 */
	private String setServiceClauseInternal(SetServiceClauseRequest request) {
		try {
			return service.setServiceClause(request);
		} catch (SparqlMapperServiceException exc) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, exc.getMessage(), exc);
		}
	}

	/**
	 * Save editor configuration for a given project
	 */
	@PostMapping("editor-config")
	public void saveEditorConfiguration(@RequestBody EditorConfigurationSaveRequest request) {
		// The method returns void, so a successful save answers 200 with an empty body; only a
		// service exception changes the status.
		try {
			service.saveEditorConfiguration(request);
		} catch (SparqlMapperServiceException exc) {
			throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, exc.getMessage(), exc);
		}
	}

	/**
	 * Get editor configuration for a given project
	 */
	@GetMapping("editor-config")
	public ResponseEntity<Serializable> getEditorConfigurations(@RequestParam("project") long project) {
		try {
			// An empty Optional from the service yields 204 No Content with no body rather than an
			// error status.
			return service.getEditorConfiguration(project)
					.map(ResponseEntity::ok)
					.orElseGet(ResponseEntity.noContent()::build);
		} catch (SparqlMapperServiceException exc) {
			throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, exc.getMessage(), exc);
		}
	}

	/**
	 * Prepare a request to graphdb to process a given query.
	 */
	@PostMapping("prepare-gdb-request")
	public ResponseEntity<String> prepareGdbRequest(@RequestBody SetServiceClauseRequest request) {
		// transform the query to use the supplied serviceClause
		String queryWithService = setServiceClauseInternal(request);

		// form the return URL
		String urlWithQuery = String.format("%s/sparql?query=%s"
				, mappingConfigurations.getGraphdbAddress()
				, URLEncoder.encode(queryWithService, StandardCharsets.UTF_8)
		);

		// Only the URL text is returned and nothing is sent to GraphDB here; the query is UTF-8
		// form-encoded, so a space in it becomes + in the result.
		return ResponseEntity.ok(urlWithQuery);
	}
}
