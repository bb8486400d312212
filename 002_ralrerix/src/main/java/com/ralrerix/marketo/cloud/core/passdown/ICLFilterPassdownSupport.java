/*
 * Decides for a column number and mdef operation type whether a filter can be passed down;
 * SUPPORT_EVERYTHING accepts every pair.
 */
package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.cloud.core.config.mdef.OperationType;

public interface ICLFilterPassdownSupport {

    boolean isSupported(int column, OperationType operation);

    ICLFilterPassdownSupport SUPPORT_EVERYTHING = new ICLFilterPassdownSupport() {

        @Override
        public boolean isSupported(int column, OperationType operation) {
            // Ignores both arguments.
            return true;
        }
    };
}
