/*
 * Callbacks for recording or showing a program and for a TvGuideView's now button.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Program;

public interface TvGuideViewListener {
	void recordEvent(Program p);

	void showEvent(Program p);

	void nowButtonClicked(TvGuideView fastTvGuideView);
}
