/*
 * Runs a Jetty front server on PORT that passes every request through TDAMessagingFilter and
 * proxies it to REDIRECT_URI. It can also start a backend process on demand:
 * ensureServerExecutableRunning starts SERVER_EXECUTABLE if needed and polls REDIRECT_URI with
 * HEAD requests until it answers. Each call refreshes lastAccessMillis, and a watchdog thread
 * sends SIGINT to the process tree once the server has been idle for SERVER_TIMEOUT ms. Changes to
 * process state happen under the class lock, and a shutdown hook interrupts the backend and stops
 * Jetty.
 */
package lv.fenbetix.tda.web;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import lv.fenbetix.tda.util.ProcessInterrupter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class WebProxyLauncher
{
    private static boolean DEBUG = true;
    
    private static Server webServer = null;
    
    
    public static int PORT;
    public static String CLOUD_DIR = null;
    public static String REDIRECT_URI = null;
    public static List<String> SERVER_EXECUTABLE = null;
    /**
     * Idle timeout in milliseconds; a value of zero or less disables both the watchdog and the
     * access stamping.
     */
    public static int SERVER_TIMEOUT = -1;
    /**
     * True means no launch is needed, either because the backend is running or because no
     * executable is configured.
     */
    private static boolean serverExecutableLoaded = true;
    private static Process serverProcess = null;
    
    /**
     * Time of the latest backend use, read by the watchdog; -1 while no idle tracking is active.
     */
    private static long lastAccessMillis = -1L;
    

    /**
     * The backend counts as up on HTTP 200 to HEAD. Any exception, such as a refused connection,
     * yields false.
     */
    private static boolean checkRedirectURI()
    {
        try
        {
          URL u = new URL(REDIRECT_URI);
          HttpURLConnection huc = (HttpURLConnection) u.openConnection();
          // HEAD asks only for status and headers, so a large root page is not downloaded on each
          // poll.
          huc.setRequestMethod("HEAD");
          huc.connect();
          if (DEBUG)
            System.out.println("content-length="+huc.getContentLength());
          if (huc.getResponseCode() == 200)
            return true;
        }
        catch (Throwable t)
        {
        }
        return false;
    }
    
    private static synchronized boolean launchServerExecutableAndWait()
    {
        // Requires SERVER_EXECUTABLE to be non-null; its first element is the program and the rest
        // are its arguments.
        ProcessBuilder pb = new ProcessBuilder(SERVER_EXECUTABLE);
        // Backend stderr is merged into stdout and inherited, so its output appears on this
        // process's console.
        pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT);
        try
        {
            serverProcess = pb.start();
        }
        catch (IOException e1)
        {
            return false;
        }
        long ms = System.currentTimeMillis();

        if (DEBUG)
        {
            System.out.println("launched server process:");
            for (int i=0;i<SERVER_EXECUTABLE.size(); i++)
                System.out.print(SERVER_EXECUTABLE.get(i)+" ");
            System.out.println();
        }

        // wait for the cloud server to launch
        for (int i=0; i<100; i++)
        {
            try
            {
                // Up to 100 polls 100 ms apart, so the backend has about 10 s, plus the time of
                // each check, to answer with 200.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }            
            if (checkRedirectURI()==true)
            {
                // The watchdog is started only with a positive timeout, one thread per successful
                // launch.
                if (SERVER_TIMEOUT > 0)
                {
                    // Stamping now keeps the new watchdog from firing at once.
                    lastAccessMillis = System.currentTimeMillis();
                    (new Thread(new Runnable()
                    {
                        public void run()
                        {
                            while (true)
                            {
                                try
                                {
                                    Thread.sleep(100);
                                }
                                catch (InterruptedException e)
                                {
                                }
                                
                                // Example: with SERVER_TIMEOUT 60000 and the last access at t,
                                // SIGINT is sent at the first 100 ms tick at or after t+60000. The
                                // timestamp is read without the lock.
                                if (System.currentTimeMillis()-lastAccessMillis>=SERVER_TIMEOUT)
                                {
                                    // Holding the class lock makes concurrent
                                    // ensureServerExecutableRunning calls wait until shutdown
                                    // finishes and then see serverExecutableLoaded false.
                                    synchronized (WebProxyLauncher.class)
                                    {
                                        if (DEBUG)
                                            System.out.println("sending SIGINT");

                                        ProcessInterrupter.SIGINTRecursively(serverProcess);
                                        
                                        try
                                        {
                                            // waitFor blocks while the lock is held, so every
                                            // synchronized method of this class waits until the
                                            // backend exits.
                                            serverProcess.waitFor();
                                        }
                                        catch (InterruptedException e)
                                        {
                                        }
                                        
                                        serverProcess.destroy();
                                        serverProcess = null;
                                            
                                        if (DEBUG)
                                            System.out.println("fully terminated");
                                        
                                        // The next ensureServerExecutableRunning call will launch
                                        // the backend again and start a new watchdog.
                                        serverExecutableLoaded = false;
                                        lastAccessMillis = -1L;
                                    }
                                    
                                    return;
                                }
                            }
                        }
                    })).start();                    
                }
                
                if (DEBUG)
                    System.out.println("initialized in "+(System.currentTimeMillis()-ms)+" ms");                
                serverExecutableLoaded = true;
                return true;
            }
        }
        
        // If the backend never answered, it is killed and serverExecutableLoaded keeps its
        // previous value.
        serverProcess.destroy();
        serverProcess = null;
        return false; // timeout
    }
    
    public static synchronized boolean ensureServerExecutableRunning()
    {
        // Fast path: the backend is already running, so only the idle timer is refreshed.
        if (serverExecutableLoaded)
        {
            if (SERVER_TIMEOUT > 0)
                lastAccessMillis = System.currentTimeMillis();
            
            return true;
        }
        
        // Runs while holding the class lock (the callee re-enters it), so other callers block for
        // up to the roughly 10 s startup wait.
        if (launchServerExecutableAndWait()==true)
        {
            if (SERVER_TIMEOUT > 0)
                lastAccessMillis = System.currentTimeMillis();
            return true;
        }
        else
            return false;
    }
    
    private static synchronized boolean launchServer()
    {
        if (webServer!=null)
        {
            return true;
        }
        
        // With no executable configured, the backend counts as always loaded and
        // ensureServerExecutableRunning just returns true.
        serverExecutableLoaded = SERVER_EXECUTABLE==null;
        if (SERVER_TIMEOUT > 0)
            lastAccessMillis = System.currentTimeMillis();

        try
        {
            webServer = new Server(PORT);
            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
            context.setContextPath("/");
            
            // Both filter settings are static and must be set before the server starts handling
            // requests.
            TDAMessagingFilter.setCloudDir(CLOUD_DIR);
            TDAMessagingFilter.setTargetOrigin(REDIRECT_URI);
            // The filter runs on direct requests only, not on forwards or includes, ahead of the
            // proxy servlet.
            context.addFilter(TDAMessagingFilter.class,"/*", EnumSet.of(DispatcherType.REQUEST));
            
            context.addServlet(new ServletHolder(new TDAProxyServlet(REDIRECT_URI)), "/*");
            
            HashSessionManager sm = new HashSessionManager();
            // Putting the port in the cookie name keeps sessions of several proxies on one host
            // apart.
            sm.setSessionCookie("TDA_WEB_PROXY_JSESSIONID_"+PORT);
            context.setSessionHandler(new SessionHandler(sm));
            
            webServer.setHandler(context);
            
            // deletes the session's download file when the session ends
            context.getSessionHandler().addEventListener(new HttpSessionListener()
            {
                @Override
                public void sessionCreated(HttpSessionEvent se)
                {
                    HttpSession session = se.getSession();
                    if (DEBUG)
                        System.out.println("Session created "+session.getId());
                }
                
                @Override
                public void sessionDestroyed(HttpSessionEvent se)
                {
                    HttpSession session = se.getSession();
                    if (DEBUG)
                        System.out.println("Session destroyed "+session.getId());
                    
                    // Deletes the session's download file from CLOUD_DIR when the session ends;
                    // the filter keeps its name under fileNameDownloading, then fileNameDownloaded.
                    String fileName = (String)session.getAttribute("fileNameDownloaded");
                    if (fileName==null)
                        fileName = (String)session.getAttribute("fileNameDownloading");
                    if (fileName!=null)
                    {
                        // cloudFile can return null, so the result is checked before use.
                        File f = TDAMessagingFilter.cloudFile(fileName);
                        if (f!=null && f.exists())
                        {
                            if (DEBUG)
                                System.out.println("Deleting proxy file "+fileName);
                            
                            // If the file cannot be deleted now, deletion is left until JVM exit.
                            if (!(f.delete()))
                                f.deleteOnExit();
                        }
                    }
                }
            });
            
            webServer.start();
            System.out.println("Web App started at port " + PORT);
            System.out.println("CLOUD_DIR = " + CLOUD_DIR);
            return true;
        }
        catch (Throwable e)
        {
            // Clearing the field lets a later launchServer call try again.
            webServer = null;
            System.err.println("Web App not started. "+e);
            return false;
        }
    }

    
    public static void main(String[] args)
    {
        if (args.length<3)
        {
            System.out.println("Usage: java "+WebProxyLauncher.class.getName()+" port cloud-dir-for-files redirect-uri [server-executable-unload-timeout server-executable-to-launch...]");
            return;
        }
        
        PORT = Integer.parseInt(args[0]);
        try
        {
            CLOUD_DIR = new File(args[1]).getCanonicalPath().toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        REDIRECT_URI = args[2];
        
        // Needs both a timeout and at least one command word; with exactly four arguments the
        // fourth one is ignored and no backend is managed.
        if (args.length>=5)
        {
            try
            {
                // A non-numeric timeout leaves -1, so the executable is still managed but never
                // stopped for idleness.
                SERVER_TIMEOUT = Integer.parseInt(args[3]);
            }
            catch (Throwable t)
            {
            }
            
            SERVER_EXECUTABLE = new LinkedList<String>();
            for (int i=4; i<args.length; i++)
            {
                SERVER_EXECUTABLE.add(args[i]);
            }
        }
        
        // On JVM exit, the backend tree is sent SIGINT without waiting for it to exit, and then
        // Jetty is stopped outside the lock.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                synchronized (WebProxyLauncher.class)
                {
                    if (serverProcess!=null)
                    {
                        ProcessInterrupter.SIGINTRecursively(serverProcess);
                    }
                    serverProcess = null;
                }
                
                if (webServer!=null)
                {
                    try
                    {
                        webServer.stop();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        launchServer();
    }
}
