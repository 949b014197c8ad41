/*
 * Receives a packet with its receive time; EventScheduler calls it when executed.
 */
package nl.arttech.osc;

public interface PacketOutputter
{
	void outputPacket(OscPacket packet, long receiveTime);
}
