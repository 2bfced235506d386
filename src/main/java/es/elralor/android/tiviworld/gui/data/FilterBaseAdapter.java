package es.elralor.android.tiviworld.gui.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import es.elralor.android.tiviworld.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkbox list over a cursor. The checked ids are kept in mSelectionMap, not in the views, so
 * they survive view recycling.
 */
public abstract class FilterBaseAdapter extends CursorLoaderAdapter {

  private static final String TAG = FilterBaseAdapter.class.getSimpleName();
  
  /*
   * /////////////////////////////// Inner class for ViewHolder
   * ///////////////////////////////
   */
  protected static class ViewHolder {
    CheckBox ChkBx = null;
  }

  /**
   * Return the item name in order to be displayed in the text field.
   * @param c Cursor from which to take the name.
   * @return Name of item in the given cursor.
   */
  protected abstract String getItemName(Cursor c);
    
  protected boolean mAllChecked = false;
  /**
   * Used as a set of ids; the values are always null.
   */
  protected Map<Long, Void> mSelectionMap;
  
  /**
   * Base constructor for filter adapters.
   * @param ctx Application context
   * @param selectAllCheckbox Checkbox to control (optionally, "select all" checkbox)
   * @param itemsSelected List of item IDs which are checked when starting the activity.
   */
  public FilterBaseAdapter(Context ctx, CheckBox selectAllCheckbox, List<Long> itemsSelected) {
    super(ctx);
    mSelectionMap = new HashMap<Long, Void>();
    // itemsSelected must not be null, and a null element fails on unboxing. Duplicates collapse
    // into one key.
    for(long id: itemsSelected)
      mSelectionMap.put(Long.valueOf(id), null);
    if (selectAllCheckbox != null) {
      selectAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
          switchCheckBoxes(isChecked);
        }
      });
    }
  }
  
  /**
   * Get the current selection of items which have been marked as checked
   * by the user.
   * @return IDs of items selected
   */
  public List<Long> getItemsSelected() {
    // A copy in HashMap order, so callers cannot change the selection through it.
    return new ArrayList<Long>(mSelectionMap.keySet());
  }
  
  /**
   * Changes the status of all checkboxes in the current list.
   * @param checked True if checking the checkboxes, false otherwise
   */
  public void switchCheckBoxes(boolean checked) {
    // Checking adds no ids here; each row's id enters the map when that row is bound and its box
    // is shown checked.
    mAllChecked = checked;
    if (! mAllChecked) // all is unchecked, we force all boxes unchecked
      mSelectionMap.clear();
    notifyDataSetChanged();
  }
  
  /*
   * /////////////////////////////// Base CursorAdapter methods
   * ///////////////////////////////
   */
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View v = mInflater.inflate(R.layout.item_filter, parent, false);
    ViewHolder viewRefs = new ViewHolder();
    viewRefs.ChkBx = (CheckBox) v.findViewById(R.id.filterCheckBox);
    v.setTag(viewRefs);
    return v;
  }

  @Override
  public void bindView(View v, Context ctx, Cursor c) {
    // Skips binding when the cursor is null, closed or not on a row.
    if (c != null && ! c.isClosed() && c.getPosition() >= 0) {
      ViewHolder viewRefs = (ViewHolder) v.getTag();
      viewRefs.ChkBx.setText(getItemName(c));
      final long id = getItemId(c); 
      // The listener is replaced before setChecked, so a recycled box does not update the id of
      // the row it showed before.
      viewRefs.ChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked)
            mSelectionMap.put(id, null);
          else
            mSelectionMap.remove(id);
        }
      });
      // If the state changes, this call fires the listener above, which syncs the map with what is
      // shown.
      if (mAllChecked)
        mSelectionMap.put(id, null);
      viewRefs.ChkBx.setChecked(mSelectionMap.containsKey(id) || mAllChecked);
    }
    else
      Log.w(TAG, "WARNING: tried to bind view with an invalid cursor: " + (c == null ? "null" : c
        .isClosed() ? "closed" : "position " + c.getPosition()));
  }
}
