// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.LoadControl): buffering policy type.
package com.google.android.exoplayer2;

public interface LoadControl {
}
