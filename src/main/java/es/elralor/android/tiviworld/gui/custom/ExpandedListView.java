/*
 * Makes a ListView grow to the full height of all its rows, so it can sit inside a ScrollView and
 * show every row. setAdapter moves one shared data-set observer from the old adapter to the new
 * one and runs it once. On each later data change, the observer re-measures every row and writes
 * the sum of row heights plus dividers into the layout params.
 */
package es.elralor.android.tiviworld.gui.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/*----------------------------------------------------------------------------*/
/**
 * ListView that is aimed to maximize its height according to the number of its
 * contents, to be shown inside a ScrollView.
 */
public class ExpandedListView extends ListView {
	/* Static fields
	/*----------------------------------------------------------------------------*/
	private static final String TAG = ExpandedListView.class.getSimpleName();

	/* Instance fields
	/*----------------------------------------------------------------------------*/
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {     
		    ListAdapter adapter = getAdapter();

		    int adapterItems = adapter.getCount();  
		    int totalHeight = 0;
		    View listItem = null;
		    
		    for (int i = 0; i<adapterItems; i++) {  
		        // Passing the previous row back as convertView lets an adapter that recycles views
		        // reuse one view to measure every row.
		        listItem = adapter.getView(i, listItem, ExpandedListView.this);  
		        
		        // Both specs of 0 mean UNSPECIFIED with size 0, so each row reports its natural
		        // height.
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }

		    // For example, 3 rows of 40 px with 2 px dividers give 2 * 2 + 120 = 124 px.
		    ViewGroup.LayoutParams params = getLayoutParams();
		    // An empty list has no dividers; a negative height would be read as MATCH_PARENT/WRAP_CONTENT
		    params.height = getDividerHeight() * Math.max(adapterItems - 1, 0)  + totalHeight;

		    Log.d(TAG, "Count of adapter items: "+adapterItems);
		    setLayoutParams(params);
		    requestLayout();
		}
	};
	
	/* Constructors
	/*----------------------------------------------------------------------------*/
	public ExpandedListView(Context context) {
		super(context);
	}

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* Public methods
	/*----------------------------------------------------------------------------*/
	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter prevAdapter = getAdapter();
		// Unregistering keeps the replaced adapter from resizing this view later.
		if ((prevAdapter != null) && (mObserver != null)) {
			prevAdapter.unregisterDataSetObserver(mObserver);
		}

		adapter.registerDataSetObserver(mObserver);
		super.setAdapter(adapter);
		// Run once at once, so the height fits the rows the adapter already holds before any
		// change is notified.
		mObserver.onChanged();
	}
}
