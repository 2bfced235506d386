package es.elralor.android.tiviworld.net.api;

import es.elralor.android.tiviworld.database.dbjo.ConfigDbjo;
import es.elralor.android.tiviworld.gui.PlayerActivity;

/**
 * Mutable holder for the current session's state. Every field is null until its setter is called,
 * and nothing here synchronizes access.
 */
public class SessionData { 

	private String mUserName = null;
	private String mUserId = null;
	private String mSessionKey = null;

	/**
	 * Integer rather than int, so null means the balance has not been received yet.
	 */
	private Integer mUserBalance = null;
	private ConfigDbjo mConfig = null;

	private PlayerActivity.ContentInfo mCurrentProgram = null;

	private String mServerUrl = null;

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	/**
	 * @return the sessionKey
	 */
	public String getSessionKey() {
		return mSessionKey;
	}

	/**
	 * @param sessKey the sessionKey to set
	 */
	public void setSessionKey(String sessKey) {
		this.mSessionKey = sessKey;
	}

	/**
	 * @return the userBalance
	 */
	public Integer getUserBalance() {
		return mUserBalance;
	}

	/**
	 * @param userBalance the userBalance to set
	 */
	public void setUserBalance(Integer userBalance) {
		this.mUserBalance = userBalance;
	}

	/**
	 * @return the config
	 */
	public ConfigDbjo getConfig() {
		return mConfig;
	}

	/**
	 * @param config the config to set
	 */
	public void setConfig(ConfigDbjo config) {
		this.mConfig = config;
	}

	/**
	 * @return the currentProgram
	 */
	public PlayerActivity.ContentInfo getCurrentProgram() {
		return mCurrentProgram;
	}

	/**
	 * @param currentProgram the currentProgram to set
	 */
	public void setCurrentProgram(PlayerActivity.ContentInfo currentProgram) {
		this.mCurrentProgram = currentProgram;
	}

	/**
	 * @return the server URL
	 */
	public String getServerUrl() {
		return mServerUrl;
	}

	/**
	 * @param serverUrl the server URL to set
	 */
	public void setServerUrl(String serverUrl) {
		this.mServerUrl = serverUrl;
	}
}
