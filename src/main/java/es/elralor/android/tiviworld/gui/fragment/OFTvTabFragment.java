/*
 * Builds a television tab that shows a flipper of banners above a set of channel items, both read
 * from local database tables when the view is created. onCreateView fills the banner flipper
 * first, then reads the channel dimension resources, and then fills either a linear layout of
 * inflated channel items or, when only a grid is present, an adapter-backed grid. Each banner can
 * be moved with a horizontal swipe or the left and right keys, which set matching slide animations
 * before flipping. Each channel item shows the channel's current event and opens the player for
 * that channel when clicked.
 */
package es.elralor.android.tiviworld.gui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.OFBannerDbjo;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.data.OFChannelsAdapter;
import es.elralor.android.tiviworld.gui.util.OnSwipeTouchListener;
import es.elralor.android.tiviworld.net.CheckImageUrlTask;
import es.elralor.android.tiviworld.net.api.ServerApi;

/**
 * Extends TabFragment, whose onActivityCreated calls configureTopBar and whose onResume restores
 * the top bar state. onCreateView here does not call the base onCreateView, so the base empty-view
 * setup is not applied to this tab.
 */
public class OFTvTabFragment extends TabFragment {

    // Konstanten ///////

    private static final String TAG = "OFTvTabFragment";

    // Felder ///////////
    private ViewFlipper mFlipperBanners;
    /**
     * Only one of mLayoutChannels and mGridChannels is filled, as decided in loadChannels. Both
     * come from the inflated layout and either may be null.
     */
    private LinearLayout mLayoutChannels;
    private GridView mGridChannels;
    /**
     * Created only on the grid path; it stays null when the linear layout is used.
     */
    private OFChannelsAdapter mChannelsAdapter;

    /**
     * Pixel sizes read by loadSizes. paintChannel uses the width and height to size each channel
     * item.
     */
    private int mChannelMargin;
    private int mChannelWidth;
    private int mChannelHeight;

    // Methoden /////////

    /* (non-Javadoc)
                     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
                     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Create the layout
        // -----------------
        View root = inflater.inflate(R.layout.openfutbol_fragment_television, container, false);

        mFlipperBanners = (ViewFlipper) root.findViewById(R.id.openfutbol_banner_flipper);
        // Banners are loaded right after the flipper is found, because paintBanner adds each
        // banner view straight to mFlipperBanners.
        loadBanners();

        mLayoutChannels = (LinearLayout) root.findViewById(R.id.openfutbol_channel_layout);
        mGridChannels = (GridView) root.findViewById(R.id.openfutbol_grid_channels);
        // loadSizes must run before loadChannels. paintChannel builds its layout params from
        // mChannelWidth and mChannelHeight, which would otherwise still be 0.
        loadSizes();
        loadChannels();
        return root;
    }

    private void loadChannels() {

        // If the layout holds both views, the linear layout wins and the grid gets no adapter. If
        // neither is present, no channels are shown.
        if (mLayoutChannels != null) {
            fillChannelsLayout();
        } else if (mGridChannels != null) {
            mChannelsAdapter = new OFChannelsAdapter(getActivity());
            // The adapter is attached before it is filled. fillChannelsGrid then calls
            // notifyDataSetChanged once, so the grid redraws with all rows.
            mGridChannels.setAdapter(mChannelsAdapter);
            fillChannelsGrid();
        }

    }

    // ///////////////// Touch Handling ///////////

    private void swipeBannerToRight() {

        // The animations are set before showPrevious because the flipper applies its current in
        // and out animations when it changes child. The old banner slides off to the right while
        // the previous one enters from the left.
        mFlipperBanners.setInAnimation(inFromLeftAnimation());
        mFlipperBanners.setOutAnimation(outToRightAnimation());
        mFlipperBanners.showPrevious();

    }

    private void swipeBannerToLeft() {

        // Mirrors swipeBannerToRight: the new banner enters from the right and the current one
        // leaves to the left. showNext then moves forward, and the flipper wraps to the first
        // child after the last.
        mFlipperBanners.setInAnimation(inFromRightAnimation());
        mFlipperBanners.setOutAnimation(outToLeftAnimation());
        mFlipperBanners.showNext();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Left empty, so the top bar keeps the state set by resetTopBar, which
     * TabFragment.onActivityCreated calls just before this.
     */
    @Override
    protected void configureTopBar(TopBarFragment topBar) {
    }

