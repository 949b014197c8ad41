/*
 * Carries one parsed packet, its outputter and its receive time, so a later execute passes them on
 * in a single call.
 */
package nl.arttech.osc;

import com.cycling74.max.Executable;

public class EventScheduler implements Executable
{
	private OscPacket packet;
	private PacketOutputter outputter;
	private long receiveTime;

	public EventScheduler(OscPacket packet, PacketOutputter outputter, long receiveTime)
	{
		this.packet = packet;
		this.outputter = outputter;
		this.receiveTime = receiveTime;
	}

	public void execute()
	{
		outputter.outputPacket(packet, receiveTime);
	}
}
