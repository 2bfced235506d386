/*
 * Mutable fare entry for a vod: fare id and name, currency id, a float price and an active flag.
 * The price is read either as the raw float or as a whole-number string.
 */
package es.quametor.remotecontrol.vod.item;

public class VodFareItem {
	
	private long vodId; 			//ID del vod	
	private long fareId; 			//ID de la tarifa
	private String fareName; 		//Nombre de la tarifa
	private long currencyId; 	//ID de la moneda
	private float price; 			//Precio del titulo para esta tarifa
	/**
	 * VodItem.getFareActive returns the first fare in its list that has this flag set.
	 */
	private boolean active;	
	
	
	public VodFareItem() {
		vodId = -1;
		fareId = -1;
		fareName = "";
		currencyId = -1;
		price = 0;
		active = false;
	}

	public String getFareName() {
		return fareName;
	}
	public void setFareName(String fareName) {
		this.fareName = fareName;
	}
	
	public long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(long currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * Truncates rather than rounds by cutting the text of String.valueOf at the decimal point:
	 * 9.99f becomes "9.99" then "9", and -2.5f becomes "-2". Exponent forms are cut too, so
	 * 1.0E10f gives "1". Float text always has a point except NaN and Infinity, which are returned
	 * whole.
	 */
	public String getPriceStr() {
    	String priceStr = String.valueOf(price);
		int index = priceStr.indexOf(".");
		if (index > -1) {
			priceStr = priceStr.substring(0, index);
		}
		
		return(priceStr);
    }
	
	public float getPriceValue() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public long getVodId() {
		return vodId;
	}

	public void setVodId(long vodId) {
		this.vodId = vodId;
	}

	public long getFareId() {
		return fareId;
	}

	public void setFareId(long fareId) {
		this.fareId = fareId;
	}
}
