package es.elralor.android.tiviworld.listener;

/**
 * The button only asks for a change; the implementer decides whether fullscreen is entered or
 * left.
 */
public interface IFullScreenButtonListener {

    /**
     * To be called when the user presses the fullscreen button to enter or exit
     * from fullscreen
     *
     * @param selectEnter true to ask to enter fullscreen mode <br> false to ask to exit fullscreen mode
     */
    public void onButtonClick(boolean selectEnter);
}
