/*
 * Announces one service of the given type over multicast DNS with JmDNS. Each doRegistration
 * replaces the previous service, and a separate thread reports the name finally announced, which
 * may differ from the one requested.
 */
package nl.arttech.osc;

import java.io.IOException;
import javax.jmdns.*;
import javax.jmdns.impl.ServiceInfoImpl;

public class ServicePublisher
{
	private final String type;
	private final ServicePublisherListener listener;
	private JmDNS jmdns;
	private volatile ServiceInfo info;

	public ServicePublisher(String type, ServicePublisherListener listener)
	{
		// Turns a type such as "_osc._udp" into the full form "_osc._udp.local.".
		this.type = type + ".local.";
		this.listener = listener;
	}

	public synchronized void doRegistration(String name, int port)
	{
		try {
			if (jmdns == null)
				jmdns = JmDNS.create();
			else
				jmdns.unregisterAllServices();
			ServiceInfo s = info = ServiceInfo.create(type, name, port, "");
			jmdns.registerService(s);
			new Thread(() -> {
				// Waits up to 60 s; the s == info check drops the report if a newer registration
				// or stop has since replaced this one.
				if (((ServiceInfoImpl) s).waitForAnnounced(60000) && s == info)
					listener.registerDone(s.getName(), port);
			}).start();
		} catch (IOException e) {
			listener.errorFound(e.toString());
		}
	}

	public synchronized void stop()
	{
		info = null;
		try {
			if (jmdns != null)
				jmdns.close();
		} catch (IOException e) {
			listener.errorFound(e.toString());
		}
	}
}
