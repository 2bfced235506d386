package es.quametor.remotecontrol.vod.item;

/**
 * One scene of a vod (tb_content_scene): its image, start and duration.
 */
public class VodSceneItem {
	
	private long vodId;
	private String logo;
	private String start;
	private String duration;
	
	public VodSceneItem() {
		vodId = -1;
		logo = "";
		start = "";
		duration = "";
	}
	
	public long getVodId() {
		return vodId;
	}
	public void setVodId(long vodId) {
		this.vodId = vodId;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
