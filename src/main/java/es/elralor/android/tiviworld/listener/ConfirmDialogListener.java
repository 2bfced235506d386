/*
 * Callback reporting whether the user confirmed the dialog with the given id.
 */
package es.elralor.android.tiviworld.listener;

public interface ConfirmDialogListener {
    public void onConfirmSelected(boolean confirmed, int idDialog);
}
