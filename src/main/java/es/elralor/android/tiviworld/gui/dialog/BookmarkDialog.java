package es.elralor.android.tiviworld.gui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.elralor.android.tiviworld.R;

/**
 * Shows the user a kind of confirmation dialog where they have to select if they want to watch
 * video from the start or use a bookmark point.
 * Users of this class are expected to implement the interface
 * {@link BookmarkDialog.BookmarkListener} so they receive a notification of which option the user
 * chose.
 *
 */
public class BookmarkDialog extends DialogFragment {
    public static final String TAG = BookmarkDialog.class.getSimpleName();


    public static BookmarkDialog newInstance() {
        BookmarkDialog dialog = new BookmarkDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_MinWidth);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = (FragmentActivity)getActivity();
        View view = inflater.inflate(R.layout.dialog_bookmark, container, false);
        final Button buttonYes = (Button)view.findViewById(R.id.dialog_bookmark_button_yes);
        final Button buttonNo = (Button)view.findViewById(R.id.dialog_bookmark_button_no);

        if (getActivity() instanceof BookmarkListener) {
            final BookmarkListener listener = (BookmarkListener)getActivity();
            buttonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onUseBookmark(true);
                    dismiss();
                }
            });
            buttonNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onUseBookmark(false);
                    dismiss();
                }
            });
        }

        return view;
    }


    /**
     * Activities that use this dialog must implement this interface. The dialog uses the activity
     * as its listener only if the activity implements it.
     */
    public static interface BookmarkListener {
        void onUseBookmark(boolean bookmarked);
    }

}
