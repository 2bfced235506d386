package es.elralor.android.tiviworld.listener;

/**
 * Interface with callback methods to indicate state of network connectivity
 */
public interface ConnectivityListener {
    /**
     * Each change of connectivity is reported through its own method.
     */
    public void onNetworkConnected();
    public void onNetworkDisconnected();
}
