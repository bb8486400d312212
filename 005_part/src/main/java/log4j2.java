/*
 * Exposes each entry of a message bundle, keyed by log4j2-style property names, as a pair of
 * static accessors. The plain accessor formats the entry at once, and its underscore-prefixed twin
 * wraps the key for later formatting. All accessors go through one shared holder tied to this
 * class, so they read the same bundle and need no setup call first. Each key string is written
 * twice per pair, so renaming an entry means editing both methods and the bundle.
 */
import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;

public class log4j2 {
    /**
     * Resolved once, when the class is initialized, from this class itself, so the bundle is found
     * relative to this class's name and package. Moving or renaming the class changes which
     * resource is read. Every accessor below shares it.
     */
    private static final ResourceBundleHolder holder = ResourceBundleHolder.get(log4j2.class);

    /**
     * Formats the entry right away with no arguments, so the text reflects the locale in effect at
     * call time. The underscore-prefixed twin below defers that lookup instead.
     */
    public static String appender_console_type() {
        return holder.format("appender.console.type");
    }

    /**
     * Builds a new Localizable on every call, holding only the holder and the key. No text is
     * produced until it is rendered, so it can be stored and shown later, even in another locale.
     */
    public static Localizable _appender_console_type() {
        return new Localizable(holder, "appender.console.type");
    }

    /**
     * Method names replace each dot in the key with an underscore, so "logger.butterfly.name"
     * becomes logger_butterfly_name.
     */
    public static String logger_butterfly_name() {
        return holder.format("logger.butterfly.name");
    }

    public static Localizable _logger_butterfly_name() {
        return new Localizable(holder, "logger.butterfly.name");
    }

    public static String rootLogger_appenderRef_stdout_ref() {
        return holder.format("rootLogger.appenderRef.stdout.ref");
    }

    public static Localizable _rootLogger_appenderRef_stdout_ref() {
        return new Localizable(holder, "rootLogger.appenderRef.stdout.ref");
    }

    public static String logger_butterfly_level() {
        return holder.format("logger.butterfly.level");
    }

    public static Localizable _logger_butterfly_level() {
        return new Localizable(holder, "logger.butterfly.level");
    }

    public static String logger_velocity_level() {
        return holder.format("logger.velocity.level");
    }

    public static Localizable _logger_velocity_level() {
        return new Localizable(holder, "logger.velocity.level");
    }

    public static String logger_FileProjectManager_name() {
        return holder.format("logger.FileProjectManager.name");
    }

    public static Localizable _logger_FileProjectManager_name() {
        return new Localizable(holder, "logger.FileProjectManager.name");
    }

    public static String logger_refine_level() {
        return holder.format("logger.refine.level");
    }

    public static Localizable _logger_refine_level() {
        return new Localizable(holder, "logger.refine.level");
    }

    /**
     * A key with no dots, such as "appenders", maps to a method of the same name.
     */
    public static String appenders() {
        return holder.format("appenders");
    }

    public static Localizable _appenders() {
        return new Localizable(holder, "appenders");
    }

    public static String logger_FileProjectManager_level() {
        return holder.format("logger.FileProjectManager.level");
    }

    public static Localizable _logger_FileProjectManager_level() {
        return new Localizable(holder, "logger.FileProjectManager.level");
    }

    /**
     * This key already contains underscores, so swapping the name's underscores back to dots would
     * give "logger.org.apache.http.impl.name", which is wrong. The literal string is the only
     * reliable record of the key.
     */
    public static String logger_org_apache_http_impl_name() {
        return holder.format("logger.org_apache_http_impl.name");
    }

    public static Localizable _logger_org_apache_http_impl_name() {
        return new Localizable(holder, "logger.org_apache_http_impl.name");
    }

    public static String logger_org_apache_http_client_name() {
        return holder.format("logger.org_apache_http_client.name");
    }

    public static Localizable _logger_org_apache_http_client_name() {
        return new Localizable(holder, "logger.org_apache_http_client.name");
    }

    public static String logger_org_apache_http_client_level() {
        return holder.format("logger.org_apache_http_client.level");
    }

    public static Localizable _logger_org_apache_http_client_level() {
        return new Localizable(holder, "logger.org_apache_http_client.level");
    }

