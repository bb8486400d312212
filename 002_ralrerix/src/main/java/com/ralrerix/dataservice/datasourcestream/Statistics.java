/*
 * Keeps running totals of serialized and compressed byte counts.
 */
package com.ralrerix.dataservice.datasourcestream;

class Statistics {

	private long serializedSize;
	private long compressedSize;

	public Statistics(long serializedSize, long compressedSize) {
		this.serializedSize = serializedSize;
		this.compressedSize = compressedSize;
	}
	
	/**
	 * Adds to the totals in place and returns this for chaining, so new Statistics(100,
	 * 40).accumulate(50, 20) holds 150 and 60.
	 */
	public Statistics accumulate(long serializedSize, long compressedSize) {
		this.serializedSize += serializedSize;
		this.compressedSize += compressedSize;
		return this;
	}
	
	/**
	 * The argument is left unchanged, and only this instance's totals grow.
	 */
	public Statistics accumulate(Statistics stat) {
		this.serializedSize += stat.serializedSize;
		this.compressedSize += stat.compressedSize;
		return this;
	}

	public long getSerializedSize() {
		return serializedSize;
	}

	public void setSerializedSize(long serializedSize) {
		this.serializedSize = serializedSize;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public void setCompressedSize(long compressedSize) {
		this.compressedSize = compressedSize;
	}

}
