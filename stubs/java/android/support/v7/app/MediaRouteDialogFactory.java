// Stand-in for mediarouter-v7 (android.support.v7.app.MediaRouteDialogFactory).
package android.support.v7.app;

public class MediaRouteDialogFactory {
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
