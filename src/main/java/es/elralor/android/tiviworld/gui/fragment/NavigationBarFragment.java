package es.elralor.android.tiviworld.gui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.GeneralConstants;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main navigation control bar of the app, showing a row of tab buttons.<br/>
 * When clicking on any of the buttons, this fragment switches to the given "tab sub-fragment".<br/>
 * The available tab fragments are kept in an array of class types. Each tab fragment is
 * created or retrieved from the fragment manager using
 * {@link java.lang.Class#getCanonicalName()} as its tag.
 */
public class NavigationBarFragment extends Fragment {
  /** Tag name for logging */
  private static final String TAG = NavigationBarFragment.class.getSimpleName();
  
  /** View position of the catchup TV tab button in the layout */
  private static final int POSITION_CATCHUP = 1;
  /** View position of the TV guide tab button in the layout */
  private static final int POSITION_EPG = 2;
  /** View position of the VOD tab button in the layout */
  private static final int POSITION_VOD = 3;
  /** View position of the coupons tab button in the layout */
  private static final int POSITION_COUPONS = 4;

  /** Key for the active tab */
  private static final String SAVE_STATE_ACT_TAB_KEY = TAG + ".activeTab";

  /** List of available tab classes */
  private Class<?>[] mTabFragmentClasses;
  /** List of tab labels */
  private int[] mTabFragmentLabels;
  /** State list for all created tab fragments */
  private SparseArray<Bundle> mStateList;
  
  /** Active navigation buttons */
  private List<View> mNavButtons = null;
  /** Currently selected tab index, -1 if none */
  private int mActiveTab = -1;
  
  /** Flag to show tab labels under the icons. */
  private static final boolean TAB_BUTTONS_USE_LABELS = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int layout = ClicBlueApp.fromContext(getActivity()).getThemeManager().getLayout(R.layout.fragment_tabnav_bar);
    View rootView = inflater.inflate(layout, container, false);
    ViewGroup tabNavContainer = (ViewGroup) rootView.findViewById(R.id.tabNavContainer);
    // This must run before the loop below, because it removes unused buttons. After that, child
    // index i matches mTabFragmentClasses[i].
    initTabList(tabNavContainer);
    int buttonNum = tabNavContainer.getChildCount();
    int tabIndex = 0;
    mNavButtons = new ArrayList<View>(buttonNum);
    for (int i = 0; i < buttonNum; i++) {
      View v = tabNavContainer.getChildAt(i);
      setupTabInfo(tabIndex, v);
      mNavButtons.add(v);
      tabIndex++;
    }
    // Default selection: first tab, or restored tab (if any)
    int activeTabId = (savedInstanceState != null ? savedInstanceState.getInt(SAVE_STATE_ACT_TAB_KEY, -1) : 0);
    if (activeTabId >= 0) {
      Log.d(TAG, "Switching to restored active tab " + activeTabId);
      switchToTab(activeTabId);
    }
    return rootView;
  } // End of onCreateView
  
  /**
   * Configure the tab fragment behaviour for this button.
   * @param tabIndex Index of this tab in the tab arrays.
   * @param tabButton View that represents the button to configure.
   */
  private void setupTabInfo(final int tabIndex, View tabButton) {
    tabButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchToTab(tabIndex);
      } // End of onClick
    });
  } // End of setupTabInfo

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Log.d(TAG, "Saving instance state. Active tab: " + mActiveTab);
    outState.putInt(SAVE_STATE_ACT_TAB_KEY, mActiveTab);
    super.onSaveInstanceState(outState);
  } // End of onSaveInstanceState

  /**
   * Select the given tab by instantiating the fragment, or retrieving it from the fragment manager,
   * and replace the fragment in the main container view with the given tab. It also adjusts the tab
   * selected state.
   * @param tabIndex Index of the selected tab button, >=0.
   */
  public void switchToTab(int tabIndex) {
    FragmentManager fm = getFragmentManager();
    TabFragment tabFragment = null;
    Log.d(TAG, "Switching to tab with index " + tabIndex + ". Current: " + mActiveTab);
    // Save the current tab if any
    if ((mActiveTab >= 0) && (mActiveTab < mTabFragmentClasses.length)) {
      try {
        Class<?> tabClass = mTabFragmentClasses[mActiveTab];
        // Tags are class canonical names, so there is at most one fragment per tab class in the
        // manager.
        tabFragment = (TabFragment) fm.findFragmentByTag(tabClass.getCanonicalName());
        if (tabFragment != null) {
          Log.d(TAG, "Storing state of " + tabClass.getSimpleName());
          Bundle tabState = mStateList.get(mActiveTab);
          if (tabState == null) {
            tabState = new Bundle();
            mStateList.put(mActiveTab, tabState);
          }
          tabFragment.onSaveTabState(tabState);
        } else {
          Log.e(TAG, "Coulnd't get prev tab instance");
        }
      } catch (Exception e) {
        Log.e(TAG, "Saving prev tab state with index " + mActiveTab, e);
      }
    }
    // Now show the new content view
    if ((tabIndex >= 0) && (tabIndex < mTabFragmentClasses.length)) {
      try {
        Class<?> tabClass = mTabFragmentClasses[tabIndex];
        String fragmentTag = tabClass.getCanonicalName();
        tabFragment = (TabFragment) fm.findFragmentByTag(fragmentTag);
        if (tabFragment == null) {
          Log.d(TAG, "Creating new instance of " + tabClass.getSimpleName());
          // Requires the tab class to have an accessible no-argument constructor; failures land in
          // the catch below and are logged.
          tabFragment = (TabFragment) tabClass.newInstance();
        } else {
          Log.d(TAG, "Re-using tab fragment instance from fragment manager");
        }
        if (tabFragment != null) {
          Log.d(TAG, "Restoring state of " + tabClass.getSimpleName());
          // A tab that was never left has no bundle yet, so it receives null here.
          tabFragment.onRestoreTabState(mStateList.get(tabIndex));
          // The canonical-name tag is what lets later switches find and reuse this instance.
          getFragmentManager().beginTransaction()
              .replace(R.id.mainContainer, tabFragment, fragmentTag)
              .commit();
          // Mark the selected tab button, non-selected otherwise
          int i = 0;
          for (View btn : mNavButtons) {
            btn.setSelected(i == tabIndex);
            i++;
          }
          // Updated only after a successful switch. On failure the previous tab stays marked as
          // active.
          mActiveTab = tabIndex;
        } else {
          // Thrown inside the try, so it is caught and logged below.
          throw new RuntimeException("Null tab instance from class " + tabClass);
        }
      } catch (Exception e) {
        Log.e(TAG, "Error instantiating tab class index " + tabIndex, e);
      }
    } else {
      // Any index outside the configured classes, including one from a stale button, shows a
      // not-implemented message.
      Log.e(TAG, "Tab not yet implemented: " + tabIndex);
      ((BaseActivity) getActivity()).showErrorMessage(R.string.err_notimplemented);
    }
  } // End of switchToTab

  /**
   * Initialize the tab information arrays for labels and classes.
   * @param container Container holding the tab buttons (used to remove views from UI
   * when needed).
   */
  private void initTabList(ViewGroup container) {
    int pos = 0;
    // TV and guide are always present; VOD adds a third slot. The arrays must be sized before
    // addTab fills them.
    int tabSize = 2;
    if (GeneralConstants.USE_TAB_VODS) { tabSize++; }
    mTabFragmentLabels = new int[tabSize];
    mTabFragmentClasses = new Class<?>[tabSize];
    mStateList = new SparseArray<Bundle>(tabSize);
    // The theme manager may supply a different class for the TV tab. It must still be a
    // TabFragment, since switchToTab casts to it.
    Class tvClass = ClicBlueApp.fromContext(getActivity()).getThemeManager().getClass(TvTabFragment.class);
    addTab(R.string.tablabel_tv, tvClass, pos++);
    addTab(R.string.tablabel_guide, TvGuideFragment.class, pos++);
    if (GeneralConstants.USE_TAB_VODS) {
      addTab(R.string.tablabel_vod, VodTabFragment.class, pos++);
    }
    // Remove unused tabs from layout (highest positions first to keep indexes valid)
    container.removeViewAt(POSITION_COUPONS);
    if (!GeneralConstants.USE_TAB_VODS) { container.removeViewAt(POSITION_VOD); }
    container.removeViewAt(POSITION_CATCHUP);
  } // End of initTabList
  
  /**
   * Add a tab to the selectable list.
   * @param id Resource ID for the string label of the tab.
   * @param tab Class to instantiate for this tab.
   * @param pos position where to add the value
   */
  private void addTab(int id, Class<?> tab, int pos) {
    // pos must be below the size chosen in initTabList, or this throws
    // ArrayIndexOutOfBoundsException.
    mTabFragmentLabels[pos] = id;
    mTabFragmentClasses[pos] = tab;
  } // End of addTab
} // End of class NavigationBarFragment
