/*
 * Callbacks for a key tapped on the remote keyboard and for Enter.
 */
package es.quametor.remotecontrol.keyboard;

public interface RemoteKeyboardListener {

	public void onKeyPressed(String key);
	public void onKeyEnterPressed();

}
