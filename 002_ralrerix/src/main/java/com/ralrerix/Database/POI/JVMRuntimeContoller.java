/*
 * Offers two static helpers that ask the JVM to collect garbage. The first runs a fixed number of
 * System.gc calls with short pauses between them. The second reads heap settings from the JVM's
 * start-up arguments, keeps collecting while the heap is above the minimum and its free share
 * above the ratio, and then always runs the first. All limits come from public static fields that
 * callers may change.
 */
package com.ralrerix.Database.POI;

import java.lang.management.ManagementFactory;
import java.util.List;

public final class JVMRuntimeContoller
{
	public static class JVMRuntimeContollerConfig
	{
		/**
		 * The defaults are three collection attempts, a 32 MiB minimum heap, a free ratio of 0.2
		 * and a 20 ms pause between attempts.
		 */
		public static int sTryGCMaxTimes = 3;
		public static long sMinHeapSize = 32 * 1024 * 1024;
		public static double sBasicMaxFreeRatio = 0.2;
		public static long sGCGap = 20;
	}
	
	public static void TryCollectUnusedResources()
	{
		for (int i = 0; i < JVMRuntimeContoller.JVMRuntimeContollerConfig.sTryGCMaxTimes; ++i)
		{
			System.gc();
			try
			{
				Thread.sleep(JVMRuntimeContoller.JVMRuntimeContollerConfig.sGCGap);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the remaining attempts.
				break;
			}
		}
	}
	
	public static void EndofCurrentFileProcess()
	{
		long minHeapSize = JVMRuntimeContoller.JVMRuntimeContollerConfig.sMinHeapSize;
		double maxFreeRatio = JVMRuntimeContoller.JVMRuntimeContollerConfig.sBasicMaxFreeRatio;
		try
		{
			java.lang.management.RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
			List<String> args = runtimeMxBean.getInputArguments();		
			int count = 0;
			// The argument scan stops once both settings have been found.
			int needFind = 2;					
			java.lang.String string;
			for (int i = 0; i < args.size(); i++)
			{		
				string = args.get(i);
				if (string.contains("-XX:MaxHeapFreeRatio"))
				{	
					maxFreeRatio = Integer.parseInt(string.substring(string.indexOf("=") + 1));				
					count++;
					if (count == needFind)	break;
					continue;			
				}
				
				if (string.contains("-Xms"))
				{					
					// The number sits between "s" and the final unit letter, so "-Xms512m" gives
					// 512, which is scaled by 1024 * 1024 to bytes because the argument has no k
					// or K.
					minHeapSize = Integer.parseInt(string.substring(string.indexOf("s") + 1, string.length() - 1));
					if (!string.contains("k") && !string.contains("K"))
						minHeapSize *= 1024 * 1024;
					count++;
					if (count == needFind) break;	
				}
			}
			Runtime runTime = Runtime.getRuntime();
			int tryTime = JVMRuntimeContoller.JVMRuntimeContollerConfig.sTryGCMaxTimes;			
			double currentFreeRatio = runTime.freeMemory() / runTime.totalMemory();
			// Collection repeats only while the heap exceeds the minimum, at most sTryGCMaxTimes
			// times, and ends early once the free share is at or below maxFreeRatio.
			while (runTime.totalMemory() > minHeapSize && tryTime-- > 0)
			{
				System.gc();
				if ((double) runTime.freeMemory() / runTime.totalMemory() <= maxFreeRatio)
					break;
				try
				{
					Thread.sleep(JVMRuntimeContoller.JVMRuntimeContollerConfig.sGCGap);
				}
				catch (InterruptedException e)
				{
					break;
				}
			}			
		}
		catch (SecurityException ex)
		{			
			// resources are still collected in finally
		}
		catch (Exception e)
		{			
			// resources are still collected in finally
		}
		finally
		{
			// Runs whether the scan succeeded or threw.
			TryCollectUnusedResources();
		}	
	}
}
