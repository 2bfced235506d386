// Stand-in for mediarouter-v7 (android.support.v7.app.MediaRouteControllerDialog): the selected
// route's name, the media control view of a subclass, and a button that ends the casting.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MediaRouteControllerDialog extends Dialog {
    public MediaRouteControllerDialog(Context context) {
        super(context);
    }

    /** The view shown between the title and the stop button; none by default. */
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MediaRouter router = MediaRouter.getInstance(getContext());
        if (router.getSelectedRoute() != null) setTitle(router.getSelectedRoute().getName());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        View control = onCreateMediaControlView(savedInstanceState);
        if (control != null) layout.addView(control);
        Button stop = new Button(getContext());
        stop.setText("Stop casting");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                router.unselect();
                dismiss();
            }
        });
        layout.addView(stop);
        setContentView(layout);
    }
}
