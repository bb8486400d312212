package com.zenvatra.ontorefine.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenvatra.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop launcher's settings: what the dialog saves is read back by the next start, and the
 * port, kept out of the dialog's table, survives the save.
 */
class SettingsTest {

    @Test
    void savedSettingsAreReadBackAndKeepThePort(@TempDir Path dir) throws Exception {
        // the file the server's persistent store creates at its first start
        System.setProperty("ontorefine.config.path", Files.createFile(dir.resolve("ontorefine.properties")).toString());
        new Settings(() -> { }).setPort(7444);
        assertEquals(7444, Config.getPort());

        // the dialog: table filled from the preferences, a property set, saved
        OntoRefineLauncherPreferences preferences = new OntoRefineLauncherPreferences(null, "");
        PropertyValues table = new PropertyValues();
        table.setFromPreferences(preferences);
        assertFalse(table.getObservableList().stream().anyMatch(pv -> pv.getProperty().equals("server.port")));
        table.setPropertyValue("graphdb.repository", "desktop");
        table.setToPreferences(preferences);
        // a child node: the flush that recurses into it keeps the keys of both nodes
        preferences.node("child").put("child.key", "child");
        preferences.put("root.key", "root");
        preferences.flush();

        // the next start
        System.clearProperty("server.port");
        Settings next = new Settings(() -> { });
        next.applyProperties();
        assertEquals("desktop", System.getProperty("graphdb.repository"));
        assertEquals("child", System.getProperty("child.key"));
        assertEquals("root", System.getProperty("root.key"));
        assertEquals(7444, next.getPort());
    }
}