    public static String logger_org_eclipse_jetty_level() {
        return holder.format("logger.org_eclipse_jetty.level");
    }

    public static Localizable _logger_org_eclipse_jetty_level() {
        return new Localizable(holder, "logger.org_eclipse_jetty.level");
    }

    public static String logger_velocity_name() {
        return holder.format("logger.velocity.name");
    }

    public static Localizable _logger_velocity_name() {
        return new Localizable(holder, "logger.velocity.name");
    }

    /**
     * Like "appenders", the single-segment key "packages" gives the method its name directly.
     */
    public static String packages() {
        return holder.format("packages");
    }

    public static Localizable _packages() {
        return new Localizable(holder, "packages");
    }

    public static String logger_refine_name() {
        return holder.format("logger.refine.name");
    }

    public static Localizable _logger_refine_name() {
        return new Localizable(holder, "logger.refine.name");
    }

    /**
     * Mixed-case segments such as appenderRefs keep their casing, because the key is copied into
     * the name character for character.
     */
    public static String rootLogger_appenderRefs() {
        return holder.format("rootLogger.appenderRefs");
    }

    public static Localizable _rootLogger_appenderRefs() {
        return new Localizable(holder, "rootLogger.appenderRefs");
    }

    public static String logger_org_apache_http_impl_level() {
        return holder.format("logger.org_apache_http_impl.level");
    }

    public static Localizable _logger_org_apache_http_impl_level() {
        return new Localizable(holder, "logger.org_apache_http_impl.level");
    }

    public static String logger_org_eclipse_log_level() {
        return holder.format("logger.org_eclipse_log.level");
    }

    public static Localizable _logger_org_eclipse_log_level() {
        return new Localizable(holder, "logger.org_eclipse_log.level");
    }

    /**
     * Both methods of a pair must use the same key string. A typo in one would make the String
     * form and the Localizable form read different entries.
     */
    public static String rootLogger_level() {
        return holder.format("rootLogger.level");
    }

    public static Localizable _rootLogger_level() {
        return new Localizable(holder, "rootLogger.level");
    }

    public static String logger_org_eclipse_jetty_name() {
        return holder.format("logger.org_eclipse_jetty.name");
    }

    public static Localizable _logger_org_eclipse_jetty_name() {
        return new Localizable(holder, "logger.org_eclipse_jetty.name");
    }

    /**
     * The bare key "name" yields the short names name() and _name(). Both are static, so they are
     * called on the class, as with every other accessor here.
     */
    public static String name() {
        return holder.format("name");
    }

    public static Localizable _name() {
        return new Localizable(holder, "name");
    }

    public static String logger_org_apache_http_headers_level() {
        return holder.format("logger.org_apache_http_headers.level");
    }

    public static Localizable _logger_org_apache_http_headers_level() {
        return new Localizable(holder, "logger.org_apache_http_headers.level");
    }

    public static String appender_console_name() {
        return holder.format("appender.console.name");
    }

    public static Localizable _appender_console_name() {
        return new Localizable(holder, "appender.console.name");
    }

    public static String appender_console_layout_type() {
        return holder.format("appender.console.layout.type");
    }

    public static Localizable _appender_console_layout_type() {
        return new Localizable(holder, "appender.console.layout.type");
    }

    /**
     * "status" is another single-segment key and follows the same pattern as "appenders" and
     * "packages".
     */
    public static String status() {
        return holder.format("status");
    }

    public static Localizable _status() {
        return new Localizable(holder, "status");
    }

    public static String logger_org_eclipse_log_name() {
        return holder.format("logger.org_eclipse_log.name");
    }

    public static Localizable _logger_org_eclipse_log_name() {
        return new Localizable(holder, "logger.org_eclipse_log.name");
    }

    /**
     * As with the other org_apache_http keys, the underscores inside "org_apache_http_headers"
     * belong to the key itself. Only the dots around it became underscores in the method name.
     */
    public static String logger_org_apache_http_headers_name() {
        return holder.format("logger.org_apache_http_headers.name");
    }

    public static Localizable _logger_org_apache_http_headers_name() {
        return new Localizable(holder, "logger.org_apache_http_headers.name");
    }

}
