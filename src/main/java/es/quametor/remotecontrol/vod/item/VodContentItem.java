package es.quametor.remotecontrol.vod.item;

/**
 * One descriptive item of a vod (tb_content_item), e.g. the director, in a language.
 */
public class VodContentItem {
	
	private long vodId;
	private String isoLang;
	private String itemName;
	private String value;
	
	public void setVodId(long vodId) {
		this.vodId = vodId;
	}
	public void setIsoLang(String isoLang) {
		this.isoLang = isoLang;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
