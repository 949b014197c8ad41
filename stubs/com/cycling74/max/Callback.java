// Stand-in for Max's Java API.
package com.cycling74.max;

public class Callback implements Executable
{
	private final Executable call;

	public Callback(Object object, String method) { call = () -> MaxRunner.send((MaxObject) object, method); }
	public void execute() { call.execute(); }
}
