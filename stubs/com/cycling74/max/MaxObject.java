// Stand-in for Max's Java API.
package com.cycling74.max;

import java.util.*;

public class MaxObject
{
	final Map<String, String> setters = new HashMap<>();
	private int outlets;

	public void declareInlets(int[] types) {}
	public void declareOutlets(int[] types) { outlets = types.length; }
	public void declareAttribute(String name, String getter, String setter) { setters.put(name, setter); }
	public void setInletAssist(String[] texts) {}
	public void setOutletAssist(String[] texts) {}
	public int getInfoIdx() { return outlets; }
	public void outlet(int i, String s) { outlet(i, new Atom[] { Atom.newAtom(s) }); }
	public void outlet(int i, String s, int v) { outlet(i, new Atom[] { Atom.newAtom(s), Atom.newAtom(v) }); }
	public void outletHigh(int i, Atom[] atoms) { outlet(i, atoms); }
	public static void error(String message) { System.err.println(message); }
	public void notifyDeleted() {}

	/**
	 * Prints "outlet i:" and the atoms as one line on standard out, where Max would send them to
	 * connected objects.
	 */
	public void outlet(int i, Atom[] atoms)
	{
		String line = "outlet " + i + ":";
		for (Atom a : atoms)
			line += " " + a;
		System.out.println(line);
	}
}
