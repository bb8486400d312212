/*
 * Command tags whose names are written first by every command's send.
 */
package com.ralrerix.dataservice.datasourcestream.network;

public enum DSCommandType {
	META("META"),
	DATA("DATA"),
	DROP("DROP");
	
	private String name;
	
	private DSCommandType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
