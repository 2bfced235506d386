/*
 * Picks theme-specific resources and classes from a current theme code that starts as
 * THEME_DEFAULT. getLayout and getClass take the default layout id or class and return a
 * replacement under THEME_OPENFUTBOL, or the argument unchanged otherwise. getAboutString picks
 * between two about-text templates. Anything without a mapping comes back as passed in.
 */
package es.elralor.android.tiviworld.util;

import android.content.Context;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.fragment.OFTvTabFragment;
import es.elralor.android.tiviworld.gui.fragment.TvTabFragment;

public class ThemeManager {
	
	public static final int THEME_DEFAULT = 0;
	
	public static final int THEME_OPENFUTBOL = 1;
	
	public static final int THEME_MEDIANET = 2;
	
	private int mCurrentTheme = THEME_DEFAULT;
	
	public int getLayout(int defaultLayout) {
		switch (mCurrentTheme) {
		case THEME_OPENFUTBOL:
			return getOpenfubolLayout(defaultLayout);
		default:
			return defaultLayout;
		}
	}
	
	/**
	 * An overload with a parameter, not an override of Object.getClass, so calls without an
	 * argument still return the runtime class.
	 */
	public Class getClass(Class defaultCl) {
		switch (mCurrentTheme) {
		case THEME_OPENFUTBOL:
			return getOpenfutbolClass(defaultCl);
		default:
			return defaultCl;
		}
	}
	
	public String getAboutString(Context ctx, String appName, 
			String web, String versionName, String propDeviceId) {
		switch (mCurrentTheme) {
		// This template is filled with only the version name and device id; the default one also
		// gets the app name and web.
		case THEME_MEDIANET:
			return ctx.getResources().getString(R.string.medianet_about_text,  
					versionName, propDeviceId);
		default:
			return ctx.getResources().getString(R.string.about_text, appName, 
					web, versionName, propDeviceId);
		}
	}
	
	private int getOpenfubolLayout(int defaultLayout) {
		int res = defaultLayout;
		// Layout ids not listed here leave res as the default passed in.
		switch (defaultLayout) {
		case R.layout.activity_login:
			res = R.layout.openfutbol_activity_login;
			break;
		case R.layout.activity_main:
			res = R.layout.openfutbol_activity_main;
			break;
		case R.layout.activity_player:
			res = R.layout.opencable_activity_player;
			break;
		case R.layout.activity_settings:
			res = R.layout.openfutbol_activity_settings;
			break;
		case R.layout.fragment_tabnav_bar:
			res = R.layout.openfutbol_fragment_tabnav_bar;
			break;
		case R.layout.fragment_topsimple_bar:
			res = R.layout.openfutbol_fragment_topsimple_bar;
			break;
		case R.layout.fragment_topbutton_bar:
			res = R.layout.openfutbol_fragment_topbutton_bar;
			break;
		case R.layout.media_controller:
			res = R.layout.openfutbol_media_controller;
			break;
		}
		return res;
	}
	
	public Class getOpenfutbolClass(Class clazz) {
		Class res = clazz;
		if (clazz == TvTabFragment.class) {
			res = OFTvTabFragment.class;
		}
		return res;
	}
	
}
