package sdk.sqlengine.dsiext.dataengine;

import java.util.Objects;

/** Stand-in (driver SDK): the catalog, schema and name of a table or procedure. */
public class Identifier
{
    private String m_catalog;
    private String m_schema;
    private String m_name;

    public Identifier()
    {
    }

    public Identifier(String catalog, String schema, String name)
    {
        m_catalog = catalog;
        m_schema = schema;
        m_name = name;
    }

    public Identifier(Identifier other)
    {
        this(other.m_catalog, other.m_schema, other.m_name);
    }

    public String getCatalog()
    {
        return m_catalog;
    }

    public String getSchema()
    {
        return m_schema;
    }

    public String getName()
    {
        return m_name;
    }

    public void setCatalog(String catalog)
    {
        m_catalog = catalog;
    }

    public void setSchema(String schema)
    {
        m_schema = schema;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public void assign(Identifier other)
    {
        m_catalog = other.m_catalog;
        m_schema = other.m_schema;
        m_name = other.m_name;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Identifier && Objects.equals(m_catalog, ((Identifier) other).m_catalog)
            && Objects.equals(m_schema, ((Identifier) other).m_schema) && Objects.equals(m_name, ((Identifier) other).m_name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_catalog, m_schema, m_name);
    }

    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {m_catalog, m_schema})
        {
            if (null != part && !part.isEmpty())
            {
                text.append(part).append('.');
            }
        }
        return text.append(m_name).toString();
    }
}
