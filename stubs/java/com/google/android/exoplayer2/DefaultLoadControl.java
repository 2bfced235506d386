// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.DefaultLoadControl).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
