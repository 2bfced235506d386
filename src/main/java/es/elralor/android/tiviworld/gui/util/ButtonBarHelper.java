/*
 * Builds and drives an activity's top bar. It inflates a themed layout and wires three fixed top
 * buttons, a "more" spinner for extra entries, and the filter, refresh, settings, logout and
 * overflow controls. Selection uses absolute positions: 0 to 2 are the buttons, and 3 onward map
 * to spinner items in the order they were added. Callers chain the configure methods first, then
 * select, save or restore a position. Per-position listeners fire only on user selection or
 * restore. The parent activity is held weakly, and the selected position round-trips through a
 * Bundle.
 */
package es.elralor.android.tiviworld.gui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.util.DbjoCache;
import es.elralor.android.tiviworld.database.util.DbjoHelper;
import es.elralor.android.tiviworld.database.util.DbjoHelper.DbjoAccessor;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.SettingsActivity;
import es.elralor.android.tiviworld.gui.custom.PromptSpinnerAdapter;
import es.elralor.android.tiviworld.gui.dialog.FilterDialog;
import es.elralor.android.tiviworld.gui.dialog.FilterDialog.FilterCriterion;
import es.elralor.android.tiviworld.net.LogoutAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Top button bar manager
 */
public class ButtonBarHelper {

    /**
     * Receives the absolute position chosen (0 to 2 for buttons, 3 onward for spinner items), the
     * tag stored for it and the view that was selected.
     */
    public static interface OnButtonClickListener {
        public void onButtonBarButtonClick(int position, Object tag, View v);
    }

    /**
     * The only entry of the overflow menu; onOverflowMenuItemSelected rejects every other id.
     */
    private static final int MENU_ID_ABOUT = 1;

    /**
     * Bundle key shared by saveTopButtonsState and restoreTopButtonsState for the selected
     * absolute position.
     */
    private static final String ARG_SELECTED_BUTTON_POS = "TopBarFragment.buttonSelected";

    private static final String DIAG_TAG_CREDIT = "creditDialog";

    /**
     * Incremented once per instance so each helper's log tag gets its own suffix; for example, the
     * second instance logs as "ButtonBarHelper-2".
     */
    private static int sInstanceNum = 0;

    private final View mRootView;
    private TextView mMidTextView = null;
    private View mTopButtonsContainer = null;
    private TextView mClicsTextView = null;
    private List<Button> mTopButtonList = null;
    private SparseArray<OnButtonClickListener> mTopButtonListeners = null;
    private Spinner mMoreSpinner = null;
    private PromptSpinnerAdapter mSpinnerAdapter = null;
    private View mFiltersButton = null;
    /**
     * Last selected absolute position; saveTopButtonsState writes it out, and resetTopBar sets it
     * back to 0.
     */
    private int mSelectedButtonPos = 0;
    /**
     * Starts true so the first onItemSelected after creation or resetMoreSpinner is swallowed
     * instead of being treated as a user pick of position 3.
     */
    private boolean mIgnoreSpinnerSelection = true;
    private SearchView mSearchView = null;
    private ImageButton mRefreshButton = null;
    private ImageButton mActionOverflowButton = null;
    private ImageButton mSettingsButton = null;
    private ImageButton mLogoutButton = null;
    /**
     * Weak, so the bar does not keep the activity alive; each use must handle get() returning
     * null, as getParentActivity does by logging.
     */
    private WeakReference<BaseActivity> mParentActivity = null;
    private final String TAG = getClass().getSimpleName() + "-" + (++sInstanceNum);

    /**
     * A null inflater is allowed; createView then builds one from the activity.
     */
    public ButtonBarHelper(BaseActivity parentAct, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = createView(parentAct, inflater, container, savedInstanceState);
    }

    /**
     * Passes a null inflater so createView uses LayoutInflater.from on the activity.
     */
    public ButtonBarHelper(BaseActivity parentAct, ViewGroup container, Bundle savedInstanceState) {
        this(parentAct, null, container, savedInstanceState);
    }

