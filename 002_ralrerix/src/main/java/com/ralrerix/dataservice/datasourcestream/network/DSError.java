/*
 * Error codes that a server sends after an ERROR tag, each paired with a readable description.
 */
package com.ralrerix.dataservice.datasourcestream.network;

public enum DSError {

	UNKNOWN_ERROR(0, "Unknown command"),
	UNRECOGNIZED_COMMAND_ERROR(1, "Unrecognized command"),
	CHECKSUM_MISMATCH_ERROR(2, "Checksum mismatch"),
	UNEXPECTED_ERROR(3, "Unexpected command"),
	TABLE_ROLLBACKED_ERROR(4, "Table has been rollbacked");
	
	private int code;
	private String desc;
	
	private DSError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Linear search over the constants; a code with no match, for example 7, yields null rather
	 * than UNKNOWN_ERROR.
	 */
	public static DSError fromInt(int code) {
		for(DSError cmdCode : DSError.values()) {
			if(cmdCode.code == code)
				return cmdCode;
		}
		return null;
	}
}
