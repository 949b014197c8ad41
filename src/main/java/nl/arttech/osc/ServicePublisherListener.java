/*
 * Callbacks from ServicePublisher: the name actually announced with its port, or error text.
 */
package nl.arttech.osc;

public interface ServicePublisherListener
{
	void registerDone(String serviceName, int port);
	void errorFound(String message);
}
