package lv.fenbetix.tda.adapters.engine.web;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ResourceHandler;

/**
 * Plain stand-in for the environment engine's web adapter (part of a host program that is not
 * here): launchServer serves the given web directory as static files on the port named by the
 * system property tda.web.port (default 8080), with no engine behind it.
 */
public class EngineAdapter
{
    public static void launchServer(String webDirectory)
    {
        int port = Integer.getInteger("tda.web.port", 8080);
        try
        {
            Server server = new Server(port);
            ResourceHandler files = new ResourceHandler();
            files.setResourceBase(webDirectory);
            server.setHandler(files);
            server.start();
            System.out.println("engine web adapter (stand-in) serving " + webDirectory + " at port " + port
                    + "; adapterForEnvironmentEngine=" + System.getProperty("adapterForEnvironmentEngine")
                    + ", repositoryAdapterForNewProjects=" + System.getProperty("repositoryAdapterForNewProjects"));
        }
        catch (Exception e)
        {
            System.err.println("engine web adapter (stand-in) not started: " + e);
        }
    }
}
