/*
 * Measures wall-clock milliseconds; stop prints the elapsed time after the label and restarts
 * timing.
 */
package com.ralrerix.database.Jdbc;

public class Stopwatch {
	private long now;
	public void start(){
		now=System.currentTimeMillis();
	}
	public void stop(String verbose){
		long delta=System.currentTimeMillis()-now;
		System.out.println(verbose+delta+"ms");
		now=System.currentTimeMillis();
	}
	
}
