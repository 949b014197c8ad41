/*
 * Shares one receiving thread and socket per UDP port among its listeners. registerListener opens
 * and starts a server for a port not yet in use, unregisterListener closes it once its last
 * listener leaves, and run parses each datagram and hands the packet to every listener. The static
 * map is touched only under the class lock, and the copy-on-write list lets run iterate while
 * listeners come and go.
 */
package nl.arttech.osc;

import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class OscServer extends Thread
{
	private static final Map<Integer, OscServer> servers = new HashMap<>();
	public final int receivePort;
	private final List<OscServerListener> listeners = new CopyOnWriteArrayList<>();
	private DatagramSocket socket;

	private OscServer(int port)
	{
		receivePort = port;
	}

	public static synchronized OscServer registerListener(int port, OscServerListener listener)
	{
		// A listener is kept on at most one port, so moving it first detaches it, closing the old
		// socket if it was the last one there.
		unregisterListener(listener);
		OscServer server = servers.get(port);
		if (server == null) {
			server = new OscServer(port);
			try {
				server.socket = new DatagramSocket(port);
			} catch (Exception e) {
				listener.errorFound(e.toString());
				// On a bind failure the server is returned unstarted, unmapped and without a
				// socket, and the listener is not added.
				return server;
			}
			servers.put(port, server);
			server.start();
		}
		server.listeners.add(listener);
		return server;
	}

	public static synchronized void unregisterListener(OscServerListener listener)
	{
		for (OscServer server : new ArrayList<>(servers.values()))
			if (server.listeners.remove(listener) && server.listeners.isEmpty()) {
				server.socket.close();
				servers.remove(server.receivePort);
			}
	}

	public void run()
	{
		while (!socket.isClosed()) {
			// 65536 bytes holds any UDP datagram, so none is cut short.
			DatagramPacket datagram = new DatagramPacket(new byte[65536], 65536);
			try {
				socket.receive(datagram);
				OscPacket packet = new OscPacket(datagram);
				for (OscServerListener listener : listeners)
					listener.incomingOscPacket(packet);
			} catch (Exception e) {
				// Closing the socket makes receive throw, and the isClosed check keeps that from
				// being reported as a bad packet before the loop ends.
				for (OscServerListener listener : listeners)
					if (!socket.isClosed())
						listener.errorFound("Invalid OSC packet (" + e + ")");
			}
		}
	}
}
