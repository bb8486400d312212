/*
 * Makes Identifier read-only after it is built: the constructors delegate to Identifier, and the
 * overridden setters and assign all throw InvalidOperationException. Instances can therefore serve
 * as stable keys, as in CLPrimaryKey's multimap.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.ralrerix.square.dsi.exceptions.InvalidOperationException;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;

public class CLIdentifier extends Identifier
{
    public CLIdentifier()
    {
        super();
    }

    public CLIdentifier(String catalog, String schema, String name)
    {
        super(catalog, schema, name);
    }

    /**
     * Since assign throws, this constructor is the only way shown to take another identifier's
     * values.
     */
    public CLIdentifier(Identifier srcId)
    {
        super(srcId);
    }


    @Override
    public void setCatalog(String catalog)
    {
        throw new InvalidOperationException();
    }

    @Override
    public void setName (String name)
    {
        throw new InvalidOperationException();
    }

    @Override
    public void setSchema (String schema)
    {
        throw new InvalidOperationException();
    }

    @Override
    public void assign(Identifier srcId)
    {
        throw new InvalidOperationException();
    }
}
