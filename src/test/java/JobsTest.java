/*
 * Drives OscReceive and OscService through the MaxRunner stub and checks the outlet lines they
 * print. Standard out and error are captured into one buffer, and await polls it for the expected
 * text, so a line that never appears ends in the JUnit timeout. receive sends hand-built OSC
 * datagrams to port 9000, and service registers names over mDNS bound to loopback.
 */
import com.cycling74.max.MaxObject;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import javax.jmdns.JmDNS;
import org.junit.*;

import static com.cycling74.max.MaxRunner.*;

public class JobsTest
{
	static ByteArrayOutputStream out = new ByteArrayOutputStream();

	static {
		System.setProperty("net.mdns.interface", "127.0.0.1");
		System.setOut(new PrintStream(out, true));
		System.setErr(System.out);
	}

	static void await(String text) throws Exception
	{
		while (!out.toString().contains(text))
			Thread.sleep(9);
	}

	static void udp(String data) throws Exception
	{
		DatagramChannel.open().send(ByteBuffer.wrap(data.getBytes("ISO-8859-1")), new InetSocketAddress("localhost", 9000));
	}

	@Test(timeout = 60000)
	public void receive() throws Exception
	{
		MaxObject max = create("OscReceive", "@port", "9001");
		send(max, "port", "9000");
		await("port 9000");
		// Tags ",if" carry int 0x1B8, which is 440, and float bits 0x3F000000, which is 0.5, as
		// the awaited line confirms.
		udp("/synth/freq\0,if\0\0\0\1\u00b8?\0\0\0");
		await("immediate\noutlet 0: /synth/freq 440 0.5\n");
		// Type tag b is not supported, so this packet must be reported as an error.
		udp("/x\0\0,b\0\0");
		await("tag b");
		long ms = System.currentTimeMillis() + 1500;
		// Builds an NTP tag with Unix seconds plus 2208988800 in the high word and ms/1000 of 2^32
		// in the low word; 500 ms gives 0x80000000.
		long tag = (ms / 1000 + 2208988800L << 32) + (ms % 1000 << 32) / 1000;
		// 1.5 s ahead: /a 1, a bundle with /b s; then /c at once
		udp("#bundle\0" + new String(ByteBuffer.allocate(8).putLong(tag).array(), "ISO-8859-1")
				+ "\0\0\0\f/a\0\0,i\0\0\0\0\0\1\0\0\0\34#bundle\0\0\0\0\0\0\0\0\1\0\0\0\f/b\0\0,s\0\0s\0\0\0");
		udp("#bundle\0\0\0\0\0\0\0\0\1\0\0\0\b/c\0\0,\0\0\0");
		// The bundle tagged 1 must come out at once, ahead of the bundle sent earlier that is due
		// 1.5 s later.
		await("immediate\noutlet 0: /c\noutlet 1: source 127.0.0.1\noutlet 1: timeDiff -1");
		await("/a 1\noutlet 0: /b s\n");
		max.notifyDeleted();
		Thread.sleep(500);
		// Binding 9000 again succeeds only if deleting the object closed its socket; otherwise
		// this throws.
		new DatagramSocket(9000).close();
	}

	@Test(timeout = 60000)
	public void service() throws Exception
	{
		MaxObject first = create("OscService", "myname", "9000");
		await("outlet 0: myname\n");
		MaxObject max = create("OscService", "myname", "9001");
		// The second request for the same name must come back renamed after mDNS settles the
		// conflict.
		await("myname (2)");
		send(max, "service", "other", "9100");
		await("outlet 0: other");
		out.reset();
		send(max, "type", "_osc._tcp");
		await("outlet 0: other");
		JmDNS jmdns = JmDNS.create();
		Assert.assertNotNull(jmdns.getServiceInfo("_osc._tcp.local.", "other"));
		first.notifyDeleted();
		// Polls until deleting the first object withdraws myname.
		while (jmdns.getServiceInfo("_osc._udp.local.", "myname", 500) != null)
			;
	}
}
