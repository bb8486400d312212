package com.ralrerix.concur.cloud.core.passdown;

import com.ralrerix.concur.cloud.core.config.mdef.OperationType;

public interface ICLFilterPassdownSupport {

	/**
	 * Instance that reports every operation on every column as supported.
	 */
	public static final ICLFilterPassdownSupport SUPPORT_EVERYTHING = new ICLFilterPassdownSupport() {

		@Override
		public boolean isSupported(int in_columnIndex, OperationType in_operation) {
			return true;
		}
	};

	boolean isSupported(int in_columnIndex, OperationType in_operation);
}
