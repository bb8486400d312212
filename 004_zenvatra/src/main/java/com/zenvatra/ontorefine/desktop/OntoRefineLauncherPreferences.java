package com.zenvatra.ontorefine.desktop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link java.util.prefs.Preferences} implementation based on a simple
 * properties file in order to have a simple backing store for the preferences.
 * <p>
 * Nothing is written if the properties file does not exist.
 *
 */
public class OntoRefineLauncherPreferences extends AbstractPreferences {

    /**
     * Every node shares one properties file from OntoRefinePreferencesFactory; keys are stored
     * flat, with no node path prefix, so a node shares its root's map and any node's flush writes
     * all of them.
     */
    private static final Logger LOG = LoggerFactory.getLogger(OntoRefineLauncherPreferences.class);

    private final Map<String, String> prefs;
    private final Map<String, OntoRefineLauncherPreferences> children = new HashMap<String, OntoRefineLauncherPreferences>();

    /**
     * Once set, sync loads nothing and flush writes the file without this node's keys.
     */
    boolean removed = false;

    /**
     * Construct a new instance.
     *
     * @param parent the parent preferences
     * @param name   this name
     */
    public OntoRefineLauncherPreferences(OntoRefineLauncherPreferences parent, String name) {
        super(parent, name);
        prefs = parent == null ? new HashMap<String, String>() : parent.prefs;

        try {
            // Loads existing values at construction; a read failure is only logged, so the node
            // starts empty.
            sync();
        } catch (BackingStoreException e) {
            LOG.error("Cannot load prefernces file!", e);
        }
    }

    @Override
    protected void putSpi(String key, String value) {
        // Each put writes the whole file at once; a failed write is logged, and the value stays in
        // memory.
        prefs.put(key, value);

        try {
            flush();
        } catch (BackingStoreException bse) {
            LOG.error("Unable to store {} value.", key, bse);
        }
    }

    @Override
    protected String getSpi(String key) {
        return prefs.get(key);
    }

    @Override
    protected void removeSpi(String key) {
        prefs.remove(key);
        try {
            flush();
        } catch (BackingStoreException bse) {
            LOG.error("Unable to remove {} value.", key, bse);
        }
    }

    @Override
    protected void removeNodeSpi() throws BackingStoreException {
        // Flushing with removed set writes the file with no properties, so this node's keys are
        // gone from disk.
        removed = true;
        flush();
    }

    @Override
    protected String[] keysSpi() {
        return prefs.keySet().toArray(new String[0]);
    }

    @Override
    protected String[] childrenNamesSpi() {
        return children.keySet().toArray(new String[0]);
    }

    @Override
    protected AbstractPreferences childSpi(String name) {
        OntoRefineLauncherPreferences child = children.get(name);
        // A removed child is replaced with a fresh node, which loads the file again in its
        // constructor.
        if (child == null || child.isRemoved()) {
            child = new OntoRefineLauncherPreferences(this, name);
            children.put(name, child);
        }
        return child;
    }

    @Override
    protected void syncSpi() throws BackingStoreException {
        if (isRemoved())
            return;

        final File file = OntoRefinePreferencesFactory.getPreferencesFile();
        // With no file there is nothing to load, so the in-memory values stay as they are.
        if (!file.exists())
            return;

        // Locks on the shared File instance from getPreferencesFile, so sync and flush on any node
        // don't interleave in this JVM.
        synchronized (file) {
            Properties p = new Properties();
            try {
                try (FileInputStream in = new FileInputStream(file)) {
                    p.load(in);
                }

                // Loaded keys are merged over the map; keys absent from the file are kept, not
                // dropped.
                for (Enumeration<?> pnen = p.propertyNames(); pnen.hasMoreElements();) {
                    String propKey = (String) pnen.nextElement();
                    prefs.put(propKey, p.getProperty(propKey));
                }
            } catch (final IOException e) {
                throw new BackingStoreException(e);
            }
        }
    }

    @Override
    protected void flushSpi() throws BackingStoreException {
        final File file = OntoRefinePreferencesFactory.getPreferencesFile();
        synchronized (file) {
            Properties p = new Properties();
            try {
                // Nothing is written when the file is missing, so the file must already exist for
                // preferences to persist.
                if (file.exists()) {
                    try (FileInputStream in = new FileInputStream(file)) {
                        p.load(in);
                    }

                    // Every key in the file is dropped first, so the file ends up holding only
                    // the nodes' current map.
                    List<String> toRemove = new ArrayList<String>();

                    // Make a list of all properties currently in the file
                    for (Enumeration<?> pnen = p.propertyNames(); pnen.hasMoreElements();) {
                        String propKey = (String) pnen.nextElement();
                        toRemove.add(propKey);
                    }

                    // Remove them now that the enumeration is done with
                    for (String propKey : toRemove) {
                        p.remove(propKey);
                    }
                    // Now add all the current preferences of this node
                    if (!removed) {
                        for (String key : prefs.keySet()) {
                            p.setProperty(key, prefs.get(key));
                        }

                    }

                    try (FileOutputStream out = new FileOutputStream(file)) {
                        p.store(out, "FilePreferences");
                    }
                }
            } catch (IOException ioe) {
                throw new BackingStoreException(ioe);
            }
        }
    }
}
