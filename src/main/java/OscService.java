/*
 * Publishes a network service for this Max object through ServicePublisher. The service type is an
 * attribute that must end in "._udp" or "._tcp". The name and port come from the creation
 * arguments or from a "service" message. Registration needs a valid type, a name and a port above
 * 1024. When registration completes, registerDone outputs the actual service name on outlet 0.
 */
import com.cycling74.max.Atom;
import com.cycling74.max.DataTypes;
import com.cycling74.max.MaxObject;

import nl.arttech.osc.ServicePublisher;
import nl.arttech.osc.ServicePublisherListener;

public class OscService extends MaxObject implements ServicePublisherListener
{
	private static final String [] INLET_ASSIST = {"set attributes"};
	private static final String [] OUTLET_ASSIST = {"(symbol) actual name"};
	private String type = "_osc._udp";
	/**
	 * A new type stops any running publisher and replaces it, then registers again if a name and
	 * port are already known.
	 */
	private void setType(String type) {
		if(validType(type)) {
			this.type = type;
			if(publisher!=null)
				publisher.stop();
			publisher  = new ServicePublisher(type, this);
			if(name!=null && port!=-1)
				publisher.doRegistration( name, port);
		} else {			
			doError("The type should end with the protocol after the dot: either ._udp or ._tcp");
		}
	}

	private String name = null;
	private int port = -1;
	ServicePublisher publisher = null;

	public OscService(Atom [] args)
	{
		declareInlets(new int[]{DataTypes.ALL});
		declareOutlets(new int[]{DataTypes.ALL});
		setInletAssist(INLET_ASSIST);
		setOutletAssist(OUTLET_ASSIST);
				declareAttribute("type", null, "setType");

		// Arguments are parsed before the publisher is built, so valid creation arguments register
		// the service at once.
		if(args.length>0) {
			updateArgs(args);
		}
		if (validType(type)) {
			publisher  = new ServicePublisher(type, this);
			if(name!=null && port!=-1) {
				if(publisher!=null) {
					publisher.doRegistration( name, port );
				} else {
					doError("Publisher not valid");
				}
			}
		}
	}

	public void notifyDeleted()
	{
		if (publisher!=null)
			publisher.stop();
	}

	boolean validType(String s) {
		if(s!=null && (s.endsWith("._udp") || s.endsWith("._tcp"))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Stores the name and port only when there are exactly two arguments, a symbol then an int
	 * above 1024. For example, "mysynth 8000" returns true, while "mysynth 80" reports an error
	 * and leaves the earlier values unchanged.
	 */
	public boolean updateArgs(Atom [] args) {
	
		if(args.length!=2) {
			doError("Service requires two arguments: host (symbol) and port (int)");
			return false;
		} else {
			if( !(args[0].isString() && args[1].isInt())) {
				
				doError("Service requires two arguments: host (symbol) and port (int)");
				return false;
				
			} else {
				if(args[1].getInt()>1024) {
					name = args[0].getString();
					port = args[1].getInt();
					if(name==null || port==0) {
						return false;
					} else {
						return true;
					}
					
				} else {
					doError("The port number has to be larger than 1024");
					return false;
				}
			}
		}
	}

	public void service(Atom [] args)
	{
		
		// Registers only if the new arguments were accepted and the current type is still valid.
		if(updateArgs(args)) {
			if(validType(type)) {
				if(publisher!=null )
					publisher.doRegistration( name, port );
				else
					doError("Publisher not valid");
			} else{
				doError("No valid type set");
			}
		}

	}

	public void registerDone(String serviceName, int port)
	{
		outlet(0, serviceName);
	}

	public void errorFound(String message)
	{
		doError(message);
	}

	private void doError(String msg)
	{
		error("OscService: "+msg);
	}
}
