/*
 * Plain holder for what is currently playing, kept as two independent pairs of video URL and
 * PlayerActivity.ContentInfo, one pair for the device and a second pair with its own getters and
 * setters. Setters only overwrite the field with no checks, and each getter returns null until its
 * setter has been called.
 */
package es.elralor.android.tiviworld.util;

import es.elralor.android.tiviworld.gui.PlayerActivity;

public class CurrentInfo {
		
	private PlayerActivity.ContentInfo mDeviceContentInfo; 
	private PlayerActivity.ContentInfo mChromeContentInfo;
	
	private String mCurrentDeviceVideoUrl;
	private String mCurrentChromeVideoUrl;
	
	public void setCurrentDeviceVideoUrl(String url) {
		mCurrentDeviceVideoUrl = url;
	}
	public String getCurrentDeviceVideoUrl() {
		return mCurrentDeviceVideoUrl;
	}
	
	public void setDeviceContentInfo(PlayerActivity.ContentInfo devContentInfo) {
		mDeviceContentInfo = devContentInfo;
	}
	public PlayerActivity.ContentInfo getDeviceContentInfo() {
		return mDeviceContentInfo;
	}
	
	public void setCurrentChromeVideoUrl(String url) {
		mCurrentChromeVideoUrl = url;
	}
	public String getCurrentChromeVideoUrl() {
		return mCurrentChromeVideoUrl;
	}
	
	public void setChromeContentInfo(PlayerActivity.ContentInfo chromeContentInfo) {
		mChromeContentInfo = chromeContentInfo;
	}	
	public PlayerActivity.ContentInfo getChromeContentInfo() {
		return mChromeContentInfo;
	}
	
}
