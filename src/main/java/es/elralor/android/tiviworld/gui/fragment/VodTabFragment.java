/*
 * Runs the VOD tab, which switches between category rows, with a cover flow above them, and a grid
 * for one category. VodCategoriesAdapter supplies the rows and caches one adapter per category.
 * getItemAdapter reuses that same adapter for the grid, so a row and its grid share one adapter.
 * The cover flow wraps an adapter over every VOD and is centred on its middle item after the first
 * non-empty load. Top bar buttons, show-all buttons and the back key all go through
 * switchGridList. Every VOD tap ends in showVod, which picks the dialog by the sign of the id.
 */
package es.elralor.android.tiviworld.gui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.gui.ad.BannerManager;
import es.elralor.android.tiviworld.gui.data.CursorLoaderAdapter;
import es.elralor.android.tiviworld.gui.data.CursorWrapperCoverFlowAdapter;
import es.elralor.android.tiviworld.gui.data.RowGeneratorAdapter;
import es.elralor.android.tiviworld.gui.data.VodCategoriesAdapter;
import es.elralor.android.tiviworld.gui.data.VodContentsOfCategoryAdapter;
import es.elralor.android.tiviworld.gui.dialog.VodBuyDialog;
import es.elralor.android.tiviworld.gui.dialog.VodSerieDialog;
import es.elralor.android.tiviworld.gui.util.ButtonBarHelper;
import es.elralor.android.tiviworld.lib.fancycoverflow.FancyCoverFlow;

/**
 * VOD tab: a cover flow of every VOD above one row per category, with the categories also as top
 * bar buttons. A category button, or a row's "show all", shows that category in the grid. A VOD
 * opens VodBuyDialog and a serie VodSerieDialog.
 */
