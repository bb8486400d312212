package com.ralrerix.square.cloud.core.passdown;

import com.ralrerix.square.cloud.core.config.mdef.OperationType;

/**
 * Used to determine if a given operation is supported on a given cloud column.
 */
public interface ICLFilterPassdownSupport
{
    /**
     * Determines if a specific cloud column can support a specific operation
     * @param columnOrdinal The ordinal of the column on which you want to know how much support is afforded.
     * @param operation The operation type you want to perform on the given cloud column.
     * @return True if the operation s supported on the given column
     */
    boolean isSupported(int columnOrdinal, OperationType operation);

    /**
     * Treats every operation on every column as supported.
     */
    ICLFilterPassdownSupport SUPPORT_EVERYTHING = new ICLFilterPassdownSupport()
    {
        // Always returning true lets every filter pass down, with no per-column check.
        @Override
        public boolean isSupported(int columnOrdinal, OperationType operation) {
            return true;
        }
    };
}
