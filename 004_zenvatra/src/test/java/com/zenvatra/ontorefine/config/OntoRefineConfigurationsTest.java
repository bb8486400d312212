package com.zenvatra.ontorefine.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

class OntoRefineConfigurationsTest {

    /** After a restart, settings persisted at runtime win over the configured ones. */
    @Test
    void persistedSettingsAreReadBackAtStart(@TempDir Path data) throws Exception {
        Files.writeString(data.resolve("persistent.properties"), "graphdb.repository=persisted\n");
        StandardEnvironment environment = new StandardEnvironment();
        // Without system properties, values set with -D, such as ontorefine.data from the server
        // test, cannot override this test's sources.
        environment.getPropertySources().remove(StandardEnvironment.SYSTEM_PROPERTIES_PROPERTY_SOURCE_NAME);
        // The config path uses a placeholder on ontorefine.data, so it resolves inside the
        // temporary directory.
        environment.getPropertySources().addLast(new MapPropertySource("application", Map.of(
                "ontorefine.data", data.toString(),
                "ontorefine.config.path", "${ontorefine.data}/persistent.properties",
                "graphdb.repository", "configured")));

        new OntoRefineConfigurations().postProcessEnvironment(environment, null);

        // The configured "configured" loses to the value written in persistent.properties.
        assertEquals("persisted", environment.getProperty("graphdb.repository"));
    }

    /** Without a configured data directory the OS default is put in place, for the placeholders. */
    @Test
    void dataDirectoryDefaultsToTheOsDirectory() {
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().remove(StandardEnvironment.SYSTEM_PROPERTIES_PROPERTY_SOURCE_NAME);

        new OntoRefineConfigurations().postProcessEnvironment(environment, null);

        assertEquals(OntoRefineUserDir.getOsBasedPath(), environment.getProperty("ontorefine.data"));
    }
}
