package es.elralor.android.tiviworld.gui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized adapter for a Spinner that supports a prompt mode. If the prompt mode is set, all the
 * items from the contents are visible, but choosing one of them will show the prompt text as the selected
 * item. To disable prompt mode call the {@link #disablePromptMode(int, Spinner)} method, and then the host
 * Spinner should be sub-classed to support onCreate and onRestore instance state.
 */
public class PromptSpinnerAdapter extends BaseAdapter {
	/* Static fields
	/*----------------------------------------------------------------------------*/
	private static final int ITEM_LAYOUT_ID = R.layout.item_spinner_more;
	private static final int ITEM_TEXTVIEW_ID = R.id.spinnerItemText1;

	/* Instance fields
	/*----------------------------------------------------------------------------*/
	private Context mContext = null;
	private CharSequence mPromptText = null;
	/**
	 * Prompt mode is on by default, so the closed spinner shows the prompt until disablePromptMode
	 * is called.
	 */
	private boolean mPromptMode = true;
	private LayoutInflater mInflater = null;
	private List<Item> mContents = null;

	/* Constructors
	/*----------------------------------------------------------------------------*/
	/**
	 * Creates a PromptSpinnerAdapter with a prompt text
	 * 
	 * @param context The context that is using this adapter
	 * @param prompt The prompt to display
	 */
	public PromptSpinnerAdapter(Context context, CharSequence prompt) {
		this.mContext = context;
		this.mPromptText = prompt;
		this.mInflater = LayoutInflater.from(context);
		this.mContents = new ArrayList<Item>();
	}

	/* Public methods
	/*----------------------------------------------------------------------------*/
	public void addItem(String text, Object tag) {
		// Items keep insertion order. Their index is the position used by getItem, getItemId and
		// findPositionForTag.
		this.mContents.add(new Item(tag, text));
		this.notifyDataSetChanged();
	}

	public void clearItems() {
		this.mContents.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Changes the text for the prompt
	 * 
	 * @param text The text to display
	 */
	public void setPromptText(CharSequence text) {
		this.mPromptText = text;
	}

	public CharSequence getPrompText() {
		return this.mPromptText;
	}

	/**
	 * Allows changing the prompt mode to true or false
	 * 
	 * @param mode The prompt mode to set: true to enable, false to disable
	 */
	public void setPromptMode(boolean mode) {
		this.mPromptMode = mode;
	}

	/**
	 * Identifies the current prompt mode of this adapter
	 * 
	 * @return If the adapter is on prompt mode or not
	 */
	public boolean isPromptMode() {
		return this.mPromptMode;
	}

	/**
	 * Disable prompt mode and selects a specific position that is passed. Should be sub-classed and the
	 * onCreate and onRestore instance state method should be called
	 * 
	 * @param pos The position to select from the adapter
	 */
	public void disablePromptMode(int pos, Spinner hostSpinner) {
		// TODO Check there is a better way to use this method
		// The use of this method is not fine, as it is also being used just
		// when orientation changes. We keep track of a flag saying if an
		// item was already selected or not, but still don't feel comfortable
		// with such a solution.
		if (this.mPromptMode) {
			// The mode must be cleared before the adapter is reset, or the rebuilt views would
			// still show the prompt.
			this.setPromptMode(false);
			// We trigger a call to onItemSelected to force the selected VC
			// item to show the first item in the list, and thus present its
			// navigation options
			hostSpinner.setAdapter(hostSpinner.getAdapter());
			hostSpinner.setSelection(pos);
		}
	}

	/**
	 * Enables prompt mode and forces data refresh
	 */
	public void enablePromptMode() {
		this.mPromptMode = true;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mContents.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.getViewInternal(position, convertView, parent, false);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return this.getViewInternal(position, convertView, parent, true);
	}

	/**
	 * Drop-down rows pass ignorePromptMode as true, so the open list always shows the real item
	 * text. The prompt replaces the text only in the closed view, and only when a prompt text is
	 * set.
	 */
	private View getViewInternal(int position, View convertView, ViewGroup parent, boolean ignorePromptMode) {
		View v = convertView;

		if (v == null) {
			v = this.mInflater.inflate(PromptSpinnerAdapter.ITEM_LAYOUT_ID, parent, false);
		}

		TextView txtView = (TextView) v.findViewById(PromptSpinnerAdapter.ITEM_TEXTVIEW_ID);

		// position must be within the contents, or List.get throws IndexOutOfBoundsException.
		Item item = this.mContents.get(position);

		if (this.mPromptMode && (this.mPromptText != null) && !ignorePromptMode) {
			txtView.setText(this.mPromptText);
		} else {
			txtView.setText(item.text);
		}

		// The tag is set even when the prompt text is shown, so the closed view still carries the
		// selected item's tag.
		v.setTag(item.tag);

		return v;
	}

	/**
	 * Allows finding an item by its tag, and not its position
	 * 
	 * @param tag The tag to find report
	 * @return The position of the found tag, or -1 if nothing was found
	 */
	public int findPositionForTag(Object tag) {
		// Every stored item needs a non-null tag, because item.tag.equals is called on each one.
		// With duplicate tags the first position wins.
		int res = -1;
		int pos = -1;
		for (Item item : this.mContents) {
			pos++;
			if (item.tag.equals(tag)) {
				res = pos;
				break;
			}
		}
		return res;
	}

	/* Interfaces, enums, and inner classes
	/*----------------------------------------------------------------------------*/
	private static class Item {
		Object tag = null;
		String text = null;

		public Item(Object tag, String text) {
			this.tag = tag;
			this.text = text;
		}
	}
}
