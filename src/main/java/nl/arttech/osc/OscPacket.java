/*
 * Parses one UDP datagram as OSC, either a single message or a bundle, and flattens nested bundles
 * into one list of messages in the order they appear. Only the outermost bundle's time tag is
 * kept, and a plain message keeps the value 1. Strings are NUL-terminated and padded to four
 * bytes. timestampToMs turns an NTP tag into Unix milliseconds.
 */
package nl.arttech.osc;

import java.io.*;
import java.net.*;
import java.util.ArrayList;

public class OscPacket
{
	/** The tag of a message, and of a bundle tagged "immediately". */
	public static final long timeZeroBytes = 1;
	public final InetAddress address;
	public long ntpTimeTag = timeZeroBytes;
	public final ArrayList<OscMessage> messages = new ArrayList<>();

	OscPacket(DatagramPacket datagram) throws IOException
	{
		address = datagram.getAddress();
		read(new DataInputStream(new ByteArrayInputStream(datagram.getData(), 0, datagram.getLength())), true);
	}

	private void read(DataInputStream in, boolean outer) throws IOException
	{
		String address = readString(in);
		if (address.startsWith("/")) {
			messages.add(new OscMessage(address, in));
		} else if (address.equals("#bundle")) {
			long tag = in.readLong();
			// Tags of inner bundles are read only to move past them and are then dropped.
			if (outer)
				ntpTimeTag = tag;
			// Element sizes are skipped: messages end themselves.
			while (in.skipBytes(4) == 4)
				read(in, false);
		} else {
			throw new IOException("not OSC");
		}
	}

	static String readString(DataInputStream in) throws IOException
	{
		String s = "";
		// read() returns 0 at the terminating NUL and -1 at the end of the data, and either one
		// ends the string.
		for (int c; (c = in.read()) > 0;)
			s += (char) c;
		// The NUL is already consumed, so this skips the rest of the padding. "/x" reads 3 bytes
		// and skips 1 to reach 4; "/a1" reads 4 and skips 0.
		in.skipBytes(3 - s.length() % 4);
		return s;
	}

	public static long timestampToMs(long tag)
	{
		// High word is seconds since 1900, so subtracting 2208988800 gives Unix seconds. Low word
		// is a fraction of 2^32, so 0x80000000 adds 500 ms.
		return ((tag >>> 32) - 2208988800L) * 1000 + ((tag & 0xFFFFFFFFL) * 1000 >>> 32);
	}
}
