/*
 * Runs an embedded Jetty server that serves a web application from a directory at context path "/"
 * on PORT, using an in-memory hash session manager. main takes the port, the web root and the
 * cloud directory from the arguments, stores them in the static fields, then calls launchServer.
 * The cloud directory is passed to TDAMessagingFilter before the server starts.
 */
package lv.fenbetix.tda.web;

import java.io.File;
import java.io.IOException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebAppLauncher
{
    private static WebAppContext webAppContext = null;
    private static Server webServer = null;
    private static String webRootDir = null;
    
    public static String CLOUD_DIR = null;
    public static int PORT;
    
    public synchronized static boolean launchServer()
    {
        // After a successful start, later calls return true without reading PORT or the paths
        // again.
        if (webServer != null)
            return true;
        
        ContextHandlerCollection handlers = new ContextHandlerCollection();
        try
        {
            webServer = new Server(PORT);
            // the filter, registered by the web root's web.xml, saves downloads there
            TDAMessagingFilter.setCloudDir(CLOUD_DIR);
            webServer.setHandler(handlers);
            webAppContext = new WebAppContext();
            // The web root is used as an unpacked WAR, so it must contain WEB-INF.
            webAppContext.setWar(webRootDir);
            webAppContext.setContextPath("/");
            handlers.addHandler(webAppContext);
            webAppContext.setSessionHandler(new SessionHandler(new HashSessionManager()));
            
            webServer.start();
            System.out.println("Web App started at port " + PORT);
            System.out.println("CLOUD_DIR = " + CLOUD_DIR);
            return true;
        }
        catch (Throwable e)
        {
            webAppContext = null;
            webServer = null;
            webRootDir = null;
            System.err.println("Web App not started");
            return false;
        }
    }

    public static void main(String[] args) 
    {
        if (args.length<3)
        {
            System.out.println("Usage: java lv.fenbetix.tda.web.WebAppLauncher port web-root-dir-with-WEB-INF cloud-dir-for-files");
            return;
        }
        
        // A non-numeric port throws NumberFormatException out of main.
        PORT = Integer.parseInt(args[0]);
        webRootDir = args[1];
        try
        {
            // If canonicalization fails, CLOUD_DIR stays null and the server is still launched.
            CLOUD_DIR = new File(args[2]).getCanonicalPath().toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        launchServer();
    }
}