public class VodTabFragment extends TabFragment implements RowGeneratorAdapter.OnRowItemClickListener,
        ButtonBarHelper.OnButtonClickListener, CursorLoaderAdapter.OnLoadFinishedListener {

    private static final String TAG = VodTabFragment.class.getSimpleName();

    /**
     * Row adapter; it also owns the per-category adapters that the grid reuses.
     */
    private VodCategoriesAdapter mRowsAdapter = null;
    private VodContentsOfCategoryAdapter mCoverFlowAdapter = null;
    /**
     * Set after the first centring, so later loads leave the user's cover flow position alone.
     */
    private boolean mCoverFlowMoved = false;

    private Runnable mBannerCarousel = null;
    private ImageView mBannerImage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_vod, container, false);
        final Context ctx = getActivity();
        // mList, mGrid, mCoverFlow and mCoverFlowEventName are inherited fields and are all set
        // before super.onCreateView runs.
        mList = (ListView) rootView.findViewById(R.id.genresVerticalListView);
        mGrid = (GridView) rootView.findViewById(R.id.oneGenreEventsGridView);
        mCoverFlow = (FancyCoverFlow) rootView.findViewById(R.id.carouselView);
        mCoverFlowEventName = (TextView) rootView.findViewById(R.id.carouselEventNameTxtVw);
        mBannerImage = (ImageView) rootView.findViewById(R.id.bannerImage);

        mRowsAdapter = new VodCategoriesAdapter(ctx, getLoaderManager());
        // Row item clicks and show-all clicks both come back to this fragment.
        mRowsAdapter.setOnRowItemClickListener(this);
        mList.setAdapter(mRowsAdapter);

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Clicked on grid position " + position + ", VOD ID: " + id);
                showVod(id);
            }
        });

        // Every VOD, centred once loaded
        mCoverFlowAdapter = new VodContentsOfCategoryAdapter(null, ctx, getLoaderManager(), true);
        // This fragment's onLoadFinished centres the cover flow once data arrives.
        mCoverFlowAdapter.setOnLoadFinishedListener(this);
        // The cover flow reads the cursor adapter through a wrapper.
        mCoverFlow.setAdapter(new CursorWrapperCoverFlowAdapter(ctx, mCoverFlowAdapter));
        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the item in the middle opens
                if (((FancyCoverFlow) parent).getSelectedItemPosition() == position) {
                    Log.d(TAG, "Clicked on selected cover flow item at pos: " + position + ", id: " + id);
                    showVod(id);
                }
            }
        });
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The item is the cursor moved to that position. It is read as a VodDbjo only to
                // show the title under the cover flow.
                mCoverFlowEventName.setText(new VodDbjo((Cursor) parent.getItemAtPosition(position)).getTitle());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "Created");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Listeners are cleared before the adapters are dropped, so a late callback cannot reach
        // this fragment.
        mRowsAdapter.setOnRowItemClickListener(null);
        mRowsAdapter = null;
        // A load finishing after the view is gone must not reach the cover flow
        mCoverFlowAdapter.setOnLoadFinishedListener(null);
        mCoverFlowAdapter = null;
        mBannerImage = null;
        super.onDestroyView();
    }

    @Override
    protected void configureTopBar(TopBarFragment topBar) {
        topBar.showClics(false);
        topBar.showTopButtons(true);
        topBar.configureCategoryTopButtons(this);
    }

    @Override
    public void onButtonBarButtonClick(int pos, Object arg, View v) {
        // The tag is the category id, -1 for all of them
        final long categoryId = (Long) arg;
        Log.d(TAG, "Button bar clicked at category: " + categoryId);
        BaseAdapter adapter = null;
        // For -1 the adapter stays null. switchGridList(-1, null) is also the call the back key
        // uses to return to the rows.
        if (categoryId != -1) {
            adapter = getItemAdapter(categoryId);
        }
        switchGridList(categoryId, adapter);
    }

    @Override
    public void onItemClicked(View v, int vertPosition, int horizPosition, long kindId, long itemId) {
        Log.d(TAG, "Clicked on v/h list. vpos: " + vertPosition + ", hpos: " + horizPosition + ", VOD ID: " + itemId);
        showVod(itemId);
    }

    @Override
    public void onShowAllItems(int vertPosition, long kindId) {
        Log.d(TAG, "Clicked on row position " + vertPosition + ", showing grid for category " + kindId);
        // Also selects the category's top bar button, so the bar matches the grid.
        switchGridList(kindId, getItemAdapter(kindId));
        mTopBar.setSelectedButtonByTag(kindId);
    }

    @Override
    public boolean onBackKeyPressed() {
        boolean res = false;
        // Back leaves the grid of one category for the rows of all of them
        if (mGridActive) {
            switchGridList(-1, null);
            // The tag is passed as a Long to match the Long tags that the buttons report.
            mTopBar.setSelectedButtonByTag(-1L);
            res = true;
        }
        return res;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // For example, 9 VODs select position 4, the middle one. An empty load leaves the flag
        // unset, so a later load can still centre the cover flow.
        if (!mCoverFlowMoved && c.getCount() > 0) {
            Log.d(TAG, "Setting coverflow selection");
            mCoverFlow.setSelection(c.getCount() / 2, true);
            mCoverFlowMoved = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerCarousel = BannerManager.startBannerCarousel(mBannerImage);
    }

    @Override
    public void onPause() {
        if (mBannerCarousel != null) {
            BannerManager.stopBannerCarousel(mBannerCarousel);
            mBannerCarousel = null;
        }
        super.onPause();
    }

    /**
     * Series are stored as VODs with their id negated.
     */
    private void showVod(long id) {
        final DialogFragment dialog;
        // Positive ids open VodBuyDialog. Zero and negative ids, the negated ids that series are
        // stored with, open VodSerieDialog.
        if (id > 0) {
            dialog = VodBuyDialog.newInstance(id);
        } else {
            dialog = VodSerieDialog.newInstance(id);
        }
        // Shown on a new transaction, with no tag.
        dialog.show(getFragmentManager().beginTransaction(), null);
    }

    /**
     * The adapter of a category's VODs, shared with its row; null if the category is unknown.
     */
    private CursorLoaderAdapter getItemAdapter(long categoryId) {
        CursorLoaderAdapter res = null;
        // The app's category cache is tried first; the category table is queried only on a miss.
        CategoryDbjo cat = ClicBlueApp.fromContext(getActivity()).getDataManager().getCategoryCache().getDbjo(categoryId);
        if (cat == null) {
            cat = DbManager.getCategoryTable(getActivity()).queryById(categoryId);
        }
        if (cat != null) {
            // Goes through the rows adapter, so the grid and the row share one cached adapter per
            // category. cat matters only if the adapter is built now, and it is closed straight
            // after.
            res = mRowsAdapter.getAdapterForRow(categoryId, cat, getActivity(), getLoaderManager());
            cat.close();
        } else {
            // An unknown category gives null, which the callers pass on to switchGridList.
            Log.e(TAG, "Category not found with ID " + categoryId);
        }
        return res;
    }
}
