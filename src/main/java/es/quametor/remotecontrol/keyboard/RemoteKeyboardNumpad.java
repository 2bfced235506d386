/*
 * A compound numeric keypad view that inflates its own layout, puts one click listener on each
 * digit key and on a delete key, and keeps an optional attached TextView in sync. A digit tap
 * appends the key's label to that TextView and passes it to the listener. A delete tap trims one
 * character and does not notify the listener. setView and setListener are optional and can be
 * called at any time, since every use checks for null.
 */
package es.quametor.remotecontrol.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.quametor.remotecontrol.view.RemoteKeyboardButton;
import es.elralor.android.tiviworld.R;

public class RemoteKeyboardNumpad extends LinearLayout  {

	private Context mContext;
	
	private RemoteKeyboardButton mKeyDel, mKeyNumpad0, mKeyNumpad1, mKeyNumpad2, mKeyNumpad3,
	mKeyNumpad4, mKeyNumpad5, mKeyNumpad6, mKeyNumpad7, mKeyNumpad8, mKeyNumpad9;
	
	private ImageView mImageDel;
	
	private TextView mTextView;
	
	private RemoteKeyboardListener mListener;
	
	/**
	 * All three constructors run init, so the keys are wired however the view is created.
	 */
	public RemoteKeyboardNumpad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RemoteKeyboardNumpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RemoteKeyboardNumpad(Context context) {
		super(context);
		init(context);
	}
	
	
	
	
	
	
	public void setView(TextView txv){
		mTextView=txv;
	}
	
	public void setListener(RemoteKeyboardListener listener){
		mListener=listener;
	}
	
	
	/**
	 * With "12" shown, updateText("3") gives "123"; nothing happens when no view is attached.
	 */
	public void updateText(String key){
		if (mTextView!=null) {
			String text = mTextView.getText().toString();
			text=text+key;
			mTextView.setText(text);
		}
	}
	
	/**
	 * "123" becomes "12"; empty text is left alone, which avoids a substring with a negative end.
	 */
	public void deleteText(){
		if (mTextView!=null) {
			String text = mTextView.getText().toString();
			int size = text.length();
			if (size>0) {
				text= text.substring(0, size-1);
				mTextView.setText(text);
			}
		}
	}
	
	
	
	
	
	public void init(Context context){
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the keypad layout under this view and returns this view,
		// so mLayout is the keypad itself.
		LinearLayout mLayout = (LinearLayout) inflater.inflate(R.layout.remote_keyboard_numpad, this);
		
		// In the layout editor the wiring below is skipped, so the key fields stay null there.
		if (!isInEditMode()) {
			
			mKeyDel=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_del);
			this.setKeyClick(mKeyDel);
			
			mKeyNumpad1=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_1);
			this.setKeyClick(mKeyNumpad1);
			
			mKeyNumpad2=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_2);
			this.setKeyClick(mKeyNumpad2);
			
			mKeyNumpad3=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_3);
			this.setKeyClick(mKeyNumpad3);
			
			mKeyNumpad4=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_4);
			this.setKeyClick(mKeyNumpad4);
			
			mKeyNumpad5=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_5);
			this.setKeyClick(mKeyNumpad5);
			
			mKeyNumpad6=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_6);
			this.setKeyClick(mKeyNumpad6);
			
			mKeyNumpad7=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_7);
			this.setKeyClick(mKeyNumpad7);
			
			mKeyNumpad8=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_8);
			this.setKeyClick(mKeyNumpad8);
			
			mKeyNumpad9=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_9);
			this.setKeyClick(mKeyNumpad9);
			
			mKeyNumpad0=(RemoteKeyboardButton)mLayout.findViewById(R.id.keyboard_numpad_key_0);
			this.setKeyClick(mKeyNumpad0);
			
			mImageDel = (ImageView)mLayout.findViewById(R.id.keyboard_numpad_key_icon_del);
			
			// Switches the delete icon between its focused and normal drawables as focus enters
			// and leaves the delete key.
			mKeyDel.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mImageDel.setImageResource(R.drawable.keyboard_key_delete_focus);
					}else {
						mImageDel.setImageResource(R.drawable.keyboard_key_delete);
					}
				}
			});
			
		}
	}
	
	/**
	 * Wraps D-pad focus around the row ends: left from 1 goes to 6, right from 6 to 1, left from 7
	 * to delete, right from delete to 7. It needs the key fields that init sets, so it fails in
	 * edit mode.
	 */
	public void enableCircularFocus(){
		mKeyNumpad1.setNextFocusLeftId(R.id.keyboard_numpad_key_6);
		mKeyNumpad6.setNextFocusRightId(R.id.keyboard_numpad_key_1);
		mKeyNumpad7.setNextFocusLeftId(R.id.keyboard_numpad_key_del);
		mKeyDel.setNextFocusRightId(R.id.keyboard_numpad_key_7);
	}
	
	public void setKeyClick(RemoteKeyboardButton key){
		key.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String text = null;
				
				// Delete is matched by identity. Any other key's shown text is the typed value, so
				// a key labelled "7" appends "7" and reports "7".
				if (v==mKeyDel) {
					deleteText();
				}else {
					text= ((RemoteKeyboardButton) v).getText().toString();
					if (mTextView!=null){
						updateText(text);
					}
					if (mListener!=null) {
						mListener.onKeyPressed(text);
					}
				}
				
			}
		});
	}
	
}
