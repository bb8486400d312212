package sdk.support;

import java.util.ArrayList;

/** Stand-in (driver SDK): writes one JDBC escape clause in the data source's own SQL. */
public interface IReplacer
{
    /**
     * @param type the kind of escape clause
     * @param parts its parts, escapes inside them already replaced (see EscapeTypes)
     * @return the text that takes the clause's place
     */
    StringBuilder replace(EscapeTypes type, ArrayList<StringBuilder> parts);
}
