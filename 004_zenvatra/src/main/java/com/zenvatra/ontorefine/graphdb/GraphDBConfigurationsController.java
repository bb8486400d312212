/*
 * Exposes the GraphDB connection configurations over REST under configurations/graphdb, reading
 * them from and writing them through the injected configurations service.
 */
package com.zenvatra.ontorefine.graphdb;

import com.zenvatra.ontorefine.graphdb.model.GraphDbConfigurations;
import com.zenvatra.ontorefine.graphdb.service.MutableGraphDbConfigurationsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("configurations/graphdb")
class GraphDBConfigurationsController {

    private final MutableGraphDbConfigurationsService configurationsService;

    @Autowired
    GraphDBConfigurationsController(MutableGraphDbConfigurationsService configurationsService) {
        this.configurationsService = configurationsService;
    }

    /**
     * Returns the service's current configurations serialized as JSON with status 200.
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GraphDbConfigurations> getConfigurations() {
        return new ResponseEntity<>(configurationsService.getConfigurations(), HttpStatus.OK);
    }

    /**
     * Accepts a JSON body, passes it to the service and answers 202 Accepted with an empty body; a
     * body that Spring cannot read as JSON is rejected before this method runs.
     */
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Object> updateConfigurations(@RequestBody GraphDbConfigurations updatedConfigurations) {
        configurationsService.updateConfigurations(updatedConfigurations);
        return ResponseEntity.accepted().build();
    }
}
