package es.elralor.android.tiviworld.gui.custom;

import android.media.MediaPlayer;

/**
 * Extends the default Android MediaPlayer without changes.
 */
public class CustomMediaPlayer extends MediaPlayer {
}
