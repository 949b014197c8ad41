/*
 * Receives OSC packets on a UDP port and turns them into Max output. Setting the port attribute
 * registers this object with OscServer as a listener, which then calls incomingOscPacket for each
 * packet and errorFound for errors. A packet whose time tag is not in the future is output at
 * once; otherwise output is delayed through MaxSystem.scheduleDelay with an EventScheduler. The
 * info outlet reports port, source and timeDiff, while outlet 0 emits each message as its address
 * followed by its arguments.
 */
import com.cycling74.max.Atom;
import com.cycling74.max.Callback;
import com.cycling74.max.DataTypes;
import com.cycling74.max.MaxObject;
import com.cycling74.max.MaxQelem;
import com.cycling74.max.MaxSystem;

import java.util.Vector;

import nl.arttech.osc.EventScheduler;
import nl.arttech.osc.OscMessage;
import nl.arttech.osc.OscPacket;
import nl.arttech.osc.OscServer;
import nl.arttech.osc.OscServerListener;
import nl.arttech.osc.PacketOutputter;

public class OscReceive extends MaxObject implements OscServerListener, PacketOutputter
{
	private static final String [] INLET_ASSIST = {"(port int) set port number to listen to"};
	private static final String [] OUTLET_ASSIST = {"(symbol list) /address values"};
	
	OscServer inputServer=null;
	private MaxQelem q;
	
	/**
	 * Only ports above 1024 are accepted, so 1024 itself is rejected; a repeat of the current port
	 * skips re-registration. Because port starts at -1, the first valid value always registers.
	 */
	private void setPort(int p) {
		if(p>1024) {
			if(port!=p) {	
				port = p;
				inputServer = OscServer.registerListener(port , this);
				// The qelem defers outputPort, which reads inputServer, until after this
				// registration has set it.
				q.set();
			}
		} else {
			doError("The port number should be larger than 1024");
		}
	}
	private void outputPort() {
		outlet(getInfoIdx(), "port", inputServer.receivePort);
	}
	private int port = -1;

	public OscReceive(Atom [] args)
	{

		q= new MaxQelem( new Callback(this,"outputPort"));
 
		declareInlets(new int[]{DataTypes.ALL});
		declareOutlets(new int[]{DataTypes.ALL});
		declareAttribute("port", null, "setPort");

		setInletAssist(INLET_ASSIST);
		setOutletAssist(OUTLET_ASSIST);
	}

	public void notifyDeleted()
	{

		// Unregister only if a port was ever set; the qelem is released in every case.
		if(inputServer!=null)
			OscServer.unregisterListener(this);
		q.release();

	}

	public void bang()
	{}

	public void errorFound(String message)
	{
		doError(message);
	}

	public void incomingOscPacket(OscPacket packet)
	{
		long receiveTime = System.currentTimeMillis();
        final long packetTime = OscPacket.timestampToMs(packet.ntpTimeTag);
      
        // For example, a tag of 990 ms received at 1000 ms is output now; a tag of 1050 ms is
        // delayed by about 50 ms, less any time already spent.
        if( packetTime <= receiveTime )
        {
        	outputPacket( packet, receiveTime );
        }
        else
        {
        	// Packet is timestamped in the future: delay output until its time
        	MaxSystem.scheduleDelay(new EventScheduler( packet, this, receiveTime ), packetTime - System.currentTimeMillis());
        }
	}

	public void outputPacket(OscPacket packet, long receiveTime)
	{
		final int info_idx = getInfoIdx();

        outlet( info_idx, new Atom[]{ Atom.newAtom("source"), Atom.newAtom(packet.address.getHostAddress()) } );
        // timeDiff is receive time minus tag time, 1000 - 990 = 10 in the example above, or
        // "immediate" for the time-zero tag.
        outlet( info_idx, new Atom[]{ Atom.newAtom("timeDiff"),
                                      (packet.ntpTimeTag != OscPacket.timeZeroBytes)
                                      ? Atom.newAtom( receiveTime - OscPacket.timestampToMs(packet.ntpTimeTag) )
                                      : Atom.newAtom("immediate")} );
        
		for (OscMessage message : packet.messages)
		{
			Vector<Atom> values = message.argsToAtoms();
			// One extra slot holds the address, so two arguments give a three-element array.
			Atom [] output = new Atom[values.size()+1];
			output[0] = Atom.newAtom(message.address);
			int j = 1;
			for (Atom v : values)
			{
				output[j++] = v;
			}
			outletHigh(0, output);
		}
	}

	private void doError(String msg)
	{
		error("OscReceive: "+msg);
	}
}
