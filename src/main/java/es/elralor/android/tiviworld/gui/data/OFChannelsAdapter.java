/*
 * Shows a grid of channels from an in-memory list filled through addChannel. Each cell shows the
 * title of the channel's current event and loads the channel banner into both a clickable button
 * and a logo image. Focusing the button reveals an overlay, and clicking it opens the live player
 * for that channel.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.net.CheckImageUrlTask;
import es.elralor.android.tiviworld.net.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class OFChannelsAdapter extends BaseAdapter {
	private static final String TAG = OFChannelsAdapter.class.getSimpleName(); 
	private Context mContext;
	private List<ChannelDbjo> items;

	public OFChannelsAdapter(Context c) {
		mContext = c;
		items= new ArrayList<ChannelDbjo>();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the ID, so IDs are not stable across changes to the list.
		return position;
	}

	// Inflate a new item view for each position referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.openfutbol_channel_item, null);
	
		// Positions outside the list return the freshly inflated, empty layout.
		if (position > -1 && position < items.size()) {
			final ChannelDbjo channel = items.get(position);
			// The current event is queried from the database for every bind, on the calling
			// thread.
			EventDbjo event = DbManager.getEventTable(mContext).getCurrentEvent(channel.getId());
			
			view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			
			final ImageView focus = (ImageView) view.findViewById(R.id.openfutbol_channel_focus);
			
			ImageButton button =  (ImageButton) view.findViewById(R.id.openfutbol_channel_item_logo_event);
			// The banner URL is derived from the channel logo URL; the same default drawable is
			// passed for both fallback cases.
			new CheckImageUrlTask(mContext, ServerApi.buildGetOpenfutbolBannerUrl(mContext, ServerApi.buildGetChannelLogoUrl(mContext, channel.getLogo())) , 
					button, R.drawable.openfutbol_channel_logo_default,
					R.drawable.openfutbol_channel_logo_default).execute();
			button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int i = hasFocus? ImageView.VISIBLE  :  ImageView.INVISIBLE ; 
					focus.setVisibility(i);
				}
			});
			final long id= channel.getId();
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "Clicked on Openfutbol TV grid ");
					// The cast requires the adapter's Context to be an Activity, otherwise the
					// click throws ClassCastException.
					PlayerActivity.openVideoPlayer(PlayerActivity.ContentType.LIVE_CHANNEL,
					id, (Activity) mContext);
					
				}
			});
			TextView title = (TextView) view.findViewById(R.id.openfutbol_channel_title);
			title.setText(event.getTitle());
			
			ImageView logo =  (ImageView) view.findViewById(R.id.openfutbol_channel_item_logo);
			new CheckImageUrlTask(mContext, ServerApi.buildGetOpenfutbolBannerUrl(mContext, ServerApi.buildGetChannelLogoUrl(mContext, channel.getLogo())) , 
					logo, R.drawable.openfutbol_channel_logo_default,
					R.drawable.openfutbol_channel_logo_default).execute();
		}
		return view;
	}

	
	/**
	 * Appends without notifying observers, so callers must call notifyDataSetChanged for the grid
	 * to show the new channel.
	 */
	public void addChannel(ChannelDbjo channel) {
		items.add(channel);
	}
	
}
