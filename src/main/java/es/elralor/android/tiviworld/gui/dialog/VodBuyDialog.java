/*
 * Builds the VOD detail dialog in code from a single database read. onCreateView loads the full
 * VOD by the id in the arguments. It stacks texts for the VOD's data and active fares in a
 * vertical layout inside a ScrollView, then adds a purchased, free or not-purchased label. The
 * play and trailer buttons both go through openPlayer, which dismisses the dialog before starting
 * the player. When the id is not found, the fragment gets no view.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodFareDbjo;
import es.elralor.android.tiviworld.gui.PlayerActivity;

/**
 * Shows a VOD (cover, title, duration, description, cast), its active fares and whether it is
 * purchased, with buttons to play it and to play its trailer.
 */
public class VodBuyDialog extends DialogFragment {

    private static final String TAG = VodBuyDialog.class.getSimpleName();
    /**
     * Key of the VOD id in the arguments; a missing key reads as -1.
     */
    private static final String ARG_VOD_ID = TAG + ".vodId";

    public static VodBuyDialog newInstance(long vodId) {
        final VodBuyDialog res = new VodBuyDialog();
        final Bundle args = new Bundle();
        args.putLong(ARG_VOD_ID, vodId);
        res.setArguments(args);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the VOD title is shown as the first text instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final long vodId = getArguments().getLong(ARG_VOD_ID, -1);
        final Context ctx = inflater.getContext();
        final VodDbjo vod = DbManager.getVodTable(ctx).queryFullVod(vodId);
        if (vod == null) {
            Log.e(TAG, "ERROR: VOD ID not found in DB: " + vodId);
            // Returning null leaves the dialog with no content view.
            return null;
        }
        Log.d(TAG, "Creating dialog view for VOD: " + vodId);

        final LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 1.5 this is 24 px on each side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        final ImageView cover = new ImageView(ctx);
        content.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.vod_event_height)));
        ClicBlueApp.fromContext(ctx).getImageManager().setOrLoadAsyncImage(vod.getLogoFilePath(), cover, true);

        addText(content, vod.getTitle(), 20);
        addText(content, getString(R.string.vod_buy_duration, vod.getDuration()), 14);
        // The long description wins; the short one is shown only when the long one is null or
        // empty.
        addText(content, TextUtils.isEmpty(vod.getLongDescription()) ? vod.getShortDescription() : vod.getLongDescription(), 14);
        final String cast = vod.getCast();
        if (!TextUtils.isEmpty(cast)) {
            addText(content, getString(R.string.vod_buy_cast, cast), 14);
        }

        // Active fares only; one with a price makes the VOD a paid one
        boolean isFree = true;
        for (VodFareDbjo fare : vod.getFares()) {
            // Comparing through Integer.valueOf(1).equals avoids unboxing, so a null active flag
            // counts as inactive. Inactive fares are neither shown nor counted.
            if (Integer.valueOf(1).equals(fare.getActive())) {
                // A null price is shown as 0 and keeps the VOD free. For example, active fares
                // priced null and 0 leave the VOD free, while one active fare at 2.99 makes it
                // paid.
                final float price = fare.getPrice() != null ? fare.getPrice() : 0f;
                addText(content, getString(R.string.vod_buy_fare, fare.getDsFare(), price), 14);
                if (price > 0) {
                    isFree = false;
                }
            }
        }
        final boolean isPurchased = Integer.valueOf(1).equals(vod.getPurchased());
        final int stateStrId;
        // Purchased wins over free. A bought VOD with a paid fare shows as purchased; an unbought
        // one with no active priced fare shows as free.
        if (isPurchased) {
            stateStrId = R.string.vod_buy_purchased;
        } else if (isFree) {
            stateStrId = R.string.vod_buy_free;
        } else {
            stateStrId = R.string.vod_buy_not_purchased;
        }
        addText(content, getString(stateStrId), 16);

        final LinearLayout buttons = new LinearLayout(ctx);
        final Button playBtn = new Button(ctx);
        playBtn.setText(R.string.vod_buy_play);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(PlayerActivity.ContentType.VOD_CONTENT, vodId);
            }
        });
        buttons.addView(playBtn);
        final Button trailerBtn = new Button(ctx);
        trailerBtn.setText(R.string.vod_buy_trailer);
        // Disabled when getBestTrailerVideoUrl(null) gives a null or empty URL.
        trailerBtn.setEnabled(!TextUtils.isEmpty(vod.getBestTrailerVideoUrl(null)));
        trailerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(PlayerActivity.ContentType.VOD_TRAILER_CONTENT, vodId);
            }
        });
        buttons.addView(trailerBtn);
        content.addView(buttons);

        // The VOD is closed only after every value the view needs has been read. The click
        // listeners capture only vodId, never vod.
        vod.close();
        final ScrollView res = new ScrollView(ctx);
        res.addView(content);
        return res;
    }

    private static void addText(LinearLayout parent, String text, float sizeSp) {
        final TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        parent.addView(textView);
    }

    private void openPlayer(PlayerActivity.ContentType type, long vodId) {
        // The activity is read before dismiss and is then used to open the player.
        final Activity act = getActivity();
        Log.d(TAG, "Opening player for " + type + " " + vodId);
        dismiss();
        PlayerActivity.openVideoPlayer(type, vodId, act);
    }
}
