package es.elralor.android.tiviworld.gui.fragment;

import android.app.Activity;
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

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.ad.BannerManager;
import es.elralor.android.tiviworld.gui.data.CouponSectorsAdapter;
import es.elralor.android.tiviworld.gui.data.CouponsOfSectorAdapter;
import es.elralor.android.tiviworld.gui.data.CursorLoaderAdapter;
import es.elralor.android.tiviworld.gui.data.CursorWrapperCoverFlowAdapter;
import es.elralor.android.tiviworld.gui.data.RowGeneratorAdapter;
import es.elralor.android.tiviworld.gui.dialog.CouponExchangeDialog;
import es.elralor.android.tiviworld.gui.util.ButtonBarHelper;
import es.elralor.android.tiviworld.lib.fancycoverflow.FancyCoverFlow;

/**
 * Tab with coupon information.<br/>
 * On phone-sized screens, shows a full vertical list screen for browsing coupons, with a
 * button bar for filtering by coupon sectors.<br/>
 * On tablet layout, a two-panel interface is shown, with a top coverflow for a general
 * overview, and a top button bar which allows filtering by coupon sectors. The resulting
 * coupon list from sector filtering is shown in the list panel, which can be further browsed
 * by "show all" options in each section row.
 */
public class CouponTabFragment extends TabFragment implements RowGeneratorAdapter.OnRowItemClickListener,
    CursorLoaderAdapter.OnLoadFinishedListener, ButtonBarHelper.OnButtonClickListener {
  /** Tag for logging */
  private static final String TAG = CouponTabFragment.class.getSimpleName();
  
  /** Sectors adapter to be used in the vertical list */
  private CouponSectorsAdapter mAdapter = null;
  /** Adapter for the coupon coverflow (always the same) */
  private CouponsOfSectorAdapter mCoverFlowAdapter = null;
  /** Banner image carousel runnable */
  private Runnable mBannerCarousel = null;
  /** Banner image within the coverflow row */
  private ImageView mBannerImage = null;
  /** Flag to center the coverflow initially */
  private boolean mCoverFlowMoved = false;
  /** Flag to indicate which layout has been loaded */
  private boolean mIsTabletLayout = false;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The loaded layout (tablet/phone) is detected by the grid view availability
    View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
    Context ctx = getActivity();
    mList = (ListView) rootView.findViewById(R.id.genresVerticalListView);
    mGrid = (GridView) rootView.findViewById(R.id.oneGenreEventsGridView);
    mBannerImage = (ImageView) rootView.findViewById(R.id.bannerImage);
    // Phone layouts have no grid view, so a missing grid selects the phone branch; every later
    // branch on mIsTabletLayout depends on this check.
    mIsTabletLayout = (mGrid != null);
    if (mIsTabletLayout) {
      Log.d(TAG, "Configuring tablet layout");
      // The sector row adapter exists only on tablets, which is why onDestroyView checks mAdapter
      // for null.
      mAdapter = new CouponSectorsAdapter(ctx, getLoaderManager());
      mAdapter.setOnRowItemClickListener(this);
      mList.setAdapter(mAdapter);
      // Setup a click listener for the grid with its items
      mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Log.d(TAG, "Clicked on grid position " + position + ", item ID: " + id);
          showExchangeDialog(id);
        } // End onItemClick
      });
    } else {
      Log.d(TAG, "Configuring phone layout");
      // On phone-size layout, add a top button bar for coupon sectors
      ViewGroup topBarContainer = (ViewGroup) rootView.findViewById(R.id.middleBarContainer);
      // On phones the sector buttons live in this middle bar, not in the top bar; configureTopBar
      // shows a section title instead. Button 0 starts selected.
      ButtonBarHelper midSectorBarHelper =
          new ButtonBarHelper((BaseActivity) getActivity(), inflater, topBarContainer, savedInstanceState)
              .resetTopBar()
              .disableSettingsButton()
              .disableActionOverflow()
              .showTopButtons(true)
              .configureSectorTopButtons(this)
              .setSelectedButton(0);
      topBarContainer.addView(midSectorBarHelper.getView());
      // Configure the list click action
      mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Log.d(TAG, "Clicked on coupon list. pos: " + position + ", couponId: " + id);
          showExchangeDialog(id);
        } // End of onItemClick
      });
      // Fill the list initially
      refreshCouponList(-1L);
    }
    // Built on both layouts, so mCoverFlowAdapter is never null once the view exists.
    // onDestroyView relies on this.
    mCoverFlowAdapter = new CouponsOfSectorAdapter(
        null, true, ctx, getLoaderManager(), true);
    mCoverFlowAdapter.setOnLoadFinishedListener(this);
    mCoverFlow = (FancyCoverFlow) rootView.findViewById(R.id.carouselView);
    mCoverFlow.setAdapter(new CursorWrapperCoverFlowAdapter(ctx, mCoverFlowAdapter));
    mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {      
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        // Only handle click if the item is in the middle
        if (coverFlow.getSelectedItemPosition() == position) {
          Log.d(TAG, "Clicked on selected cover flow item at pos: " + position + ", id: " + id);
          showExchangeDialog(id);
        }
      } // End of onItemClick
    });
    // Let super configure other components and return
    super.onCreateView(inflater, container, savedInstanceState);
    Log.d(TAG, "Created");
    return rootView;
  } // End of onCreateView
  
  @Override
  public void onDestroyView() {
    // Release adapter events
    if (mAdapter != null) {
      mAdapter.setOnRowItemClickListener(null);
      mAdapter = null;
    }
    // Detached so a load finishing after the view is gone does not reach onLoadFinished, which
    // uses mCoverFlow.
    mCoverFlowAdapter.setOnLoadFinishedListener(null);
    mCoverFlowAdapter = null;
    super.onDestroyView();
  } // End of onDestroyView
  
  @Override
  protected void configureTopBar(TopBarFragment topBar) {
    Log.d(TAG, "Configuring top button bar");
    // Tablets put the sector filter in the shared top bar; phones already have their own middle
    // bar, so the top bar shows only the section title.
    if (mIsTabletLayout) {
      topBar.showTopButtons(true);
      topBar.configureSectorTopButtons(this);
    } else {
      topBar.showTopButtons(false);
      topBar.setMiddleText(getResources().getString(R.string.topbar_couponssection));
    }
    topBar.showClics(false);
    topBar.enableRefreshButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Activity ctxAct = getActivity();
        Log.d(TAG, "Refresh button pressed, reloading coupons");
        // Reloads coupons through the data manager; the lists here are not rebuilt directly.
        ClicBlueApp.fromContext(ctxAct).getDataManager().loadCoupons(ctxAct);
      } // End of onClick
    });
  } // End of configureTopBar

  @Override
  public void onButtonBarButtonClick(int pos, Object arg, View v) {
    // The button argument must be a Long sector ID, or this cast throws.
    long sectId = ((Long) arg).longValue();
    Log.d(TAG, "Top button clicked with coupon sector: " + sectId);
    // Adapt view to get the new cursor load
    if (mIsTabletLayout) {
      BaseAdapter adapter = null;
      // With -1L no sector is looked up, so switchGridList receives a null adapter.
      if (sectId != -1L) {
        CouponSectorDbjo sect = getCouponSector(sectId);
        if (sect != null) {
          adapter = mAdapter.getAdapterForRow(sectId, sect, getActivity(), getLoaderManager());
          // Closed only after the row adapter is built from it, as getCouponSector requires.
          sect.close();
        }
      }
      switchGridList(sectId, adapter);
    } else {
      refreshCouponList(sectId);
    }
  } // End if onButtonBarButtonClick

  @Override
  public void onItemClicked(View v, int vertPosition, int horizPosition, long kindId, long itemId) {
    Log.d(TAG, "Clicked on v/h list. vpos: " + vertPosition +
        ", hpos: " + horizPosition + ", itemId: " + itemId);
    showExchangeDialog(itemId);
  } // End of onItemClicked
  
  @Override
  public void onShowAllItems(int vertPosition, long kindId) {
    Log.d(TAG, "Clicked on row position " + vertPosition + ", showing grid for sector " + kindId);
    CouponSectorDbjo sect = getCouponSector(kindId);
    if (sect != null) {
      switchGridList(kindId, mAdapter.getAdapterForRow(kindId, sect, getActivity(), getLoaderManager()));
      // Keeps the top bar's selected button in step with the sector shown in the grid.
      mTopBar.setSelectedButtonByTag(kindId);
      sect.close();
    } else {
      Log.e(TAG, "Sector not found with ID " + kindId);
    }   
  } // End of onShowAllItems

  /**
   * Retrieve the coupon sector (from cache when available).<br/>
   * IMPORTANT: the returned object must be closed after use!
   * @param kindId Sector ID to retrieve.
   * @return CouponSectorDbjo instance for the requested ID, or null if not found.
   */
  private CouponSectorDbjo getCouponSector(long kindId) {
    // The in-memory cache is tried first, so the database is queried only on a cache miss. The
    // result is null if neither has the ID.
    CouponSectorDbjo res = (CouponSectorDbjo)
        ClicBlueApp.fromContext(getActivity()).getDataManager().getSectorCache().getDbjo(kindId);
    if (res == null) {
      res = DbManager.getCouponSectorTable(getActivity()).queryById(kindId);
    }
    return res; 
  } // end of getCouponSector
  
  /**
   * Show a dialog to inspect the given coupon ID and possibly exchange it.
   * @param couponId ID of the coupon to query for exchange in database.
   */
  private void showExchangeDialog(long couponId) {
    Log.d(TAG, "Showing coupon exchange dialog for ID: " + couponId);
    // Shown with a new transaction and no tag.
    CouponExchangeDialog.newInstance(couponId).show(
        getFragmentManager().beginTransaction(), null);
  } // end of showExchangeDialog
  
  /**
   * Populate the coupon list for the given sector, using the database query adapter.
   * It only modifies the list adapter (no changes in UI apart from this).
   * @param sectorId Sector ID to fill list for.
   */
  private void refreshCouponList(long sectorId) {
    mList.setAdapter(new CouponsOfSectorAdapter(getCouponSector(sectorId), getActivity(), getLoaderManager()));
  } // End of refreshCouponList
  
  @Override
  public void onResume() {
    super.onResume();
    // Configure the banner carousel
    mBannerCarousel = BannerManager.startBannerCarousel(mBannerImage);
  } // End of onResume
  
  @Override
  public void onPause() {
    // Stop the banner carousel timer
    if (mBannerCarousel != null) {
      BannerManager.stopBannerCarousel(mBannerCarousel);
      mBannerCarousel = null;
    }    
    super.onPause();
  } // End of onPause

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
    // Center the coverflow if never done
    if (!mCoverFlowMoved) {
      Log.d(TAG, "Setting coverflow selection");
      // The middle item is chosen: 7 items gives index 3, 6 gives 3, and 0 gives 0.
      mCoverFlow.setSelection(c.getCount()/2, true);
      mCoverFlowMoved = true;
    }
  } // End of onLoadFinished

  @Override
  public boolean onBackKeyPressed() {
    boolean res = false;
    if (mIsTabletLayout) {
      // Back is consumed only when the tablet grid is showing; it returns to the list with no
      // sector selected. Otherwise false lets the caller handle back.
      if (mGridActive) {
        switchGridList(-1L, null);
        mTopBar.setSelectedButtonByTag(-1L);
        res = true;
      }
    } else {
      Log.d(TAG, "No special action required for back button");
    }
    return res;
  } // End of onBackKeyPressed
} // End of CouponTabFragment
