package lv.fenbetix.tda.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends SIGINT to a launched process and to every process it has started, so that a backend that
 * runs its work in child processes stops as a whole.
 */
public class ProcessInterrupter
{
    public static void SIGINTRecursively(Process process)
    {
        // The children are taken before any signal is sent: once the parent exits, they are
        // handed to init and can no longer be found through it.
        List<ProcessHandle> tree = new ArrayList<ProcessHandle>();
        process.descendants().forEach(tree::add);
        tree.add(process.toHandle());
        for (ProcessHandle h : tree)
        {
            try
            {
                // Each kill is waited for, so descendants get SIGINT before the launched process.
                // A failure is only logged and the remaining processes are still signalled.
                new ProcessBuilder("kill", "-INT", Long.toString(h.pid())).inheritIO().start().waitFor();
            }
            catch (IOException | InterruptedException e)
            {
                System.err.println("SIGINT to " + h.pid() + " failed: " + e);
            }
        }
    }
}
