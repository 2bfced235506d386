package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.lib.devsmart.HorizontalListView;

/**
 * Vertical list of kinds (genres, categories, sectors). Each row shows the kind's title, a "show
 * all" button and a horizontal list of the kind's items. A row's items come from its own adapter,
 * built by the subclass once per kind and then kept.
 */
public abstract class RowGeneratorAdapter extends CursorLoaderAdapter {

    protected static final String TAG = RowGeneratorAdapter.class.getSimpleName();

    public interface OnRowItemClickListener {
        void onItemClicked(View v, int vertPosition, int horizPosition, long kindId, long itemId);

        void onShowAllItems(int vertPosition, long kindId);
    }

    /**
     * Row adapters by kind id. Locked on itself, since clearCache may run on a filter thread.
     */
    private final LongSparseArray<CursorLoaderAdapter> mRowAdapters = new LongSparseArray<CursorLoaderAdapter>();

    private OnRowItemClickListener mRowListener = null;

    public RowGeneratorAdapter(Context ctx) {
        super(ctx);
    }

    public void setOnRowItemClickListener(OnRowItemClickListener listener) {
        mRowListener = listener;
    }

    protected abstract BaseDbjo newDbjoFromCursor(Cursor c);

    protected abstract long getDbjoItemId(BaseDbjo dbjo);

    protected abstract String getDbjoItemTitle(BaseDbjo dbjo);

    /**
     * Builds the adapter of a row's items. kindDbjo is only valid during the call.
     */
    protected abstract CursorLoaderAdapter newAdapterForRow(BaseDbjo kindDbjo, Context ctx, LoaderManager lm);

    /**
     * Gives the adapter of the row with this id, building it on first use.
     */
    public CursorLoaderAdapter getAdapterForRow(long rowId, BaseDbjo kindDbjo, Context ctx, LoaderManager lm) {
        synchronized (mRowAdapters) {
            CursorLoaderAdapter res = mRowAdapters.get(rowId);
            if (res == null) {
                res = newAdapterForRow(kindDbjo, ctx, lm);
                mRowAdapters.put(rowId, res);
            }
            return res;
        }
    }

    /**
     * Forgets the row adapters, so that each row builds a new one.
     */
    protected void clearCache() {
        synchronized (mRowAdapters) {
            mRowAdapters.clear();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View v = mInflater.inflate(R.layout.item_row_generator, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.titleTxt = (TextView) v.findViewById(R.id.rowTitleTxt);
        holder.showAllBtn = v.findViewById(R.id.rowShowAllBtn);
        holder.horListView = (HorizontalListView) v.findViewById(R.id.rowHorListView);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        super.bindView(v, context, c);
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The dbjo reads this adapter's own cursor, so it is not closed here
        final BaseDbjo kind = newDbjoFromCursor(c);
        final long kindId = getDbjoItemId(kind);
        final int vertPosition = c.getPosition();

        holder.titleTxt.setText(getDbjoItemTitle(kind));
        final CursorLoaderAdapter rowAdapter = getAdapterForRow(kindId, kind, context, mLoaderManager);
        // A rebound row keeps its scroll position when its adapter is the same
        if (holder.horListView.getAdapter() != rowAdapter) {
            holder.horListView.setAdapter(rowAdapter);
        }
        holder.horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRowListener != null) {
                    mRowListener.onItemClicked(view, vertPosition, position, kindId, id);
                }
            }
        });
        holder.showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRowListener != null) {
                    mRowListener.onShowAllItems(vertPosition, kindId);
                }
            }
        });
    }

    protected static class ViewHolder {
        TextView titleTxt;
        View showAllBtn;
        HorizontalListView horListView;
    }
}
