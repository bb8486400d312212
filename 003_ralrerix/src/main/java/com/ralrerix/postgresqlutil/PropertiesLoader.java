package com.ralrerix.postgresqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties resource that lies beside the given class.
 */
public class PropertiesLoader {

    private final Class<?> anchor;
    private final String name;

    public PropertiesLoader(Class<?> anchor, String name) {
        this.anchor = anchor;
        this.name = name;
    }

    public Properties load() throws UtilException {
        Properties p = new Properties();
        // try-with-resources accepts a null stream and closes a real one even when loading fails.
        try (InputStream in = anchor.getResourceAsStream(name)) {
            // A relative name resolves in the anchor's package.
            if (in == null)
                throw notLoaded(name);
            p.load(in);
        } catch (IOException e) {
            // A missing resource and a read failure give the same error.
            throw notLoaded(name);
        }
        return p;
    }

    /** The failure of a resource that could not be loaded (1001). */
    protected UtilException notLoaded(String name) {
        // Subclasses override this to throw their own exception type; load uses it for every
        // failure.
        return new UtilException(1001, new String[] {name});
    }
}
