// Stand-in for Max's Java API.
package com.cycling74.max;

public interface DataTypes
{
	int ALL = 0;
}
