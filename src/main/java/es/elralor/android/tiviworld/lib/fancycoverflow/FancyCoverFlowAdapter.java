package es.elralor.android.tiviworld.lib.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow. Subclasses build each cover in getCoverFlowItem; the cover flow
 * itself rotates, scales and fades the covers.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    /**
     * Builds the cover at position, reusing reusableView when it is not null.
     */
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
