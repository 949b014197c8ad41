// Stand-in for Max's Java API.
package com.cycling74.max;

public class Atom
{
	private final Object value;

	private Atom(Object value) { this.value = value; }
	public static Atom newAtom(String s) { return new Atom(s); }
	public static Atom newAtom(int i) { return new Atom(i); }
	public static Atom newAtom(long l) { return new Atom((int) l); }
	public static Atom newAtom(float f) { return new Atom(f); }
	public boolean isString() { return value instanceof String; }
	public boolean isInt() { return value instanceof Integer; }
	public int getInt() { return (Integer) value; }
	public String getString() { return toString(); }
	public String toString() { return "" + value; }
}
