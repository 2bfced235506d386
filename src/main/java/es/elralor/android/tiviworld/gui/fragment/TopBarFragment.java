/*
 * Wraps a ButtonBarHelper that builds and holds the top button bar view, and exposes its
 * operations to the tab fragments. onCreateView creates the helper from the hosting BaseActivity
 * and returns the helper's view. Every other public method forwards to that helper, and
 * onDestroyView drops it. These methods therefore work only between onCreateView and
 * onDestroyView, because the helper field is null outside that window. TabFragment calls
 * resetTopBar and configureTopBar when its activity is created, restoreTopButtonsState on resume,
 * and saveTopButtonsState when it saves tab state.
 */
package es.elralor.android.tiviworld.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.dialog.FilterDialog;
import es.elralor.android.tiviworld.gui.util.ButtonBarHelper;

/**
 * Barra superior de la aplicación. Se implementa como una barra de botones, con
 * un evento onClicklistener para cada uno
 */
public class TopBarFragment extends Fragment {

    // Konstanten ///////

    private static final String TAG = TopBarFragment.class.getSimpleName();

    // Felder ///////////

    private ButtonBarHelper mTopBar = null;

    // Methoden /////////

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.d(TAG, "Creating top button bar fragment");

        // Casts the host to BaseActivity, so this fragment must sit in a BaseActivity. The saved
        // state is passed on to the helper.
        mTopBar = new ButtonBarHelper((BaseActivity)getActivity(), inflater, container, savedInstanceState);
        return mTopBar.getView();
    }

    @Override
    public void onDestroyView() {
        // Releasing the helper lets its views be collected along with the destroyed view. Until
        // the view is created again, later calls on this fragment reach the null field.
        mTopBar = null;
        super.onDestroyView();
    }

    @Override // = View.OnCreateContextMenuListener (interface)
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mTopBar.createContextMenu(menu, v, menuInfo);
    }

    @Override // = OnContextItemSelectedListener (interface)
    public boolean onContextItemSelected(MenuItem item) {
        
        // Invoke usual callback
        boolean res = super.onContextItemSelected(item);
        
        // If not consumed, inform top bar helper of the selection
        if (!res) {
            // The base Fragment handling runs first. The helper sees only items the base did not
            // consume, and its answer becomes the return value.
            res = mTopBar.contextItemSelected(item);
        }
        return res;
    }

    public void setSelectedButton(int pos) {
        mTopBar.setSelectedButton(pos);
    }

    public void setSelectedButtonByTag(Object tag) {
        mTopBar.setSelectedButtonByTag(tag);
    }

    public void showClics(boolean show) {
        mTopBar.showClics(show);
    }

    public void updateClicsBalance(boolean resetClics) {
        mTopBar.updateClicsBalance(resetClics);
    }

    public void showSearchView(boolean show) {
        mTopBar.showSearchView(show);
    }

    public void showTopButtons(boolean show) {
        mTopBar.showTopButtons(show);
    }

    public void setMiddleText(String middleText) {
        mTopBar.setMiddleText(middleText);
    }

    public boolean contextItemSelected(MenuItem item) {
        return mTopBar.contextItemSelected(item);
    }

    public void configureTopButton(int position, String labelText, ButtonBarHelper.OnButtonClickListener onClickListener, Object tag) {
        mTopBar.configureTopButton(position, labelText, onClickListener, tag);
    }

    @Override
    public String toString() {
        // Describes the bar through the helper's toString, so it also needs a live view.
        return mTopBar.toString();
    }

    public void setTopButtonLabel(int position, String labelText, boolean wrapContentWidth) {
        mTopBar.setTopButtonLabel(position, labelText, wrapContentWidth);
    }

    public void resetTopBar () {
        mTopBar.resetTopBar();
    }

    /**
     * Save and restore both work on the Bundle the caller passes in; TabFragment keeps one such
     * Bundle per tab.
     */
    public void restoreTopButtonsState(Bundle savedState) {
        mTopBar.restoreTopButtonsState(savedState);
    }

    public void saveTopButtonsState(Bundle outState) {
        mTopBar.saveTopButtonsState(outState);
    }
    
    public void configureGenreTopButtons(ButtonBarHelper.OnButtonClickListener onClickListener) {
        mTopBar.configureGenreTopButtons(onClickListener);
    }
    
    public void configureCategoryTopButtons(ButtonBarHelper.OnButtonClickListener onClickListener) {
        mTopBar.configureCategoryTopButtons(onClickListener);
    }
    
    public void configureSectorTopButtons(ButtonBarHelper.OnButtonClickListener onClickListener) {
        mTopBar.configureSectorTopButtons(onClickListener);
    }

    public void configureFilter(String fragmentTag, FilterDialog.FilterCriterion... criteria) {
        mTopBar.configureFilter(fragmentTag, criteria);
    }

    public void disableFilter() {
        mTopBar.disableFilter();
    }

    public void enableRefreshButton(View.OnClickListener l) {
        mTopBar.enableRefreshButton(l);
    }

}
