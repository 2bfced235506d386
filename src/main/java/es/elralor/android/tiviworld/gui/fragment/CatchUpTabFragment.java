/*
 * Shows catch-up (past) TV events in one of two layouts, chosen by whether the inflated layout
 * contains the genre grid view. On tablets, a TV/premium bar chooses the genres list adapter, a
 * grid shows the events of one genre, and filter dialog results become a filter string applied to
 * that adapter. That string is saved across recreation and reapplied whenever the bar is
 * refreshed. On phones, a genre button bar swaps the list's events adapter. Both layouts share a
 * cover-flow carousel that is centred once its loader returns enough rows, and each event click
 * opens PlayerActivity with the event id.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.GeneralConstants;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.ad.BannerManager;
import es.elralor.android.tiviworld.gui.data.CatchUpEventsOfGenreAdapter;
import es.elralor.android.tiviworld.gui.data.CatchUpGenresAdapter;
import es.elralor.android.tiviworld.gui.data.CursorLoaderAdapter;
import es.elralor.android.tiviworld.gui.data.CursorWrapperCoverFlowAdapter;
import es.elralor.android.tiviworld.gui.data.RowGeneratorAdapter;
import es.elralor.android.tiviworld.gui.dialog.FilterDialog;
import es.elralor.android.tiviworld.gui.util.ButtonBarHelper;
import es.elralor.android.tiviworld.gui.util.MidBarHelper;
import es.elralor.android.tiviworld.lib.fancycoverflow.FancyCoverFlow;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.List;

public class CatchUpTabFragment extends TabFragment implements RowGeneratorAdapter.OnRowItemClickListener,
		ButtonBarHelper.OnButtonClickListener, CursorLoaderAdapter.OnLoadFinishedListener {

	private static final String TAG = CatchUpTabFragment.class.getSimpleName();
	/**
	 * Tab-state key for mIsPremiumSelected, written in onSaveTabState and read in
	 * onRestoreTabState.
	 */
	private static final String ARG_PREMIUM_SELECTED = "premiumSelected";

	private Button mTvBtn = null;
	private Button mPremiumBtn = null;

	/**
	 * Chooses the channel set for the tablet genres adapter and the phone events adapter; restored
	 * from tab state with false as default.
	 */
	private boolean mIsPremiumSelected = false;

	private TextView mTextNotLoaded = null;

	private CatchUpGenresAdapter mCatchUpGenresAdapter = null;

	private Runnable mBannerCarousel = null;

	private ImageView mBannerImage = null;

	/**
	 * Genre shown in the grid or phone list; -1 means all genres, in which case the tablet refresh
	 * does not rebuild a grid adapter.
	 */
	private long mGridViewGenre = -1;

	private CatchUpEventsOfGenreAdapter mCoverFlowAdapter = null;
	/**
	 * Set once the carousel has been centred, so later loader results leave the user's selection
	 * alone.
	 */
	private boolean mCoverFlowMoved = false;

	private MidBarHelper mMidPremiumBarHelper = null;
	private ButtonBarHelper mMidGenreBarHelper = null;

	/**
	 * True when the layout has the grid view; it selects the tablet or phone branch here and in
	 * configureTopBar.
	 */
	private boolean mIsTabletLayout = false;
	/**
	 * Empty means no filter has been applied yet; on tablets an empty value hides the lists and
	 * shows the not-loaded label instead.
	 */
	private String mLastFilter = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_catchup, container, false);
		Log.e(TAG, "SaveState: Se ejecuta onCreateView");
		Log.e(TAG, "SaveState: bundle null: " + (savedInstanceState == null));
		// Only a non-empty saved filter replaces the empty default, so recreation after a filter
		// was applied reapplies it in refreshMidPremiumBarSelection.
		if (savedInstanceState != null){
			String filter = savedInstanceState.getString("Filter");
			Log.e(TAG, "SaveState: TEST es " + filter);
			if (!filter.equals("")){
				mLastFilter = filter;
			}
		}
		Context ctx = inflater.getContext();

		mList = (ListView) rootView.findViewById(R.id.genresVerticalListView);
		mGrid = (GridView) rootView.findViewById(R.id.oneGenreEventsGridView);

		mCoverFlowEventName = (TextView) rootView.findViewById(R.id.carouselEventNameTxtVw);
		mBannerImage = (ImageView) rootView.findViewById(R.id.bannerImage);
		
		mTextNotLoaded = (TextView) rootView.findViewById(R.id.catchup_label_not_loaded);

		mTvBtn = (Button) rootView.findViewById(R.id.middleBarTvBtn);
		mPremiumBtn = (Button) rootView.findViewById(R.id.middleBarPremiumBtn);

		// Without premium channels, the TV/premium choice is meaningless, so both buttons are
		// hidden; layouts lacking the premium button are left alone.
		if (!DbManager.getChannelTable(getActivity()).arePremiumChannels() && mPremiumBtn!=null) {
			mPremiumBtn.setVisibility(Button.GONE);
			mTvBtn.setVisibility(Button.GONE);
		}

		mIsTabletLayout = (mGrid != null);
		if (mIsTabletLayout) {
			Log.d(TAG, "Configuring tablet layout");

			// The mid premium bar will be shown only in tablets
			// (ButtonBarHelper manages it in a different way)
			mMidPremiumBarHelper = new MidBarHelper(mTvBtn, mPremiumBtn);

			// Listen to TV / premium button clicks
			mTvBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshMidPremiumBarSelection(false);
				}
			});
			mPremiumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshMidPremiumBarSelection(true);
				}
			});

			// Listen to selections in the grid view (tablet)
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.d(TAG, "Pressed on grid position " + position);
					launchCatchupPlayer(id);
				}
			});
			// Must run after mMidPremiumBarHelper is created above, because the refresh marks the
			// pressed button through it and also builds the genres adapter that applyFilter needs.
			refreshMidPremiumBarSelection(mIsPremiumSelected);

		} else {
			Log.d(TAG, "Configuring phone layout");

			// Phone layout: genre selection comes from this mid bar rather than from the top bar,
			// which configureTopBar leaves without buttons.
			ViewGroup topBarContainer = (ViewGroup) rootView.findViewById(R.id.middleBarContainer);
			// Manage as if it was the top bar
			mMidGenreBarHelper = new ButtonBarHelper((BaseActivity) getActivity(), inflater, topBarContainer, savedInstanceState).resetTopBar()
					.disableSettingsButton().disableActionOverflow().showTopButtons(true).configureGenreTopButtons(this)
					.setSelectedButton(0);
			// ... and now put the bar in its place (top or mid)
			topBarContainer.addView(mMidGenreBarHelper.getView());

			// Listen to selection on the events vertical list (phone)
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.d(TAG, "Clicked on event list. pos: " + position + ", evId: " + id);
					launchCatchupPlayer(id);
				}
			});

			// We show the first screen with ALL the list
			refreshEventList(-1);
		}

		mCoverFlow = (FancyCoverFlow) rootView.findViewById(R.id.carouselView);
		// Carousel adapter, moved to the middle once its data has loaded
		mCoverFlowAdapter = new CatchUpEventsOfGenreAdapter(-1, true, ctx, getLoaderManager(), false);
		mCoverFlowAdapter.setOnLoadFinishedListener(this);
		mCoverFlow.setAdapter(new CursorWrapperCoverFlowAdapter(ctx, mCoverFlowAdapter));

		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
				// Only the currently selected item launches the player
				if (coverFlow.getSelectedItemPosition() == position) {
					Log.d(TAG, "Clicked on selected cover flow item at pos: " + position + ", id: " + id);
					launchCatchupPlayer(id);
				}
			}
		});
		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View v, int position, long arg3) {
				Log.d(TAG, "New cover flow item selected.");
				// Get event object
				EventDbjo ev = new EventDbjo((Cursor) adapterView.getItemAtPosition(position));
				String title = ev.getTitle();
				// Get channel object
				long id = ev.getIdChannel();
				ChannelDbjo ch = DbManager.getChannelTable(adapterView.getContext()).queryById(id);
				// Build text to show
				String txtCoverFlowItem = null;
				// If the channel lookup fails the label is set to null and cleared; otherwise it
				// shows the channel name, plus " - title" when a title exists, and the channel
				// object is closed after use.
				if (ch != null) {
					txtCoverFlowItem = ch.getChannelName();
					if (title != null) {
						txtCoverFlowItem += " - " + title;
					}
					ch.close();
				}
				mCoverFlowEventName.setText(txtCoverFlowItem);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Paint the fragment
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "Created");
		return rootView;
	}

	@Override
	public void onDestroyView() {

		// Removing listeners means adapters that outlive the view no longer call back into this
		// fragment.
		if (mCatchUpGenresAdapter != null) {
			mCatchUpGenresAdapter.setOnRowItemClickListener(null);
			mCatchUpGenresAdapter = null;
		}

		mBannerCarousel = null;
		mBannerImage = null;

		// No null check is needed here, since onCreateView always creates this adapter.
		mCoverFlowAdapter.setOnLoadFinishedListener(null);
		mCoverFlowAdapter = null;

		if (mTvBtn != null && mPremiumBtn != null) {
			// Good practice: set to null the previously registered listener
			mTvBtn.setOnClickListener(null);
			mTvBtn = null;
			mPremiumBtn.setOnClickListener(null);
			mPremiumBtn = null;
		}

		mMidPremiumBarHelper = null;
		mMidGenreBarHelper = null;

		super.onDestroyView();
	}

	/**
	 * Phone only: replaces the list adapter with the events of the given genre, using -1 for all
	 * genres at startup, and keeps the current TV/premium choice.
	 */
	private void refreshEventList(long genre) {
		mGridViewGenre = genre;
		mList.setAdapter(new CatchUpEventsOfGenreAdapter(false, mGridViewGenre, mIsPremiumSelected,false, getActivity(),getLoaderManager()));
	}

	/**
	 * Tablet only, since it uses mMidPremiumBarHelper and mGrid. It rebuilds the genres adapter
	 * for the chosen channel set, marks the pressed button, refreshes the grid, and then either
	 * shows the not-loaded label or reapplies the last filter.
	 */
	private void refreshMidPremiumBarSelection(boolean isPremiumSelected) {
		Log.d(TAG, "Refreshing premium / linear midbar. Premium selected? " + isPremiumSelected);

		mIsPremiumSelected = isPremiumSelected;

		CatchUpGenresAdapter listAdapter = new CatchUpGenresAdapter(mIsPremiumSelected, false, getActivity(),getLoaderManager());
		listAdapter.setOnRowItemClickListener(this);
		// Stored before applyFilter and getItemAdapter run below, because both read
		// mCatchUpGenresAdapter.
		mCatchUpGenresAdapter = listAdapter;

		mMidPremiumBarHelper.setPressed(mIsPremiumSelected ? mPremiumBtn : mTvBtn);

		mList.setAdapter(listAdapter);

		// The grid adapter is taken from the new genres adapter so the grid matches the TV/premium
		// choice.
		if (mGridViewGenre != -1) {
			mGrid.setAdapter(getItemAdapter(mGridViewGenre));
		}
		
		// When no filter exists yet, nothing is listed until the filter dialog is used; the global
		// SHOW_PREVIOUS_FILTER flag is also cleared.
		if (mLastFilter.equals("")){
			if (mTextNotLoaded !=null){
				mTextNotLoaded.setVisibility(TextView.VISIBLE);
				mList.setVisibility(GridView.GONE);
				mGrid.setVisibility(GridView.GONE);
				GeneralConstants.SHOW_PREVIOUS_FILTER=false;
			}
		}else{
			applyFilter(mLastFilter);
		}

	}

	// Get the adapter that must be active for a given list row (genre)
	private CursorLoaderAdapter getItemAdapter(long genreId) {

		// Returns null when the genre is found in neither the cache nor the table; callers pass
		// that null straight to the grid.
		CursorLoaderAdapter res = null;
		GenreDbjo gen = getGenre(genreId);
		if (gen != null) {
			res = mCatchUpGenresAdapter.getAdapterForRow(genreId, gen, getActivity(), getLoaderManager());
			gen.close();
		}

		return res;
	}

	@Override
	public void onSaveTabState(Bundle outState) {
		Log.e(TAG, "SaveState: Se ejecuta onSaveTabState");
		outState.putBoolean(ARG_PREMIUM_SELECTED, mIsPremiumSelected);
		super.onSaveTabState(outState);
	}

	@Override
	public void onRestoreTabState(Bundle state) {
		if (state != null) {
			mIsPremiumSelected = state.getBoolean(ARG_PREMIUM_SELECTED, false);
		}
		super.onRestoreTabState(state);
	}

	@Override
	protected void configureTopBar(TopBarFragment topBar) {
		Log.d(TAG, "Configuring top button bar. Tablet? " + mIsTabletLayout);
		topBar.showClics(false);

		// On tablets the top bar carries the genre buttons and a filter by channel, genre and
		// date; on phones it shows only the section title, because the genres sit in the mid bar.
		if (mIsTabletLayout) {
			topBar.showTopButtons(true);
			topBar.configureGenreTopButtons(this);
			topBar.configureFilter(getTag(), FilterDialog.FilterCriterion.CHANNEL, FilterDialog.FilterCriterion.GENRE,
					FilterDialog.FilterCriterion.DATE);
		} else {
			topBar.setMiddleText(getResources().getString(R.string.topbar_catchupsection));
			topBar.showTopButtons(false);
		}
	}

	@Override
	public void onItemClicked(View v, int vertPosition, int horizPosition, long kindId, long itemId) {
		Log.d(TAG, "Clicked on v/h list. vpos: " + vertPosition + ", hpos: " + horizPosition + ", evId: " + itemId);
		launchCatchupPlayer(itemId);
	}

	private void launchCatchupPlayer(long eventId) {
		PlayerActivity.openVideoPlayer(PlayerActivity.ContentType.CATCHUP_EVENT, eventId, getActivity());
	}

	@Override
	public void onShowAllItems(int vertPosition, long kindId) {
		Log.d(TAG, "Clicked on row position " + vertPosition + ", showing grid for genre " + kindId);
		// A row's "show all" switches to the grid for that genre and selects the matching top-bar
		// button by its genre tag.
		switchGridList(kindId, getItemAdapter(kindId));
		mTopBar.setSelectedButtonByTag(kindId);
		mGridViewGenre = kindId;
	}

	private GenreDbjo getGenre(long genreId) {
		// Use cache if possible
		GenreDbjo res = (GenreDbjo) ClicBlueApp.fromContext(getActivity()).getDataManager().getGenreCache().getDbjo(genreId);
		if (res == null) {
			res = DbManager.getGenreTable(getActivity()).queryById(genreId);
		}
		return res;
	}

	@Override
	public void onButtonBarButtonClick(int pos, Object arg, View v) {

		// The button's argument is the genre id, unboxed here, where -1 stands for all genres.
		long genreId = (Long) arg;
		Log.d(TAG, "Button bar clicked at genre: " + genreId);

		if (mIsTabletLayout) {
			// Show the grid of the selected genre, or the full list for all genres
			BaseAdapter adapter = null;
			// For all genres the adapter stays null, which switchGridList receives just as
			// onBackKeyPressed passes it to return to the full list.
			if (genreId != -1) {
				adapter = getItemAdapter(genreId);
			}
			mGridViewGenre = genreId;
			switchGridList(genreId, adapter);
		} else {
			refreshEventList(genreId);
		}

	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResmue");
		super.onResume();
		// Start banner rotation
		mBannerCarousel = BannerManager.startBannerCarousel(mBannerImage);
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// Stop banner rotation
		if (mBannerCarousel != null) {
			BannerManager.stopBannerCarousel(mBannerCarousel);
			mBannerCarousel = null;
		}
		super.onPause();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// Only move the coverflow the first time the loader has finished
		if (!mCoverFlowMoved && c.getCount() > 5) {
			Log.d(TAG, "Setting coverflow selection");
			mCoverFlow.setSelection(c.getCount() / 2, true);
			mCoverFlowMoved = true;
		}
	}
	
	@Override
	public void onDialogDismiss(DialogFragment dialog, Object... args) {
		// We check that it comes from the filter dialog
		if (dialog == null || !(dialog instanceof FilterDialog)) {
			Log.e(TAG, "Null or unsupported dialog: " + dialog);
			return;
		}
		// Any dismissal of the filter dialog replaces the not-loaded label with the lists.
		if (mTextNotLoaded!=null){
			mTextNotLoaded.setVisibility(TextView.GONE);
			mList.setVisibility(GridView.VISIBLE);
			mGrid.setVisibility(GridView.VISIBLE);
		}
		// The dialog passes channels, genres and dates in that order. Each non-empty list adds a
		// "key=ids;" segment in the order channels, dates, genres. When all lists are empty the
		// string is empty, and that empty filter is stored as well.
		if (args.length >= 3) {
			StringBuilder filterSb = new StringBuilder();
			List<Long> channelsSelected = (List<Long>) args[0];
			List<Long> genresSelected = (List<Long>) args[1];
			List<Long> datesSelected = (List<Long>) args[2];
			if (channelsSelected != null && !channelsSelected.isEmpty()) {
				Log.d(TAG, "Filter channels: " + channelsSelected.toString());
				filterSb.append(convertToString("channels=",channelsSelected));
			}
			if (datesSelected != null && !datesSelected.isEmpty()) {
				Log.d(TAG, "Filter dates: " + datesSelected.toString());
				filterSb.append(convertToString("dates=",datesSelected));
			}
			if (genresSelected != null && !genresSelected.isEmpty()) {
				Log.d(TAG, "Filter genres: " + genresSelected.toString());
				filterSb.append(convertToString("genres=",genresSelected));
			}
			String filterStr = filterSb.toString();
			Log.d(TAG, "Generated filter string: " + filterStr);

			applyFilter(filterStr);

		} else {
			Log.e(TAG, "Not enough arguments passed from dialog: " + args.length);
		}
	}

	/**
	 * Stores the filter first so it survives onSaveInstanceState and TV/premium refreshes. It
	 * requires mCatchUpGenresAdapter, which only refreshMidPremiumBarSelection sets.
	 */
	public void applyFilter(String filter) {
		mLastFilter = filter;
		mCatchUpGenresAdapter.getFilter().filter(filter);
	}

	/**
	 * Unboxes the ids into a long[] for Toolbox. For prefix "dates=" and ids [4, 9] the result is
	 * "dates=", then Toolbox's comma-separated form of 4 and 9, then ";".
	 */
	private String convertToString(String prefix, List<Long> arrayList) {
		long[] array = new long[arrayList.size()];
		int i = 0;
		for (Long l : arrayList) {
			array[i++] = l;
		}

		return prefix + Toolbox.createCommaSeparatedArray(array)+";";
	}

	@Override
	public boolean onBackKeyPressed() {
		boolean res = false;
		// While a genre grid is shown, Back returns to the full list, resets the top bar and genre
		// to -1, and consumes the key; otherwise it returns false and leaves the key unhandled.
		if (mGridActive) {
			Log.d(TAG, "Back key pressed, switching to all genres");
			switchGridList(-1, null);
			mTopBar.setSelectedButtonByTag((long) -1);
			mGridViewGenre = -1L;
			res = true;
		}
		return res;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e(TAG, "SaveState: Se ejecuta onSaveInstanceState");
		// Saved under the same key that onCreateView reads back.
		outState.putString("Filter", mLastFilter);
	}

}
