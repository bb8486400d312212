package com.ralrerix.postgresqlutil;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Failure inside the util layer (network, encodings, resources). The message comes from the util
 * bundle by number, with its arguments applied.
 */
public class UtilException extends Exception {

    private final int id;

    public UtilException(int id, String[] args) {
        super(format(id, args));
        this.id = id;
    }

    public UtilException(int id) {
        this(id, null);
    }

    public int getId() {
        return id;
    }

    static String format(int id, String[] args) {
        String text;
        try {
            text = ResourceBundle.getBundle("com.ralrerix.postgresqlutil.UtilLocal").getString(Integer.toString(id));
        } catch (MissingResourceException e) {
            text = "Util error " + id;
        }
        return args == null ? text : MessageFormat.format(text, (Object[]) args);
    }
}
