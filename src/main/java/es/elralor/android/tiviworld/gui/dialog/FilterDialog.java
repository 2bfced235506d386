/*
 * Builds a dialog in which the user picks channel, genre and date filters, and turns on a section
 * for each criterion passed to newInstance. The criteria travel as enum name strings in the
 * argument bundle and are rebuilt in onCreate. onCreateView first restores earlier selections from
 * the activity's preferences when the global flag is set, and then setCriteria builds one adapter
 * per criterion over those id lists. Accept hands each adapter's selected ids to the TabFragment
 * found by the stored tag, then persists them as comma-separated strings and sets the flag so the
 * next dialog restores them.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import es.elralor.android.tiviworld.GeneralConstants;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.data.FilterChannelsAdapter;
import es.elralor.android.tiviworld.gui.data.FilterDatesAdapter;
import es.elralor.android.tiviworld.gui.data.FilterGenresAdapter;
import es.elralor.android.tiviworld.gui.fragment.TabFragment;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterDialog extends DialogFragment {
    /**
     * Log tag, also usable as the fragment transaction tag by callers.
     */
    public final static String TAG = FilterDialog.class.getSimpleName();

    /**
     * The first two keys name values in the argument bundle; the channel, genre and date keys
     * below are used as preference keys by saveFilterState and loadFilterState.
     */
    private final static String ARG_FRAGMENT_TAG = "tag";
    private final static String ARG_FILTER_CRITERIA = "criteria";
    private final static String ARG_CHANNELS_SELECTED = "channels";
    private final static String ARG_GENRES_SELECTED = "genres";
    private final static String ARG_DATES_SELECTED = "dates";

    private ListView mChannelList = null;
    private FilterChannelsAdapter mChannelAdapter = null;
    private ListView mGenreList = null;
    private FilterGenresAdapter mGenreAdapter = null;
    private ListView mDatesList = null;
    private FilterDatesAdapter mDatesAdapter = null;

    /**
     * These start empty; loadFilterState may replace them, and setCriteria hands them to the
     * adapters, so any replacement must happen before setCriteria runs.
     */
    private List<Long> mChannelsSelected = new ArrayList<Long>();
    private List<Long> mGenresSelected = new ArrayList<Long>();
    private List<Long> mDatesSelected = new ArrayList<Long>();

    /**
     * The select-all checkboxes are passed into the adapters rather than wired here.
     */
    private CheckBox mSelectAllChannels = null;
    private CheckBox mSelectAllGenres = null;
    private CheckBox mSelectAllDates = null;

    /**
     * Static, so it holds the tag from whichever instance ran onCreate last, and that value is
     * read when accept is pressed.
     */
    private static String mLinkedFragmentTag = null;

    /**
     * Null until onCreate rebuilds it from the arguments.
     */
    private FilterCriterion[] mCriteria = null;

    public static enum FilterCriterion {
        GENRE, DATE, CHANNEL;
    }

    /**
     * Criteria are stored by name because a Bundle holds string arrays, not enum arrays:
     * newInstance(tag, GENRE, DATE) stores {"GENRE", "DATE"}. With no criteria the array is empty
     * and no section is turned on.
     */
    public static FilterDialog newInstance(String fragmentTag,
            FilterCriterion... criteria) {
        FilterDialog res = new FilterDialog();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_TAG, fragmentTag);
        String[] filterCritStr = new String[criteria.length];
        int i = 0;
        for (FilterCriterion fc : criteria) {
            filterCritStr[i++] = fc.name();
        }
        args.putStringArray(ARG_FILTER_CRITERIA, filterCritStr);
        res.setArguments(args);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame, with a Holo dialog theme that has a minimum width.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_MinWidth);

        setCancelable(true);

        Bundle args = getArguments();

        // getArguments is assumed non-null, which holds when the instance came from newInstance.
        mLinkedFragmentTag = args.getString(ARG_FRAGMENT_TAG);
        String[] filterCritStr = args.getStringArray(ARG_FILTER_CRITERIA);
        // Names written by newInstance round-trip through valueOf; any other string would make
        // valueOf throw IllegalArgumentException.
        mCriteria = new FilterCriterion[filterCritStr.length];
        int i = 0;
        for (String str : filterCritStr) {
            mCriteria[i++] = FilterCriterion.valueOf(str);
        }
        Log.d(TAG, "Criteria configured: " + Arrays.toString(mCriteria));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_filter, container,
                false);

        mGenreList = (ListView) view.findViewById(R.id.filterGenresList);
        mSelectAllGenres = (CheckBox) view
                .findViewById(R.id.filterGenresChkBx);

        mChannelList = (ListView) view.findViewById(R.id.filterChannelsList);
        mSelectAllChannels = (CheckBox) view
                .findViewById(R.id.filterChannelsChkBx);

        mDatesList = (ListView) view.findViewById(R.id.filterDatesList);
        mSelectAllDates = (CheckBox) view.findViewById(R.id.filterDatesChkBx);

        // Must precede setCriteria, because the adapters are constructed with whatever lists
        // loadFilterState leaves in the fields.
        loadFilterState();

        setCriteria(view, mCriteria);


        Button acceptBtn = (Button) view.findViewById(R.id.filterAcceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The linked fragment is looked up at click time rather than held, so a fragment
                // recreated since the dialog opened is still found by tag.
                TabFragment fragment = (TabFragment) getFragmentManager()
                        .findFragmentByTag(mLinkedFragmentTag);
                if (fragment != null) {
                    // Criteria that were not enabled have no adapter and are reported as null
                    // rather than as an empty list, so the receiver can tell "not offered" from
                    // "nothing selected".
                    fragment.onDialogDismiss(
                            FilterDialog.this,
                            (mChannelAdapter != null ? mChannelAdapter
                                    .getItemsSelected() : null),
                            (mGenreAdapter != null ? mGenreAdapter
                                    .getItemsSelected() : null),
                            (mDatesAdapter != null ? mDatesAdapter
                                    .getItemsSelected() : null));

                    // Selections are persisted only when the target fragment was found; either way
                    // the dialog is dismissed.
                    saveFilterState();
                } else {
                    Log.e(TAG, "Received fragment " + mLinkedFragmentTag
                            + " not found");
                }
                dismiss();
            }
        });

        Button cancelBtn = (Button) view.findViewById(R.id.filterCancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Log.d(TAG, "View created");

        return view;
    }

    /**
     * Makes each requested section visible and attaches a fresh adapter. The order of criteria
     * does not matter. A repeated criterion builds a second adapter that replaces the first, over
     * the same selection list.
     */
    private void setCriteria(View rootView, FilterCriterion[] criteria) {
        for (FilterCriterion fc : criteria) {
            Log.d(TAG, "Enabling filter criteria " + fc.name());

            switch (fc) {
            case CHANNEL:
                rootView.findViewById(R.id.filterChannelsHeaderContainter)
                        .setVisibility(View.VISIBLE);
                mChannelList.setVisibility(View.VISIBLE);

                // The channel and genre adapters get the loader manager; the date adapter does
                // not.
                mChannelAdapter = new FilterChannelsAdapter(getActivity(),
                        getLoaderManager(), mSelectAllChannels,
                        mChannelsSelected);
                mChannelList.setAdapter(mChannelAdapter);

                break;

            case DATE:
                rootView.findViewById(R.id.filterDatesHeaderContainter)
                        .setVisibility(View.VISIBLE);
                mDatesList.setVisibility(View.VISIBLE);

                mDatesAdapter = new FilterDatesAdapter(getActivity(),
                        mSelectAllDates, mDatesSelected);
                mDatesList.setAdapter(mDatesAdapter);

                break;

            case GENRE:
                rootView.findViewById(R.id.filterGenresHeaderContainter)
                        .setVisibility(View.VISIBLE);
                mGenreList.setVisibility(View.VISIBLE);

                mGenreAdapter = new FilterGenresAdapter(getActivity(),
                        getLoaderManager(), mSelectAllGenres, mGenresSelected);
                mGenreList.setAdapter(mGenreAdapter);

                break;
            default:
                break;
            }
        }
    }

    /**
     * Unboxes each element in order, so [3, 7] becomes {3, 7}; a null element throws
     * NullPointerException on unboxing.
     */
    public static long[] toPrimitives(List<Long> longList) {
        long[] primitives = new long[longList.size()];
        for (int i = 0; i < primitives.length; ++i) {
            primitives[i] = longList.get(i);
        }
        return primitives;
    }

    /**
     * Reverse of toPrimitives: {3, 7} becomes a list [3, 7], presized to the array length.
     */
    public static List<Long> asList(long[] array) {
        List<Long> res = new ArrayList<Long>(array.length);
        for(long l : array) {
            res.add(l);
        }
        return res;
    }

    /**
     * Writes one comma-separated string per built adapter, or "" when that adapter has nothing
     * selected. Keys for criteria without an adapter keep their previous stored value. The flag is
     * set first so later dialogs will read this state back.
     */
    private void saveFilterState() {
        GeneralConstants.SHOW_PREVIOUS_FILTER = true;
        // Uses the activity's own preferences, a different store from the "preferences" file that
        // LoginDialog uses.
        SharedPreferences prefers =  ((BaseActivity) getActivity()).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefers.edit();
        String storeStr = "";
        List<Long> listIds;
        if (mChannelAdapter != null) {
            if (!(listIds = mChannelAdapter.getItemsSelected()).isEmpty()) {
                Log.d(TAG, "Saving selected genres to sharedPreferences");
                storeStr = Toolbox.createCommaSeparatedArray(toPrimitives(listIds));
            }
            editor.putString(ARG_CHANNELS_SELECTED, storeStr);
        }
        if (mGenreAdapter != null) {
            // storeStr is reset for each criterion so one criterion's ids cannot carry over to the
            // next.
            storeStr = "";
            if (!(listIds = mGenreAdapter.getItemsSelected()).isEmpty()) {
                storeStr = Toolbox.createCommaSeparatedArray(toPrimitives(listIds));
                Log.d(TAG, "Saving selected genres to sharedPreferences: " + storeStr);
            }
            editor.putString(ARG_GENRES_SELECTED, storeStr);
        }
        if (mDatesAdapter != null) {
            storeStr = "";
            if (!(listIds = mDatesAdapter.getItemsSelected()).isEmpty()) {
                storeStr = Toolbox.createCommaSeparatedArray(toPrimitives(listIds));
                Log.d(TAG, "Saving selected dates to sharedPreferences: " + storeStr);
            }
            editor.putString(ARG_DATES_SELECTED, storeStr);
        }
        Log.d(TAG, "Commiting to sharedPreferences");
        // commit writes synchronously before the dialog is dismissed.
        editor.commit();

    }

    /**
     * Does nothing until saveFilterState has set the flag. For each key a missing value (null) or
     * the "" written for an empty selection keeps the empty default list; otherwise the ids are
     * parsed into a new list that replaces the field.
     */
    private void loadFilterState() {

        if (GeneralConstants.SHOW_PREVIOUS_FILTER) {
            BaseActivity act = (BaseActivity) getActivity();
            String arrayString;
            arrayString = act.getPreferences(Context.MODE_PRIVATE).getString(
                    ARG_CHANNELS_SELECTED, null);
            if (arrayString != null && !arrayString.isEmpty()) {
                Log.d(TAG, "Getting selected channels from saved state: "
                        + arrayString);
                mChannelsSelected =  asList(Toolbox
                        .parseCommaSeparatedArray(arrayString));

            }
            arrayString = act.getPreferences(Context.MODE_PRIVATE).getString(
                    ARG_GENRES_SELECTED, null);
            if (arrayString != null && !arrayString.isEmpty()) {
                Log.d(TAG, "Getting selected genres from saved state: "
                        + arrayString);
                mGenresSelected = asList(Toolbox
                        .parseCommaSeparatedArray(arrayString));

            }
            arrayString = act.getPreferences(Context.MODE_PRIVATE).getString(
                    ARG_DATES_SELECTED, null);
            if (arrayString != null && !arrayString.isEmpty()) {
                Log.d(TAG, "Getting selected dates from saved state: "
                        + arrayString);

                mDatesSelected = asList(Toolbox
                        .parseCommaSeparatedArray(arrayString));

            }
        }

    }
}
