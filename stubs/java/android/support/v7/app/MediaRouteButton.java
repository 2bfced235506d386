// Stand-in for mediarouter-v7 (android.support.v7.app.MediaRouteButton): a button showing "Cast".
// A tap selects the first route that matches its selector; when such a route is selected already,
// it opens the controller dialog of its dialog factory, or without one ends the casting.
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the word "Cast" as text, tinted while a matching route is selected, where mediarouter
 * draws a cast icon.
 */
public class MediaRouteButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaRouteSelector selector;
    private MediaRouteDialogFactory dialogFactory;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        setMinimumWidth((int) (56 * density));
        setMinimumHeight((int) (48 * density));
        setClickable(true);
        setFocusable(true);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
        invalidate();
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    private MediaRouter.RouteInfo selectedRoute() {
        MediaRouter.RouteInfo route = MediaRouter.getInstance(getContext()).getSelectedRoute();
        return route != null && route.matchesSelector(selector) ? route : null;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        MediaRouter router = MediaRouter.getInstance(getContext());
        if (selectedRoute() != null) {
            if (dialogFactory != null && getContext() instanceof FragmentActivity) {
                dialogFactory.onCreateControllerDialogFragment().show(
                        ((FragmentActivity) getContext()).getSupportFragmentManager(), "MediaRouteControllerDialogFragment");
            } else {
                // Without a factory or a FragmentActivity this ends the casting; in mediarouter
                // the factory has a default and a context that is not a FragmentActivity makes the
                // click throw.
                router.unselect();
            }
        } else {
            // Selects the first matching route at once, where mediarouter opens a chooser dialog
            // listing the routes.
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                if (route.matchesSelector(selector)) {
                    router.selectRoute(route);
                    break;
                }
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(selectedRoute() != null ? Color.rgb(0x33, 0xb5, 0xe5) : Color.WHITE);
        canvas.drawText("Cast", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
