// Stand-in for Max's Java API.
package com.cycling74.max;

import java.util.concurrent.*;

public class MaxSystem
{
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	public static void scheduleDelay(Executable fn, double ms)
	{
		// Fractional delays are truncated to whole milliseconds here, unlike Max's scheduler.
		scheduler.schedule(fn::execute, (long) ms, TimeUnit.MILLISECONDS);
	}
}