    private void loadBanners() {

        // Reads every banner row. A null cursor simply leaves the flipper empty.
        Cursor c = DbManager.getOpenfutbolBannerTable(getActivity()).queryAll();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        paintBanner(new OFBannerDbjo(c));
                    } while (c.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if painting a banner throws.
                c.close();
            }
        }

    }

    /**
     * @param banner
     */
    private void paintBanner(final OFBannerDbjo banner) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the view joins the hierarchy only when it is added to the
        // flipper at the end of this method.
        final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.openfutbol_banner_layout, null);

        ImageButton bannerImage = (ImageButton) view.findViewById(R.id.openfutbol_banner_image);
        new CheckImageUrlTask(getActivity(), ServerApi.buildGetOpenfutbolBannerUrl(getActivity(), banner.getImageUrl()), bannerImage, 0, 0).execute();
        TextView teams = (TextView) view.findViewById(R.id.openfutbol_banner_info_teams);
        TextView channel = (TextView) view.findViewById(R.id.openfutbol_banner_info_channel);
        TextView date = (TextView) view.findViewById(R.id.openfutbol_banner_info_date);

        teams.setText(banner.getTitle());
        channel.setText(banner.getChannel());
        date.setText(banner.getDateStr());

        final RelativeLayout focusLayout = (RelativeLayout) view.findViewById(R.id.openfutbol_banner_focus_layout);
        // Swipes on the image drive the flipper: a right swipe shows the previous banner and a
        // left swipe shows the next.
        bannerImage.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                swipeBannerToRight();
            }

            @Override
            public void onSwipeLeft() {
                swipeBannerToLeft();
            }
        });

        bannerImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The focus overlay is shown only while the banner image has focus. GONE removes
                // it from the layout when focus leaves.
                int i = hasFocus ? View.VISIBLE : View.GONE;
                focusLayout.setVisibility(i);
            }
        });

        // Button Handling
        bannerImage.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are handled, so each press flips once. Returning true marks
                // the release as handled; key-down events and other keys return false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // DPAD_RIGHT runs swipeBannerToRight, which shows the previous banner,
                            // and DPAD_LEFT shows the next one.
                            swipeBannerToRight();
                            return true;

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            swipeBannerToLeft();
                            return true;

                    }
                }
                return false;
            }

        });
        mFlipperBanners.addView(view);
    }

    private void loadSizes() {
        // getDimension returns pixels as a float, and the cast truncates it, so 120.8 becomes 120.
        mChannelWidth = (int) getActivity().getResources().getDimension(R.dimen.openfutbol_layout_channel_width);
        mChannelHeight = (int) getActivity().getResources().getDimension(R.dimen.openfutbol_channel_height);
        mChannelMargin = (int) getActivity().getResources().getDimension(R.dimen.openfutbol_channel_margin);
    }

    private void fillChannelsLayout() {

        Cursor c = DbManager.getChannelTable(getActivity()).queryAll();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        // The channel table is fetched again for each row. Each row is mapped to a
                        // ChannelDbjo and painted as its own item.
                        paintChannel(DbManager.getChannelTable(getActivity()).getFromCursor(c));

                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }

    private void fillChannelsGrid() {

        Cursor c = DbManager.getChannelTable(getActivity()).queryAll();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        // Each row goes through copy on a fresh ChannelDbjo before it is handed to
                        // the adapter.
                        ChannelDbjo channel = new ChannelDbjo();
                        ChannelDbjo channelCursor = DbManager.getChannelTable(getActivity()).getFromCursor(c);
                        mChannelsAdapter.addChannel(channel.copy(channelCursor));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        // Runs once after the cursor is closed, and also when the cursor is null or empty, so the
        // grid redraws in every case.
        mChannelsAdapter.notifyDataSetChanged();

    }

    /**
     * @param channel
     */
    private void paintChannel(ChannelDbjo channel) {

        // Every item gets the same fixed size, in pixels, from loadSizes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChannelWidth, mChannelHeight);

        // The item shows the event current for this channel id. That event's logo and title fill
        // the button and title view below.
        final EventDbjo event = DbManager.getEventTable(getActivity()).getCurrentEvent(channel.getId());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.openfutbol_channel_item, null);

        // FOCUS_AFTER_DESCENDANTS lets the logo button inside the item take focus before the
        // container itself does.
        view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final ImageView focus = (ImageView) view.findViewById(R.id.openfutbol_channel_focus);

        // Logo
        // ----
        ImageButton button = (ImageButton) view.findViewById(R.id.openfutbol_channel_item_logo_event);

        // The default drawable is passed for both fallback arguments.
        new CheckImageUrlTask(getActivity(), ServerApi.buildGetEventLogoUrl(getActivity(), event.getEventLogo()), button, R.drawable.openfutbol_channel_logo_default,
                R.drawable.openfutbol_channel_logo_default).execute();


        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // INVISIBLE hides the focus frame but keeps its space in the layout, unlike the
                // GONE used for the banner overlay.
                int i = hasFocus ? View.VISIBLE : View.INVISIBLE;
                focus.setVisibility(i);
            }
        });


        // Copied to a final local so the click listener can capture the id without keeping the
        // channel object.
        final long id = channel.getId();


        // A click opens the player on this channel as live content, using the captured id.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  LOGGING
                //  =======
                Log.d(TAG, "Clicked on Openfutbol TV grid ");
                // open the live channel in the player
                PlayerActivity.openVideoPlayer(PlayerActivity.ContentType.LIVE_CHANNEL, id, getActivity());

            }
        });

        //Title
        // ----
        TextView title = (TextView) view.findViewById(R.id.openfutbol_channel_title);
        title.setText(event.getTitle());

        // Channel logo
        // ----
        ImageView logo = (ImageView) view.findViewById(R.id.openfutbol_channel_item_logo);
        new CheckImageUrlTask(getActivity(), ServerApi.buildGetChannelLogoUrl(getActivity(), channel.getLogo()), logo, R.drawable.openfutbol_channel_logo_default,
                R.drawable.openfutbol_channel_logo_default).execute();

        // Added with the fixed params, so items appear in cursor order.
        mLayoutChannels.addView(view, params);

    }

    private Animation inFromRightAnimation() {

        // TranslateAnimation takes fromX, toX, fromY and toY, and RELATIVE_TO_PARENT scales each
        // by the parent's size. Here X goes from 1.0 to 0.0, so with a 1280-pixel-wide parent the
        // view starts 1280 pixels to the right and ends in place; Y stays 0.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        // All four slides last 500 ms and accelerate, starting slow and ending fast.
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    private Animation outToLeftAnimation() {
        // X goes from 0.0 to -1.0, so the leaving view moves one full parent width to the left.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    private Animation inFromLeftAnimation() {
        // X goes from -1.0 to 0.0, so the view enters from one parent width to the left.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    private Animation outToRightAnimation() {
        // X goes from 0.0 to +1.0, so the leaving view moves one parent width to the right.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

}
