package es.quametor.remotecontrol.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import es.quametor.remotecontrol.ActivityFragments;
import es.quametor.remotecontrol.keyboard.RemoteKeyboardNumpad;
import es.elralor.android.tiviworld.R;

/**
 * Fragment where text is typed, with the soft keyboard or the numpad, and sent to the STB.
 * 
 * @see FragmentRemote
 */
public class FragmentKeyboard extends Fragment {
	
	// Widgets
	private EditText text;
	
	/**
	 * Method called by Android to create the view through which the interaction with
	 * this fragment will be performed.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        ViewGroup rootView =
        		(ViewGroup) inflater.inflate(R.layout.fragment_keyboard,
        				container, false);
        text = (EditText) rootView.findViewById(R.id.keyboard_text);
        // Numpad keys append their label to the text field
        ((RemoteKeyboardNumpad) rootView.findViewById(R.id.keyboard_numpad)).setView(text);
        rootView.findViewById(R.id.keyboard_button_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole field goes out as one "1<text>" line and the field is cleared.
				String typed = text.getText().toString();
				if (typed.length() > 0) {
					ActivityFragments.getService().sendRemoteKeyboardText(typed);
					text.setText("");
				}
			}
        });
        return rootView;
    }
	
	@Override
	public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        if(visible){
        	ActivityFragments.toolbar.setTitle("Keyboard");
        }
    }
	
    /**
     * Creates a new instance of this fragment with the given position
     * stored in its arguments Bundle.
     */
    public static FragmentKeyboard newInstance(int position) {
    	FragmentKeyboard instance = new FragmentKeyboard();
    	Bundle barg = new Bundle();
    	barg.putInt("pos", position);
    	instance.setArguments(barg);
        return instance;
    }
}
