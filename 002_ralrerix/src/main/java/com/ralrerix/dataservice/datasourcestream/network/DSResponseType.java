/*
 * Maps the four-character reply tags to types. UNKNOWN has no tag and catches everything else.
 */
package com.ralrerix.dataservice.datasourcestream.network;

public enum DSResponseType {
	BUSY("BUSY"),
	ERROR("EROR"),
	OFFSET("OFFS"),
	OK("OKOK"),
	UNKNOWN(null);
	
	private String text;
	
	private DSResponseType(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * A null or unmatched string, such as "XXXX", gives UNKNOWN and never null.
	 */
	public static DSResponseType fromString(String text) {
		if(text != null) {
			for (DSResponseType type : DSResponseType.values()) {
				if (text.equals(type.text)) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}
}
