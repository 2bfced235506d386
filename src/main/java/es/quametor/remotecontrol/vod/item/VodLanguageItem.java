/*
 * Mutable per-language entry for a vod: the vod id, an audio language string, a content path, a
 * trailer path and a subtitle language. All strings start empty and the id at -1. The setters
 * store values as given.
 */
package es.quametor.remotecontrol.vod.item;

public class VodLanguageItem {
	
	private long vodId; 					
	private String audioIsoLang;	
	private String path;	
	private String trailerPath;
	private String subtitleLang;
	
	
	public VodLanguageItem() {
		vodId = -1;
		audioIsoLang = "";
		path = "";
		trailerPath = "";
		subtitleLang = "";
	}
	
	public long getVodId() {
		return vodId;
	}
	public void setVodId(long vodId) {
		this.vodId = vodId;
	}
	public String getAudioIsoLang() {
		return audioIsoLang;
	}
	public void setAudioIsoLang(String isoLang) {
		this.audioIsoLang = isoLang;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getTrailerPath() {
		return trailerPath;
	}
	public void setTrailerPath(String trailerPath) {
		this.trailerPath = trailerPath;
	}
	
	public String getSubtitleLang() {
		return subtitleLang;
	}
	public void setSubtitleLang(String subtitleLang) {
		this.subtitleLang = subtitleLang;
	}
}
