/*
 * Keeps a properties file of runtime-managed settings at the configured config path. The
 * constructor creates the file and its parent directories when they are missing, so update can
 * assume the file exists. update reads the whole file, merges the given keys over it and rewrites
 * it with a header comment. Keys that are not passed are kept, and a passed key replaces the older
 * value.
 */
package com.zenvatra.ontorefine.config.persistent;

import com.zenvatra.ontorefine.config.OntoRefineConfigurations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controls access to a file that stores refine persistent configurations that are not supposed to be changed by the
 * user.
 */
@Component
public class PersistentConfigurationsStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(PersistentConfigurationsStore.class);
    private final File propertiesFile;

    @Autowired
    public PersistentConfigurationsStore(OntoRefineConfigurations configurations) {
        propertiesFile = initializeFile(configurations.getConfig().getPath());
    }

    private static File initializeFile(Path configurations) {
        File file = configurations.toFile();
        try {
            FileUtils.createParentDirectories(file);
            // createNewFile returns false for an existing file, which leaves its content as is.
            if (file.createNewFile()) {
                LOGGER.debug("Created persistent configuration properties at: {}", file.getAbsolutePath());
            }
            return file;
        } catch (IOException ioException) {
            throw new PersistentConfigurationsException("Could not initialize persistent properties file", ioException);
        }
    }

    public void update(Map<String, String> toUpdate) {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(propertiesFile)) {
            properties.load(reader);
        } catch (IOException ioException) {
            throw new PersistentConfigurationsException("Cannot load the persistent configurations file", ioException);
        }
        // The load must come before this stream opens, because FileOutputStream truncates the
        // file; in the other order the load would see an empty file and every stored key would be
        // lost.
        try (FileOutputStream fos = new FileOutputStream(propertiesFile)) {
            properties.putAll(toUpdate);
            properties.store(fos, " WARNING: This file is managed runtime by Refine, do not modify manually");
            LOGGER.info("Updated the persistent configuration properties");
        } catch (IOException ioException) {
            throw new PersistentConfigurationsException("Cannot save the persistent configurations", ioException);
        }
    }
}
