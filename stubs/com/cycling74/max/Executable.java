// Stand-in for Max's Java API.
package com.cycling74.max;

public interface Executable
{
	void execute();
}