    private View createView(BaseActivity parentAct, LayoutInflater inflaterArg, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Creating top button bar");
        mParentActivity = new WeakReference<BaseActivity>(parentAct);
        final LayoutInflater inflater;
        if (inflaterArg != null) {
            inflater = inflaterArg;
        } else {
            inflater = LayoutInflater.from(parentAct);
        }
        // The theme manager maps the base layout id to the layout of the active theme, so view ids
        // must exist in every themed variant.
        final int layout = ClicBlueApp.fromContext(mParentActivity.get()).getThemeManager().getLayout(R.layout.fragment_topbutton_bar);
        // Not attached to the container here; the caller adds getView() itself.
        final View v = inflater.inflate(layout, container, false);

        //user name
        TextView mOpenFutbolUserView = (TextView) v.findViewById(R.id.openfutbol_user);
        // The user name and logout views are null-checked because not every layout has them, while
        // the spinner, settings and overflow views below are dereferenced directly and must exist.
        if(mOpenFutbolUserView != null) {
            // Reads the stored login name, defaulting to an empty string, and formats it into the
            // user label template.
            SharedPreferences preferences = mParentActivity.get().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            String userOF = preferences.getString("LoginDialog.USERNAME", "");
            userOF = String.format(mParentActivity.get().getResources().getString(R.string.openfutbol_user),userOF);
            mOpenFutbolUserView.setText(userOF);
        }
        //Logout
        mLogoutButton = (ImageButton) v.findViewById(R.id.openfutbol_topbar_logout);
        if(mLogoutButton != null){
            mLogoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null session key means nobody is logged in, so a toast is shown instead of
                    // starting the logout task.
                    if(ClicBlueApp.fromContext(mParentActivity.get()).getSessionData().getSessionKey() != null){
                        Log.d(TAG, "Close session pressed, launching logout task");
                        new LogoutAsyncTask(mParentActivity.get()).execute();
                    }else{
                        Toast.makeText(mParentActivity.get(),R.string.logout_nouser, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        mSearchView = (SearchView) v.findViewById(R.id.topBarSearchView);
        mClicsTextView = (TextView) v.findViewById(R.id.topBarClicsText);
        mMidTextView = (TextView) v.findViewById(R.id.topBarMidText);
        mFiltersButton = v.findViewById(R.id.topBarFiltersBtn);
        mRefreshButton = (ImageButton) v.findViewById(R.id.topBarRefreshBtn);
        mTopButtonsContainer = v.findViewById(R.id.topBarButtonContainer);

        // List order fixes positions 0 to 2, and every spinner item's absolute position is offset
        // by this list's size.
        mTopButtonList = new ArrayList<Button>();
        mTopButtonList.add((Button) v.findViewById(R.id.topBarTopButton0));
        mTopButtonList.add((Button) v.findViewById(R.id.topBarTopButton1));
        mTopButtonList.add((Button) v.findViewById(R.id.topBarTopButton2));

        // Keyed by absolute position, so it holds listeners for both fixed buttons and spinner
        // entries; configureTopButton checks its size to decide when to show the spinner.
        mTopButtonListeners = new SparseArray<OnButtonClickListener>(mTopButtonList.size());

        final OnClickListener buttonsListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the clicked button by reference to get its position, then selects it with
                // callOnClick true so its listener fires.
                for (int pos = 0; pos < mTopButtonList.size(); pos++) {
                    if (mTopButtonList.get(pos) == v) {
                        setSelectedButton(pos, true, false);
                        break;
                    }
                }
            }
        };

        for (Button btn : mTopButtonList) {
            btn.setOnClickListener(buttonsListener);
        }

        mMoreSpinner = (Spinner) v.findViewById(R.id.topBarMoreSpinner);
        mMoreSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int pos, long id) {
                // Three cases: the swallowed first callback, which only clears the flag; a pick
                // while the adapter is in prompt mode, which the adapter leaves for that pos and
                // which the log describes as re-launching the selection; and a normal pick, which
                // becomes an absolute selection.
                if (!mIgnoreSpinnerSelection) {
                    if (mSpinnerAdapter.isPromptMode()) {
                        Log.d(TAG, "Disabling spinner prompt mode and re-launching item selection. Pos: " + pos);
                        mSpinnerAdapter.disablePromptMode(pos, mMoreSpinner);
                    } else {
                        // For example, spinner item 1 with three fixed buttons becomes absolute
                        // position 4.
                        final int absPos = pos + mTopButtonList.size();
                        Log.d(TAG, "Spinner item selected at pos: " + pos + ", abs pos: " + absPos);
                        setSelectedButton(absPos, true, false);
                    }
                } else {
                    mIgnoreSpinnerSelection = false;
                    Log.d(TAG, "Spinner selection ignored. Pos: " + pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                Log.d(TAG, "Nothing selected on spinner");
            }
        });

        // The adapter receives the spinner's prompt text so it can show it while in prompt mode.
        mSpinnerAdapter = new PromptSpinnerAdapter(parentAct, mMoreSpinner.getPrompt());
        mMoreSpinner.setAdapter(mSpinnerAdapter);

        mSettingsButton=(ImageButton)v.findViewById(R.id.topBarSettingsBtn);
        mSettingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Launching settings activity");
                BaseActivity act=getParentActivity();
                if (act != null) {
                    act.startActivity(new Intent(act, SettingsActivity.class));
                }
            }
        });

        mActionOverflowButton=(ImageButton)v.findViewById(R.id.topBarOverFlowBtn);
        // The popup is filled with the overflow entries when it is built, so it only has to be
        // shown on touch.
        final PopupMenu popupMenu = new ActionPopupMenu(this, mActionOverflowButton);
        mActionOverflowButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                // Opens on ACTION_DOWN rather than on click; returning true consumes that event,
                // and every other action returns false.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "Clicked overflow button, showing popup menu");
                    popupMenu.show();
                    res = true;
                }
                return res;
            }
        });

        return v;
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Gives the activity a context-menu path with the same entries as the popup; only the overflow
     * button's view gets items.
     */
    public void createContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.d(TAG, "Creating context menu");
        if (v.getId() == R.id.topBarOverFlowBtn) {
            Log.d(TAG, "Creating context menu for overflow view");
            createOverflowMenu(menu);
        }
    }

    /**
     * Shares the popup's handler, so both menus map ids the same way.
     */
    public boolean contextItemSelected(MenuItem item) {
        return onOverflowMenuItemSelected(item);
    }

    private void createOverflowMenu(Menu menu) {
        // Fills the app name into the "about" template to make the title.
        String aboutTitle = String.format(mParentActivity.get().getResources().getString(R.string.menu_about_text), mParentActivity.get().getResources().getString(R.string.app_name));
        menu.add(Menu.NONE, MENU_ID_ABOUT, Menu.NONE, aboutTitle);
    }

    /**
     * Returns false for ids it does not know, so the caller's own menu handling can take over.
     */
    private boolean onOverflowMenuItemSelected(MenuItem item) {
        boolean res = true;
        final int itemId = item.getItemId();
        Log.d(TAG, "Context menu option selected: " + itemId);
        switch (itemId) {
            case MENU_ID_ABOUT: {
                BaseActivity act=getParentActivity();
                if (act != null) {
                    act.showAboutDialog();
                }
                break;
            }
            default:
                res = false;
                Log.e(TAG, "Context menu option not supported: " + itemId);
                break;
        }

        return res;
    }

    /**
     * Central null check for the weak activity reference; a null result means the activity was
     * released, and callers skip their work.
     */
    private BaseActivity getParentActivity() {
        BaseActivity act=mParentActivity.get();
        if (act == null) {
            Log.w(TAG, "WARNING: Parent activity released prior to topbar operation");
        }

        return act;
    }

    /**
     * Programmatic selection: updates highlighting and the saved position without calling the
     * listener.
     */
    public ButtonBarHelper setSelectedButton(int pos) {
        setSelectedButton(pos, false, false);
        return this;
    }

    /**
     * Positions are valid below spinnerCount plus buttonCount; with two spinner items, 0 to 4 are
     * accepted and 5 is logged and ignored. callOnClick requests the listener, and
     * forceSelectedPos moves the spinner itself instead of restyling its current view.
     */
    private void setSelectedButton(int pos, boolean callOnClick, boolean forceSelectedPos) {
        final int buttonBarOffset = mTopButtonList.size();
        boolean shouldCallCallback = callOnClick;
        View targetView = null;
        if (pos < (mSpinnerAdapter.getCount() + buttonBarOffset)) {
            final View selSpinnerView;
            // Spinner positions: the non-forced path assumes the spinner already shows the item,
            // as after a user pick, and only highlights it. It recolours the selected view to the
            // main background colour and makes it the callback target.
            if (pos >= buttonBarOffset) {
                final int spinnerPos = pos - buttonBarOffset;
                if (!forceSelectedPos) {
                    Log.d(TAG, "Selection on spinner. Abs pos: " + pos + ", spinnerPos: " + spinnerPos + ", prev: " + mMoreSpinner.getSelectedItemPosition());
                    mMoreSpinner.setSelected(true);
                    selSpinnerView = mMoreSpinner.getSelectedView();
                    if (selSpinnerView != null) {
                        selSpinnerView.setSelected(true);
                        ((TextView) selSpinnerView).setTextColor(selSpinnerView.getResources().getColor(R.color.clicblue_main_background));
                        targetView = selSpinnerView;
                    }
                } else {
                    shouldCallCallback = false;
                    mIgnoreSpinnerSelection = false;
                    mMoreSpinner.setSelection(spinnerPos);
                    mSpinnerAdapter.disablePromptMode(spinnerPos, mMoreSpinner);
                    Log.d(TAG, "Forcing spinner selection and returning (pos: " + spinnerPos + ")");
                }
            } else {
                mSpinnerAdapter.enablePromptMode();
                mMoreSpinner.setSelected(false);
                selSpinnerView = mMoreSpinner.getSelectedView();
                if (selSpinnerView != null) {
                    selSpinnerView.setSelected(false);
                    ((TextView) selSpinnerView).setTextColor(selSpinnerView.getResources().getColor(R.color.clicblue_blue));
                }
            }

            // Highlights only the button whose index equals pos; for spinner positions none
            // matches, so all three are cleared.
            for (int i = 0; i < buttonBarOffset; i++) {
                View v = mTopButtonList.get(i);
                v.setSelected(i == pos);
                if (i == pos) {
                    targetView = v;
                }
            }

            // Stored even when the callback is suppressed, so a later save records the visible
            // selection.
            mSelectedButtonPos = pos;

            // The listener is looked up by absolute position; a missing listener is silently
            // skipped, but a missing target view, such as a spinner with no selected view, is
            // logged as an error.
            if (shouldCallCallback) {
                OnButtonClickListener listener = mTopButtonListeners.get(pos);
                if (listener != null) {
                    if (targetView != null) {
                        listener.onButtonBarButtonClick(pos, targetView.getTag(), targetView);
                    } else {
                        Log.e(TAG, "Error, null target view for pos: " + pos);
                    }
                }
            }
        } else {
            Log.e(TAG, "Attempted to select invalid position " + pos);
        }
    }

    /**
     * Matches with tag.equals, so tag must be non-null. Fixed buttons are searched first, then the
     * spinner adapter; for example, a tag found at spinner index 0 selects position 3. Selection
     * does not fire the listener.
     */
    public ButtonBarHelper setSelectedButtonByTag(Object tag) {
        int pos;
        boolean found = false;
        for (pos = 0; pos < mTopButtonList.size(); pos++) {
            Button btn = mTopButtonList.get(pos);
            if (tag.equals(btn.getTag())) {
                found = true;
                break;
            }
        }

        if (!found) {
            final int spinnerPos = mSpinnerAdapter.findPositionForTag(tag);
            if (spinnerPos >= 0) {
                found = true;
                pos = mTopButtonList.size() + spinnerPos;
            }
        }

        if (found) {
            setSelectedButton(pos, false, false);
        } else {
            Log.e(TAG, "Top button not found for tag " + tag);
        }

        return this;
    }

    /**
     * The balance text is refreshed only when showing. A null balance shows the "none" string
     * instead of the template, and the view is hidden when show is false.
     */
    public ButtonBarHelper showClics(boolean show) {
        Log.d(TAG, "Show clics: " + show);
        if (show) {
            BaseActivity act=getParentActivity();
            if (act != null) {
                Integer balance=ClicBlueApp.fromContext(act).getSessionData().getUserBalance();
                final String txtBalance;
                if (balance != null) {
                    txtBalance = act.getString(R.string.topbar_clics_template, balance);
                } else {
                    txtBalance = act.getString(R.string.topbar_clics_none);
                }
                mClicsTextView.setText(txtBalance);
            }
        }

        mClicsTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ButtonBarHelper updateClicsBalance(boolean resetClics) {
        Log.d(TAG, "Updating clics balance from server");
        return this;
    }

    public ButtonBarHelper showSearchView(boolean show) {
        Log.d(TAG, "Show search view: " + show);
        mSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The middle text and the button container are mutually exclusive; showing one hides the
     * other.
     */
    public ButtonBarHelper showTopButtons(boolean show) {
        Log.d(TAG, "Show top buttons: " + show);
        mMidTextView.setVisibility(show ? View.GONE : View.VISIBLE);
        mTopButtonsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ButtonBarHelper setMiddleText(String middleText) {
        mMidTextView.setText(middleText);
        return this;
    }

    /**
     * Resolves the label resource through the activity; if the activity is gone, nothing is
     * configured.
     */
    public ButtonBarHelper configureTopButton(int position, int labelResId, OnButtonClickListener listener, Object tag) {
        BaseActivity act=getParentActivity();
        if (act != null) {
            configureTopButton(position, act.getString(labelResId), listener, tag);
        }

        return this;
    }

    /**
     * Positions 0 to 2 relabel and retag a fixed button. Larger positions append a spinner item at
     * the end, whatever number was passed, so extras must be added in order. With three buttons
     * and an empty spinner, position 3 is accepted and position 4 is rejected.
     */
    public ButtonBarHelper configureTopButton(int position, String labelText, OnButtonClickListener listener, Object tag) {
        if (position >= 0) {
            final int numButtons = mTopButtonList.size();
            if (position < numButtons) {
                mTopButtonListeners.put(position, listener);
                Button btn = mTopButtonList.get(position);
                btn.setTag(tag);
                btn.setText(labelText);
                setThirdButtonRoundedCorners(true);
            } else if (position > (numButtons + mSpinnerAdapter.getCount())) {
                Log.w(TAG, "Attempt to add non-consecutive button at pos " + position);
            } else {
                mTopButtonListeners.put(position, listener);
                mSpinnerAdapter.addItem(labelText, tag);
            }

            // Once more listeners exist than fixed buttons, the adapter is reattached
            // (resetMoreSpinner detaches it) and the spinner appears. The third button then loses
            // its rounded right edge because the spinner sits beside it.
            if (mTopButtonListeners.size() > numButtons && mMoreSpinner.getVisibility() != View.VISIBLE) {
                mMoreSpinner.setAdapter(mSpinnerAdapter);
                mMoreSpinner.setVisibility(View.VISIBLE);
                Log.d(TAG, "Showing the 'more' spinner");
                setThirdButtonRoundedCorners(false);
            }
        } else {
            Log.w(TAG, "Attempt to add non-existent button at pos " + position);
        }

        return this;
    }

    /**
     * Only fixed buttons can be relabelled here; the width switches between wrap-content and the
     * standard dimension by changing the existing layout params.
     */
    public ButtonBarHelper setTopButtonLabel(int position, String labelText, boolean wrapContentWidth) {
        final int numButtons = mTopButtonList.size();
        if (position >= 0 && position < numButtons) {
            Button btn = mTopButtonList.get(position);
            btn.setText(labelText);
            if (wrapContentWidth) {
                btn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                btn.getLayoutParams().width = (int) btn.getResources().getDimension(R.dimen.topbar_top_buttons_width);
            }

            Log.d(TAG, "Button " + position + " label set to " + labelText);
        } else {
            Log.w(TAG, "Attempt to configure a spinner or non-existent button at pos " + position);
        }

        return this;
    }

    /**
     * Index 2 is hard-coded, so the list must hold at least three buttons; before API 16 the older
     * setBackgroundDrawable call is used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setThirdButtonRoundedCorners(boolean rounded) {
        final int sdk = Build.VERSION.SDK_INT;
        final int resId;
        if (rounded) {
            resId = R.drawable.right_round_courners_blue_strk;
        } else {
            resId = R.drawable.blue_stroke;
        }

        final Button thirdButton = mTopButtonList.get(2);
        Drawable d = thirdButton.getResources().getDrawable(resId);
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            thirdButton.setBackgroundDrawable(d);
        } else {
            thirdButton.setBackground(d);
        }
    }

    /**
     * Re-arms the ignore flag, empties the adapter and detaches it, so the spinner is blank until
     * configureTopButton adds items and shows it again.
     */
    private void resetMoreSpinner() {
        mIgnoreSpinnerSelection = true;
        mSpinnerAdapter.clearItems();
        mSpinnerAdapter.enablePromptMode();
        mMoreSpinner.setVisibility(View.GONE);
        mMoreSpinner.setAdapter(null);
    }
    /**
     * Returns the bar to a blank state before a screen configures it. Listeners, spinner items,
     * clics, middle text, buttons, search, filter and refresh are cleared; settings and overflow
     * are not touched, so their disabled state persists.
     */
    public ButtonBarHelper resetTopBar() {
        mTopButtonListeners.clear();
        resetMoreSpinner();
        showClics(false);
        setMiddleText(null);
        showTopButtons(false);
        showSearchView(false);
        disableFilter();
        mRefreshButton.setVisibility(View.GONE);
        mRefreshButton.setOnClickListener(null);
        mSelectedButtonPos = 0;
        Log.d(TAG, "Top bar resetted");
        return this;
    }

    /**
     * Must run after the buttons are configured, or the position fails the range check. It forces
     * the selection: for a fixed button, such as a restored 1, that button's listener fires with
     * its tag, while spinner positions only move the spinner. Without a saved state it selects 0.
     */
    public ButtonBarHelper restoreTopButtonsState(Bundle savedState) {
        int restoredPos = 0;
        if (savedState != null) {
            restoredPos = savedState.getInt(ARG_SELECTED_BUTTON_POS, 0);
            Log.d(TAG, "Restoring button state. Selected: " + restoredPos);
        } else {
            Log.d(TAG, "No saved instance state. Setting to 0");
        }

        if (restoredPos >= 0) {
            setSelectedButton(restoredPos, true, true);
        }

        return this;
    }

    /**
     * Stores only the selected absolute position; labels and listeners must be rebuilt by the
     * caller.
     */
    public ButtonBarHelper saveTopButtonsState(Bundle outState) {
        Log.d(TAG, "Saving top bar state. Button: " + mSelectedButtonPos);
        outState.putInt(ARG_SELECTED_BUTTON_POS, mSelectedButtonPos);
        return this;
    }

    /**
     * Position 0 is always an "all" button tagged Long -1, and cached items follow from position 1
     * tagged with their ids. With four items, two fill buttons 1 and 2 and the other two go into
     * the spinner at positions 3 and 4. An empty cache leaves only the "all" button.
     */
    private ButtonBarHelper configureStandardTypeButtons(
            DbjoCache<? extends BaseDbjo> typeCache,
            DbjoAccessor nameGetter,
            OnButtonClickListener listener,
            String debugName) {
        configureTopButton(0, R.string.topbar_all, listener, Long.valueOf(-1));
        Iterator<? extends BaseDbjo> typesIt = typeCache.getValues().iterator();
        if (typesIt.hasNext()) {
            int pos = 1;
            while (typesIt.hasNext()) {
                final BaseDbjo type = typesIt.next();
                final String typeName = nameGetter.getName(type);
                configureTopButton(pos, typeName, listener, nameGetter.getId(type));
                Log.d(TAG, debugName + " button added: " + typeName + ", pos: " + pos);
                pos++;
            }
        } else {
            Log.w(TAG, "No " + debugName + " items received yet");
        }

        return this;
    }

    /**
     * Builds the standard buttons from the genre cache; nothing happens if the activity is gone.
     */
    public ButtonBarHelper configureGenreTopButtons(OnButtonClickListener listener) {
        BaseActivity act=getParentActivity();
        if (act != null) {
            configureStandardTypeButtons(
                    ClicBlueApp.fromContext(act).getDataManager().getGenreCache(),
                    new DbjoHelper.GenreDbjoAccessor(),
                    listener,
                    "Genre");
        }

        return this;
    }

    /**
     * Same as the genre variant, using the category cache and accessor.
     */
    public ButtonBarHelper configureCategoryTopButtons(OnButtonClickListener listener) {
        BaseActivity act=getParentActivity();
        if (act != null) {
            configureStandardTypeButtons(
                    ClicBlueApp.fromContext(act).getDataManager().getCategoryCache(),
                    new DbjoHelper.CategoryDbjoAccessor(),
                    listener,
                    "Category");
        }

        return this;
    }


    /**
     * Same as the genre variant, using the coupon sector cache and accessor.
     */
    public ButtonBarHelper configureSectorTopButtons(OnButtonClickListener listener) {
        BaseActivity act=getParentActivity();
        if (act != null) {
            configureStandardTypeButtons(
                    ClicBlueApp.fromContext(act).getDataManager().getSectorCache(),
                    new DbjoHelper.CouponSectorDbjoAccessor(),
                    listener,
                    "Sector");
        }

        return this;
    }


    /**
     * A null fragment tag leaves the filter button as it was. Otherwise each click opens a new
     * FilterDialog for that tag and criteria through a fresh fragment transaction.
     */
    public ButtonBarHelper configureFilter(final String fragmentTag, final FilterCriterion... criteria) {
        if (fragmentTag != null) {
            mFiltersButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity act = getParentActivity();
                    if (act != null) {
                        FilterDialog.newInstance(fragmentTag, criteria).show(act.getFragmentManager().beginTransaction(), null);
                    }
                }
            });
            mFiltersButton.setVisibility(View.VISIBLE);
            Log.d(TAG, "Filter button enabled");
        } else {
            Log.e(TAG, "Filter button not enabled. Null tag");
        }

        return this;
    }

    /**
     * Hides the filter button and drops its click listener; resetTopBar calls this too.
     */
    public ButtonBarHelper disableFilter() {
        mFiltersButton.setVisibility(View.GONE);
        mFiltersButton.setOnClickListener(null);
        Log.d(TAG, "Filter button disabled");
        return this;
    }

    /**
     * The refresh button stays visible with this listener until resetTopBar clears both.
     */
    public ButtonBarHelper enableRefreshButton(final OnClickListener l) {
        mRefreshButton.setOnClickListener(l);
        mRefreshButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Removing the touch listener stops the popup from opening, and hiding the button removes it
     * from the bar.
     */
    public ButtonBarHelper disableActionOverflow() {
        mActionOverflowButton.setOnTouchListener(null);
        mActionOverflowButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hides the settings button and drops its listener; nothing in this helper re-enables it.
     */
    public ButtonBarHelper disableSettingsButton() {
        mSettingsButton.setOnClickListener(null);
        mSettingsButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Static, holding the helper only weakly, so the popup and its listener do not keep the bar
     * alive. Clicks go to onOverflowMenuItemSelected and return false once the helper is gone.
     */
    private static class ActionPopupMenu extends PopupMenu {

        final WeakReference<ButtonBarHelper> topBarWr;
        public ActionPopupMenu(ButtonBarHelper topBar, View anchor) {
            super(anchor.getContext(), anchor);

            topBarWr = new WeakReference<ButtonBarHelper>(topBar);
            setOnMenuItemClickListener(new OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean res = false;
                    ButtonBarHelper topBar = topBarWr.get();
                    if (topBar != null) {
                        res = topBar.onOverflowMenuItemSelected(item);
                    }

                    return res;
                }
            });

            // Uses the strong constructor argument, which is still valid during construction, to
            // add the overflow entries to this popup's menu.
            topBar.createOverflowMenu(getMenu());
        }
    }
}
