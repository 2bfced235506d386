/*
 * Shows a leanback guided-step screen that lists track names as checkable choices, with one of
 * them checked at the start. newInstance stores the title and icon resource ids, the names, the
 * checked index and a track type in the arguments Bundle and sets the listener directly. The
 * leanback callbacks read these back to build the guidance and actions, and a click reports the
 * track type and chosen position to the listener before popping the back stack.
 */
package com.example.androidplayer.androidtv;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.util.Log;

import com.example.androidplayer.listener.TrackTvListener;

import java.util.List;

public class TrackTvDialogFragment extends GuidedStepFragment {

    public static final String ARG_TITLE_RES = "arg_title";
    public static final String ARG_ICON_RES = "arg_icon";
    public static final String ARG_ITEMS = "arg_items";
    public static final String ARG_CHECKED_POS = "arg_checked_pos";
    public static final String ARG_TRACK_TYPE = "arg_track_type";

    private static final String TAG = "TrackTvDialogFragment";

    /**
     * Held only in this field, not in the arguments, so an instance re-created from its arguments
     * alone has no listener until setListener is called.
     */
    private TrackTvListener mListener;

    public static TrackTvDialogFragment newInstance(
            int title,
            int icon,
            String[] items,
            int checkedPosition,
            int trackType,
            TrackTvListener listener
    ) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TITLE_RES, title);
        arguments.putInt(ARG_ICON_RES, icon);
        arguments.putStringArray(ARG_ITEMS, items);
        arguments.putInt(ARG_CHECKED_POS, checkedPosition);
        arguments.putInt(ARG_TRACK_TYPE, trackType);
        TrackTvDialogFragment fragment = new TrackTvDialogFragment();
        fragment.setArguments(arguments);
        fragment.setListener(listener);

        return  fragment;
    }

    public void setListener(TrackTvListener listener) {
        this.mListener = listener;
    }

    @Override
    @TargetApi(VERSION_CODES.LOLLIPOP)
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Context.getDrawable(int) needs API 21, which is why the method is marked for Lollipop;
        // the description and breadcrumb are left empty.
        Drawable bikeDrawable = getActivity().getDrawable(getArguments().getInt(ARG_ICON_RES));
        return new GuidanceStylist.Guidance(
                getString(getArguments().getInt(ARG_TITLE_RES)),
                "",
                "",
                bikeDrawable
        );
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        String items[] = getArguments().getStringArray(ARG_ITEMS);
        int checkedPos = getArguments().getInt(ARG_CHECKED_POS);
        for(int i = 0; i < items.length; i++) {
            // Action index equals item index, so the position reported on click maps back to
            // items; a checkedPos outside 0 to length-1 leaves nothing checked.
            addCheckedAction(actions, 0, getActivity(), items[i], "", i == checkedPos);
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if(mListener != null) {
            mListener.onTvTrackSelected(
                    getArguments().getInt(ARG_TRACK_TYPE),
                    getSelectedActionPosition()
            );
        } else {
            Log.e(TAG, "El listener es null");
        }
        // Runs whether or not a listener was set, so every click closes the screen.
        getFragmentManager().popBackStack();
    }

    private static void addAction(List<GuidedAction> actions, long id, String title, String desc) {
        actions.add(new GuidedAction.Builder().id(id).title(title).description(desc).build());
    }

    private static void addCheckedAction(List<GuidedAction> actions, int iconResId, Context context, String title, String desc, boolean isChecked) {
        // All actions share check set id 10, so leanback treats them as one radio group and
        // checking one unchecks the others.
        final GuidedAction action = new GuidedAction.Builder().title(title).description(desc).checkSetId(10).build();
        action.setChecked(isChecked);

        actions.add(action);
    }
}
