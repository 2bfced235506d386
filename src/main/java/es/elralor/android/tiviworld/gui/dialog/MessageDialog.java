package es.elralor.android.tiviworld.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Dialog with a title, a message and an OK button that closes it.
 */
public class MessageDialog extends DialogFragment {

    private static final String TAG = MessageDialog.class.getSimpleName();
    private static final String ARG_TITLE = TAG + ".title";
    private static final String ARG_MESSAGE = TAG + ".message";
    private static final String ARG_FLAGS = TAG + ".flags";

    public static MessageDialog newInstance(String title, String message) {
        return newInstance(title, message, 0);
    }

    /**
     * @param flags android.text.util.Linkify mask of the links made clickable in the message, 0
     *        for none
     */
    public static MessageDialog newInstance(String title, String message, int flags) {
        final MessageDialog res = new MessageDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_FLAGS, flags);
        res.setArguments(args);
        return res;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message view is built here so that its links can be made clickable
        final TextView messageView = new TextView(builder.getContext());
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setAutoLinkMask(args.getInt(ARG_FLAGS));
        messageView.setText(args.getString(ARG_MESSAGE));
        return builder.setTitle(args.getString(ARG_TITLE))
                .setView(messageView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
