/*
 * Declares an empty subclass of Android's MediaPlayer that adds no behaviour of its own.
 */
package com.example.androidplayer;

import android.media.MediaPlayer;

public class CustomMediaPlayer extends MediaPlayer {

}
