/*
 * Exposes project aliases over HTTP under /project-aliases and hands all work to the injected
 * ProjectAliasesService. A POST turns the request body into an AliasesChange and saves it, mapping
 * a ProjectAliasesException to a 500 response carrying its message. A GET lists one project's
 * aliases. GET identify resolves an arbitrary value to a project identity, or answers 404 when
 * nothing matches.
 */
package com.zenvatra.ontorefine.project.aliases.controller;

import static com.zenvatra.ontorefine.project.aliases.AliasesChange.createEmpty;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.http.ResponseEntity.ok;

import com.zenvatra.ontorefine.project.aliases.AliasesChange;
import com.zenvatra.ontorefine.project.aliases.ProjectAliasesException;
import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.ontorefine.project.aliases.ProjectIdentity;

import java.util.Collection;
import java.util.function.Supplier;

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
 * REST API for managing project aliases.
 *
 */
@RestController
@RequestMapping(value = "/project-aliases")
class ProjectAliasesController {

    private final ProjectAliasesService service;

    ProjectAliasesController(ProjectAliasesService service) {
        this.service = service;
    }

    @PostMapping(consumes = APPLICATION_JSON_VALUE)
    public void saveAliases(@RequestBody ProjectAliasSaveRequest request) {
        try {
            service.save(toChange(request));
        } catch (ProjectAliasesException pae) {
            // The service exception is kept as the cause while the client sees only its message
            // with status 500.
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, pae.getMessage(), pae);
        }
    }

    private AliasesChange toChange(ProjectAliasSaveRequest request) {
        // Starts from an empty change for the project and chains setAdded, then setRemoved. A list
        // left out of the JSON arrives here as null.
        return createEmpty(request.getProject()).setAdded(request.getAdded()).setRemoved(request.getRemoved());
    }

    @GetMapping(produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<String>> getAliasesForProject(@RequestParam("project") long project) {
        return ok(service.getAliases(project));
    }

    @GetMapping(value = "identify", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<ProjectIdentity> identify(@RequestParam("value") String value) {
        // An empty Optional from resolve becomes a 404. orElseThrow calls the supplier lazily, so
        // the exception is built only in that case.
        return service.resolve(value).map(ResponseEntity::ok).orElseThrow(failedToResolve(value));
    }

    private Supplier<ResponseStatusException> failedToResolve(String value) {
        return () -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                "Failed to identify Refine project from the provided value: " + value);
    }

}
