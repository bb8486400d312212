package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEColumnReference;

/**
 * Maps a column reference to the column number used by AtomicFilter, which requires it to be zero
 * or more.
 */
public interface ICLColumnResolver {
    /**
     * Resolve column reference to column number
     * @param columnReference
     * @return column number
     */
    int resolve(AEColumnReference columnReference);
}
