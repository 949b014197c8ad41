/*
 * Reads the body of one OSC message after its address: a type-tag string, then one int, float or
 * string argument per tag, kept as Max atoms in tag order.
 */
package nl.arttech.osc;

import com.cycling74.max.Atom;

import java.io.*;
import java.util.Vector;

public class OscMessage
{
	public final String address;
	private final Vector<Atom> args = new Vector<>();

	OscMessage(String address, DataInputStream in) throws IOException
	{
		this.address = address;
		// A comma anywhere in the tag string is skipped, not only the leading one. Any tag other
		// than i, f or s throws, and the whole packet is lost.
		for (char t : OscPacket.readString(in).toCharArray())
			if (t == 'i')
				args.add(Atom.newAtom(in.readInt()));
			else if (t == 'f')
				args.add(Atom.newAtom(in.readFloat()));
			else if (t == 's')
				args.add(Atom.newAtom(OscPacket.readString(in)));
			else if (t != ',')
				throw new IOException("Unsupported type tag " + t);
	}

	public Vector<Atom> argsToAtoms()
	{
		return args;
	}
}
