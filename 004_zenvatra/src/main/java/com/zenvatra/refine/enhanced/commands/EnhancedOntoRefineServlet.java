package com.zenvatra.refine.enhanced.commands;

import com.google.refine.RefineServlet;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The refine servlet, serving the refine web app found in the dist directory (its modules and
 * WEB-INF/butterfly.properties) and keeping its projects in the data directory. After a command of
 * the core module has been served without error, the enhancements of that command run.
 */
public class EnhancedOntoRefineServlet extends RefineServlet {

    /**
     * RefineServlet is Serializable. The enhancements are transient, so they are left out of the
     * serialized form.
     */
    private static final long serialVersionUID = 1L;
    private static final String CORE_COMMAND = "core/";

    private final transient CommandEnhancements enhancements;
    private final String dataDir;
    private final String distDir;

    public EnhancedOntoRefineServlet(CommandEnhancements.EnhancementsLoader<CommandEnhancement> loader, String dataDir,
            String distDir) {
        this.enhancements = new CommandEnhancements(loader);
        this.dataDir = dataDir;
        this.distDir = distDir;
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        ServletContext context = config.getServletContext();
        // Every getRealPath call resolves against distDir, so refine reads its modules and
        // butterfly.properties from the dist directory. All other calls go to the real context.
        ServletContext distContext = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletContext.class}, (proxy, method, args) -> {
                    if ("getRealPath".equals(method.getName())) {
                        return new File(distDir, (String) args[0]).getPath();
                    }
                    return method.invoke(context, args);
                });
        super.init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletConfig.class}, (proxy, method, args) -> {
                    if ("getServletContext".equals(method.getName())) {
                        return distContext;
                    }
                    // The "refine.data" init parameter is always dataDir. Other parameters come
                    // from the real config.
                    if ("getInitParameter".equals(method.getName()) && "refine.data".equals(args[0])) {
                        return dataDir;
                    }
                    return method.invoke(config, args);
                }));
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Enhancements run only after the core servlet has finished, and only for /command/ paths
        // whose status is below 400.
        super.service(request, response);
        if (request.getPathInfo() != null && request.getPathInfo().startsWith("/command/")
                && response.getStatus() < 400) {
            String key = getCommandKey(request);
            if (key.startsWith(CORE_COMMAND)) {
                // For example, "core/delete-project" is looked up as "delete-project". Commands of
                // other modules are ignored.
                enhancements.after(key.substring(CORE_COMMAND.length()), request, response);
            }
        }
    }
}
