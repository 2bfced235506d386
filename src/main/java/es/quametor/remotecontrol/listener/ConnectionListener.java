/*
 * Callbacks for connect, disconnect, bind, and connect or reconnect failures.
 */
package es.quametor.remotecontrol.listener;

public interface ConnectionListener {
	public void onConnect();
	public void onDisconnect();
	public void onErrorConecting();
	public void onBound();
	public void onErrorReconnecting();
}
