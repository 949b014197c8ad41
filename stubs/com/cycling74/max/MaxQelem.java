// Stand-in for Max's Java API.
package com.cycling74.max;

public class MaxQelem
{
	private Executable fn;

	public MaxQelem(Executable fn) { this.fn = fn; }
	/**
	 * Each set runs fn once, while Max's qelem merges repeated sets.
	 */
	public void set() { MaxSystem.scheduleDelay(() -> fn.execute(), 0); }
	public void release() { fn = () -> {}; }
}
