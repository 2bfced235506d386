/*
 * Callback handed a video URL once checking it has finished.
 */
package es.elralor.android.tiviworld.net.listener;

public interface CheckVideoUrlListener {
    void onVideoUrlCheched(String url);
}
