/*
 * Single no-argument callback, onLoadFinished, for an object told that loading has finished.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.util;

public interface LoaderManagerObserver {

	public void onLoadFinished();
}
