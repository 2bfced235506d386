package com.quametor.chromecastlib.listener;

public interface ChromecastListener {
    /**
     * Interface for Activity to be notified of connection state to Chromecast.
     */
    public void onChromecastConnected();
    /**
     * Counterpart of onChromecastConnected, called when the Chromecast connection ends.
     */
    public void onChromecastDisconnected();
}
