package es.quametor.remotecontrol.vod.item;

/**
 * One scene of a vod (tb_content_scene): its image, start and duration.
 */
public class VodSceneItem {
	
	private long vodId;
	private String logo;
	private String start;
	private String duration;
	
	public void setVodId(long vodId) {
		this.vodId = vodId;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
