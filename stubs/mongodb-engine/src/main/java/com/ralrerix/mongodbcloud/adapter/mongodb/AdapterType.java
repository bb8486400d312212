// Stand-in for the MongoDB engine bridge: the adapter types the engine knows (stubs/mongodb-engine).
package com.ralrerix.mongodbcloud.adapter.mongodb;

public enum AdapterType {
	MONGODB("MongoDB");

	private final String name;

	AdapterType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
