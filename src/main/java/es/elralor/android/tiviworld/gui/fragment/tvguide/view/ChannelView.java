/*
 * Channel header cell: inflates its layout into itself, then on setChannel keeps the channel and
 * asks the image manager to put the channel logo into its image view.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Channel;

public class ChannelView extends FrameLayout{
	private Channel m_channel = null;
	private final ImageView m_logo;

	public ChannelView(Context context) {
		super(context);
	setBackgroundResource(R.drawable.channels_gallery_fragment_channel_shape);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the call returns this frame itself, so the logo lookup searches
		// the freshly inflated children.
		View v = inflater.inflate(R.layout.tvguide_view_channel, this, true);

		m_logo=(ImageView) v.findViewById(R.id.channelGalleryChannelIconImg);
	}

	/**
	 * Children added without parameters wrap their content and sit top-centred.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	private void setChannelNumber(int iNumber){
	}

	public void setChannel(Channel c,
			ImageManager imageManager) {

		m_channel = c;
		imageManager.setOrLoadAsyncImage(c.getLogoPath(), m_logo,true);
		setChannelNumber(c.getNumber());

	}

	/**
	 * This and getChannedId read the stored channel, so setChannel must come first or they throw
	 * NullPointerException.
	 */
	public int getPosition() {
		return m_channel.getPosition();
	}
	public long getChannedId(){
		return m_channel.getId();
	}

}
