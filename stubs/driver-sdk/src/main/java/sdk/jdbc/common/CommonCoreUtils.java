package sdk.jdbc.common;

import java.util.Arrays;
import java.util.Properties;

import sdk.dsi.core.utilities.ConnSettingRequestMap;
import sdk.support.ILogger;
import sdk.support.LogUtilities;

/** Stand-in (driver SDK): the JDBC layer's URL sub-name parsing and connection logging. */
public class CommonCoreUtils
{
    /**
     * Parses the part of a URL after "jdbc:&lt;sub-protocol&gt;:", in the form
     * "//[host[:port]][;key=value]...", into the given properties: the host and port as "Host" and
     * "Port", each pair under its key. Values from the URL win over the ones already given.
     * Returns false when the sub-name is not in that form.
     */
    public static boolean parseSubName(String subName, Properties props)
    {
        if (null == subName || !subName.startsWith("//"))
        {
            return false;
        }
        String[] segments = subName.substring(2).split(";");
        for (int i = 0; i < segments.length; i++)
        {
            String segment = segments[i].trim();
            int eq = segment.indexOf('=');
            if (0 < eq)
            {
                props.setProperty(segment.substring(0, eq).trim(), segment.substring(eq + 1).trim());
            }
            else if (0 == i && !segment.isEmpty())
            {
                int colon = segment.lastIndexOf(':');
                props.setProperty("Host", colon < 0 ? segment : segment.substring(0, colon));
                if (0 <= colon)
                {
                    props.setProperty("Port", segment.substring(colon + 1));
                }
            }
            else if (!segment.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    /** Logs the driver version and the names (not the values) of the settings a connection starts with. */
    public static void logConnectionFunctionEntrance(ILogger log, Object settings, Object... version)
    {
        LogUtilities.logFunctionEntrance(log);
        StringBuilder names = new StringBuilder();
        if (settings instanceof ConnSettingRequestMap)
        {
            ((ConnSettingRequestMap) settings).getKeysIterator().forEachRemaining(k -> names.append(k).append(' '));
        }
        LogUtilities.logInfo("Driver version " + Arrays.toString(version) + ", settings: " + names, log);
    }
}
