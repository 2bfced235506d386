/*
 * Runs the live TV tab: a list of channels of the live or premium type. The list gets a new
 * TvChannelsAdapter whenever the type buttons or the top bar's genre buttons change the selection.
 * refreshChannelList reads the chosen type and genre from two fields. The type is saved and
 * restored with the tab state, while the genre comes back through the top bar's button callback. A
 * banner carousel runs only between onResume and onPause, and a list tap opens the player on the
 * channel id.
 */
package es.elralor.android.tiviworld.gui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import es.elralor.android.tiviworld.GeneralConstants;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.ad.BannerManager;
import es.elralor.android.tiviworld.gui.data.TvChannelsAdapter;
import es.elralor.android.tiviworld.gui.util.ButtonBarHelper;
import es.elralor.android.tiviworld.gui.util.MidBarHelper;

/**
 * Live TV tab: the channels of the chosen type (TV or premium) with their current event, filtered
 * by the genre chosen in the top bar. A tap opens the player on the channel.
 */
public class TvTabFragment extends TabFragment implements ButtonBarHelper.OnButtonClickListener {

	private static final String TAG = TvTabFragment.class.getSimpleName();
	/**
	 * Bundle key of the premium choice in the tab state.
	 */
	private static final String ARG_PREMIUM_SELECTED = "premiumSelected";

	// Channel types of the Channel table
	private static final int CHANNEL_TYPE_LIVE = 1;
	/**
	 * Passed to TvChannelsAdapter as the channel type when premium is chosen.
	 */
	private static final int CHANNEL_TYPE_PREMIUM = 2;

	private Button mTvBtn = null;
	private Button mPremiumBtn = null;
	private MidBarHelper mMidBarHelper = null;
	private ImageView mBannerImage = null;
	private Runnable mBannerCarousel = null;
	private TvChannelsAdapter mChannelsAdapter = null;

	private boolean mIsPremiumSelected = false;
	/**
	 * Holds the all-types id until the top bar reports a genre.
	 */
	private long mGenreId = GeneralConstants.ALL_TYPES_ID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tv, container, false);

		mList = (ListView) rootView.findViewById(R.id.tvChannelsListView);
		mBannerImage = (ImageView) rootView.findViewById(R.id.bannerImage);
		mTvBtn = (Button) rootView.findViewById(R.id.middleBarTvBtn);
		mPremiumBtn = (Button) rootView.findViewById(R.id.middleBarPremiumBtn);

		// Without premium channels there is nothing to choose
		if (!GeneralConstants.USE_ALWAYS_BUTTON_PREMIUM && !DbManager.getChannelTable(getActivity()).arePremiumChannels()) {
			// Hidden unless the constant forces the buttons or the channel table has premium
			// channels. mMidBarHelper still tracks them either way.
			mTvBtn.setVisibility(View.GONE);
			mPremiumBtn.setVisibility(View.GONE);
		}
		mMidBarHelper = new MidBarHelper(mTvBtn, mPremiumBtn);
		// The pressed button follows the field, which onRestoreTabState may already have set.
		mMidBarHelper.setPressed(mIsPremiumSelected ? mPremiumBtn : mTvBtn);
		mTvBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPremium(false);
			}
		});
		mPremiumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPremium(true);
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "Clicked on channel " + id + " at pos " + position);
				// id is the channel id, since TvChannelsAdapter reports channel ids as item ids.
				PlayerActivity.openVideoPlayer(PlayerActivity.ContentType.LIVE_CHANNEL, id, getActivity());
			}
		});

		// The list is filled when the top bar restores its selected genre button (onResume)
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		mTvBtn.setOnClickListener(null);
		mPremiumBtn.setOnClickListener(null);
		mTvBtn = null;
		mPremiumBtn = null;
		mMidBarHelper = null;
		mBannerImage = null;
		// Cleared with the view, so the first refresh after the view is rebuilt starts from a
		// fresh adapter.
		mChannelsAdapter = null;
		super.onDestroyView();
	}

	private void selectPremium(boolean isPremiumSelected) {
		mIsPremiumSelected = isPremiumSelected;
		mMidBarHelper.setPressed(mIsPremiumSelected ? mPremiumBtn : mTvBtn);
		refreshChannelList();
	}

	private void refreshChannelList() {
		Log.d(TAG, "Listing channels. Premium: " + mIsPremiumSelected + ", genre: " + mGenreId);
		// The previous adapter's loader is not needed any more
		if (mChannelsAdapter != null) {
			// The old adapter's loader is destroyed before the new adapter starts its own loader
			// in its constructor.
			mChannelsAdapter.destroyLoader();
		}
		// For example, premium with genre 7 gives a TvChannelsAdapter of type 2 filtered on 7. A
		// genre of -1 is negative, so that adapter keeps every channel.
		mChannelsAdapter = new TvChannelsAdapter(mIsPremiumSelected ? CHANNEL_TYPE_PREMIUM : CHANNEL_TYPE_LIVE,
				(int) mGenreId, getActivity(), getLoaderManager());
		mList.setAdapter(mChannelsAdapter);
	}

	@Override
	protected void configureTopBar(TopBarFragment topBar) {
		topBar.showClics(GeneralConstants.SHOW_CLICS_POINTS);
		topBar.showTopButtons(true);
		topBar.configureGenreTopButtons(this);
	}

	@Override
	public void onButtonBarButtonClick(int pos, Object tag, View v) {
		// The tag is the genre id; -1 stands for all genres
		mGenreId = (Long) tag;
		Log.d(TAG, "Genre button clicked at pos " + pos + ", genre: " + mGenreId);
		refreshChannelList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started on each resume and stopped on pause, so the carousel runs only while the tab is
		// in the foreground. The returned Runnable is the handle that stopBannerCarousel takes.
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

	@Override
	public void onSaveTabState(Bundle outState) {
		// Only the type is saved here; the genre comes back from the top bar's buttons.
		outState.putBoolean(ARG_PREMIUM_SELECTED, mIsPremiumSelected);
		super.onSaveTabState(outState);
	}

	@Override
	public void onRestoreTabState(Bundle state) {
		if (state != null) {
			// Falls back to live TV when the key is absent.
			mIsPremiumSelected = state.getBoolean(ARG_PREMIUM_SELECTED, false);
		}
		super.onRestoreTabState(state);
	}
}
