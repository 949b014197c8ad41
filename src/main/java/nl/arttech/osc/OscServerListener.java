/*
 * Callbacks from OscServer's thread: each parsed packet, or error text for bind failures and
 * unparsable datagrams.
 */
package nl.arttech.osc;

public interface OscServerListener
{
	void incomingOscPacket(OscPacket packet);
	void errorFound(String message);
}
