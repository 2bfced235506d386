/*
 * Callback signalled once an image has finished loading.
 */
package es.quametor.remotecontrol.listener;

public interface ImageLoaderListener {
	public void onImageLoaded();
}
