package com.ralrerix.square.sqlengine.executor.etree.value.scalar;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;

/**
 * Implements USER(). The value from its single child is passed through in chunks.
 */
public class ETUserFn extends ETScalarFn
{
    
    /**
     * Constructor
     * @param metadata Column metadata for the result
     * @param children List of child expressions
     * @param argumentColumns Column metadata for arguments
     * @throws ErrorException if something goes wrong
     */
    public ETUserFn(IColumn metadata, List<ETValueExpr> children, List<IColumn> argumentColumns) throws ErrorException
    {
        super(metadata, children, argumentColumns);
        assert 1 == getNumChildren();
        assert metadata.getTypeMetadata().isCharacterType();
    }

    @Override
    public boolean retrieveData(ETDataRequest request) throws ErrorException
    {
        ISqlDataWrapper data = getArgumentData(0, request.getOffset(), request.getMaxSize());
        // No null check is made here; the child's char value is copied as it is.
        request.getData().setChar(data.getChar());
        return hasMoreData(0);
    }
}
