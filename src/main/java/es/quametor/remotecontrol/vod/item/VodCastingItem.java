/*
 * Mutable holder for one cast entry of a vod: the vod id, a name, a fiction name and a logo
 * string.
 */
package es.quametor.remotecontrol.vod.item;

public class VodCastingItem {
	
	private long vodId; 					
	private String name;	
	private String fictionName;	
	private String logo;
	
	
	/**
	 * Strings start empty rather than null, so the getters return non-null values unless a setter
	 * is given null.
	 */
	public VodCastingItem() {
		vodId = -1;
		name = "";
		fictionName = "";
		logo = "";
	}
	
	public long getVodId() {
		return vodId;
	}
	public void setVodId(long vodId) {
		this.vodId = vodId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFictionName() {
		return fictionName;
	}

	public void setFictionName(String fictionName) {
		this.fictionName = fictionName;
	}
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
}
