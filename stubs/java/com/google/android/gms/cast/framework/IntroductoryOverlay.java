// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.IntroductoryOverlay): only its
// types are used.
package com.google.android.gms.cast.framework;

public interface IntroductoryOverlay {
    interface OnOverlayDismissedListener {
    }
}
