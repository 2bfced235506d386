package es.elralor.android.tiviworld.net;

/**
 * Interface that must be implemented by any manager of an HttpPostAsyncTask
 * that involves keeping track of server session timeouts.
 */
public interface IOnSessionTimeoutManager {
    /**
     * To be called by the task whenever the response code to the post
     * request is HTTP 412 (precondition failed), which implies that the
     * server's session was reset.
     */
    void onSessionTimeout();
}
