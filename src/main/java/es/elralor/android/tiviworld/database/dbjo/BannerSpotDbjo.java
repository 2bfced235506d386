/*
 * Stores one banner spot row of the SQLite table "BannerSpot", either read from a Cursor row or
 * assembled in ContentValues for writing. Each getter checks the mode set by the constructor: in
 * cursor mode it reads the named column of the cursor's current row, otherwise it reads the same
 * key from the map. Setters write only to the map and throw in cursor mode, so values read from a
 * cursor are moved to a writable object through copy. The channel id lives apart from both stores
 * and is never written to a column.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import es.elralor.android.tiviworld.net.api.spec.BannerSpotSpec;
import es.elralor.android.tiviworld.util.HmsTime;

public class BannerSpotDbjo extends BaseDbjo implements BannerSpotSpec {

	public static final String TABLE_NAME = "BannerSpot";
	
	/**
	 * Each column is nullable with DEFAULT NULL, and the local _ID autoincrement key is separate
	 * from id_spot; no getter here reads _ID.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + 
			BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"id_spot" + " INTEGER DEFAULT NULL," + 
			"id_type_spot" + " INTEGER DEFAULT NULL," + 
			"ds_spot" + " TEXT DEFAULT NULL," + 
			"id_campaign" + " INTEGER DEFAULT NULL," + 
			"id_coupon" + " INTEGER DEFAULT NULL," + 
			"show_time" + " INTEGER DEFAULT NULL," + 
			"skip" + " INTEGER DEFAULT NULL," + 
			"x_percent" + " INTEGER DEFAULT NULL," + 
			"y_percent" + " INTEGER DEFAULT NULL," + 
			"w_percent" + " INTEGER DEFAULT NULL," + 
			"h_percent" + " INTEGER DEFAULT NULL," + 
			"opacity_percent" + " INTEGER DEFAULT NULL," + 
			"mimeType" + " TEXT DEFAULT NULL," + 
			"url" + " TEXT DEFAULT NULL," + 
			"resource" + " TEXT DEFAULT NULL" + 
			")";
	
	/**
	 * Not a table column: it is never put into mConVals, so it is absent from getContentValues(),
	 * and it can be set even in cursor mode.
	 */
	private Long mChannelId = null;
	
	public BannerSpotDbjo() {
		super();
	}

	/**
	 * The given map is kept as the object's store, so later setters write straight into it.
	 */
	public BannerSpotDbjo(ContentValues cv) {
		super(cv);
	}

	/**
	 * Reads always come from the cursor's current row; the caller must position the cursor before
	 * calling getters, as none of them move it.
	 */
	public BannerSpotDbjo(Cursor c) {
		super(c);
	}
	
	/**
	 * Every getter below follows this pattern, with the column name string doubling as the
	 * ContentValues key, so the two must stay identical to the names in SQLITE_CREATE_TABLE.
	 */
	public Long getIdSpot() {
		Long res = null;
		if(mIsCursorMode) {
			res = mCursor.getLong(mCursor.getColumnIndex("id_spot"));
		} else {
			res = mConVals.getAsLong("id_spot");
		}
		return res;
	}
	/**
	 * Setters return this so calls chain; in cursor mode the exception is thrown before the
	 * return.
	 */
	public BannerSpotDbjo setIdSpot(Long id_spot) {
		if(!mIsCursorMode) {
			mConVals.put("id_spot", id_spot);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}

	public Integer getIdTypeSpot() {
		Integer res = null;
		if(mIsCursorMode) {
			res = mCursor.getInt(mCursor.getColumnIndex("id_type_spot"));
		} else {
			res = mConVals.getAsInteger("id_type_spot");
		}
		return res;
	}
	public BannerSpotDbjo setIdTypeSpot(Integer id_type_spot) {
		if(!mIsCursorMode) {
			mConVals.put("id_type_spot", id_type_spot);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public String getDsSpot() {
		String res = null;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("ds_spot"));
		} else {
			res = mConVals.getAsString("ds_spot");
		}
		return res;
	}
	public BannerSpotDbjo setDsSpot(String ds_spot) {
		if(!mIsCursorMode) {
			mConVals.put("ds_spot", ds_spot);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}

	public Long getIdCampaign() {
		Long res = null;
		if(mIsCursorMode) {
			res = mCursor.getLong(mCursor.getColumnIndex("id_campaign"));
		} else {
			res = mConVals.getAsLong("id_campaign");
		}
		return res;
	}
	public BannerSpotDbjo setIdCampaign(Long id_campaign) {
		if(!mIsCursorMode) {
			mConVals.put("id_campaign", id_campaign);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public Long getIdCoupon() {
		Long res = null;
		if(mIsCursorMode) {
			res = mCursor.getLong(mCursor.getColumnIndex("id_coupon"));
		} else {
			res = mConVals.getAsLong("id_coupon");
		}
		return res;
	}
	public BannerSpotDbjo setIdCoupon(Long id_coupon) {
		if(!mIsCursorMode) {
			mConVals.put("id_coupon", id_coupon);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	/**
	 * The column holds a plain integer that is wrapped in an HmsTime; setShowTime stores
	 * getSeconds(), so the column is read back as that seconds value.
	 */
	public HmsTime getShowTime() {
		HmsTime res = null;
		if(mIsCursorMode) {
			res = new HmsTime(mCursor.getInt(mCursor.getColumnIndex("show_time")));
		} else {
			res = new HmsTime(mConVals.getAsInteger("show_time"));
		}
		return res;
	}
	/**
	 * show_time must be non-null, since getSeconds() is called on it directly.
	 */
	public BannerSpotDbjo setShowTime(HmsTime show_time) {
		if(!mIsCursorMode) {
			mConVals.put("show_time", show_time.getSeconds());
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public HmsTime getSkip() {
		HmsTime res = null;
		if(mIsCursorMode) {
			res = new HmsTime(mCursor.getInt(mCursor.getColumnIndex("skip")));
		} else {
			res = new HmsTime(mConVals.getAsInteger("skip"));
		}
		return res;
	}
	/**
	 * Like setShowTime, a null skip argument fails on the getSeconds() call.
	 */
	public BannerSpotDbjo setSkip(HmsTime skip) {
		if(!mIsCursorMode) {
			mConVals.put("skip", skip.getSeconds());
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public Integer getXPercent() {
		Integer res = null;
		if(mIsCursorMode) {
			res = mCursor.getInt(mCursor.getColumnIndex("x_percent"));
		} else {
			res = mConVals.getAsInteger("x_percent");
		}
		return res;
	}
	public BannerSpotDbjo setXPercent(Integer x_percent) {
		if(!mIsCursorMode) {
			mConVals.put("x_percent", x_percent);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public Integer getYPercent() {
		Integer res = null;
		if(mIsCursorMode) {
			res = mCursor.getInt(mCursor.getColumnIndex("y_percent"));
		} else {
			res = mConVals.getAsInteger("y_percent");
		}
		return res;
	}
	public BannerSpotDbjo setYPercent(Integer y_percent) {
		if(!mIsCursorMode) {
			mConVals.put("y_percent", y_percent);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public Integer getWPercent() {
		Integer res = null;
		if(mIsCursorMode) {
			res = mCursor.getInt(mCursor.getColumnIndex("w_percent"));
		} else {
			res = mConVals.getAsInteger("w_percent");
		}
		return res;
	}
	public BannerSpotDbjo setWPercent(Integer w_percent) {
		if(!mIsCursorMode) {
			mConVals.put("w_percent", w_percent);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public Integer getHPercent() {
		Integer res = null;
		if(mIsCursorMode) {
			res = mCursor.getInt(mCursor.getColumnIndex("h_percent"));
		} else {
			res = mConVals.getAsInteger("h_percent");
		}
		return res;
	}
	public BannerSpotDbjo setHPercent(Integer h_percent) {
		if(!mIsCursorMode) {
			mConVals.put("h_percent", h_percent);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public Integer getOpacityPercent() {
		Integer res = null;
		if(mIsCursorMode) {
			res = mCursor.getInt(mCursor.getColumnIndex("opacity_percent"));
		} else {
			res = mConVals.getAsInteger("opacity_percent");
		}
		return res;
	}
	public BannerSpotDbjo setOpacityPercent(Integer opacity_percent) {
		if(!mIsCursorMode) {
			mConVals.put("opacity_percent", opacity_percent);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public String getMimeType() {
		String res = null;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("mimeType"));
		} else {
			res = mConVals.getAsString("mimeType");
		}
		return res;
	}
	public BannerSpotDbjo setMimeType(String mimeType) {
		if(!mIsCursorMode) {
			mConVals.put("mimeType", mimeType);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}

	public String getUrl() {
		String res = null;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("url"));
		} else {
			res = mConVals.getAsString("url");
		}
		return res;
	}
	public BannerSpotDbjo setUrl(String url) {
		if(!mIsCursorMode) {
			mConVals.put("url", url);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}

	public String getResource() {
		String res = null;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("resource"));
		} else {
			res = mConVals.getAsString("resource");
		}
		return res;
	}
	public BannerSpotDbjo setResource(String resource) {
		if(!mIsCursorMode) {
			mConVals.put("resource", resource);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}

	public Long getChannelId() {
		return mChannelId;
	}
	/**
	 * Works in either mode because it touches only mChannelId, unlike the column setters.
	 */
	public BannerSpotDbjo setChannelId(Long channelId) {
		this.mChannelId = channelId;
		return this;
	}
	
	/**
	 * The source may be in either mode, but this object must be in map mode: the first setter
	 * would otherwise throw before any field changes. Show time and skip pass through HmsTime and
	 * are stored again as getSeconds().
	 */
	public BannerSpotDbjo copy(BannerSpotDbjo src) {
		this.setDsSpot(src.getDsSpot());
		this.setHPercent(src.getHPercent());
		this.setIdCampaign(src.getIdCampaign());
		this.setIdCoupon(src.getIdCoupon());
		this.setIdSpot(src.getIdSpot());
		this.setIdTypeSpot(src.getIdTypeSpot());
		this.setMimeType(src.getMimeType());
		this.setOpacityPercent(src.getOpacityPercent());
		this.setResource(src.getResource());
		this.setShowTime(src.getShowTime());
		this.setSkip(src.getSkip());
		this.setUrl(src.getUrl());
		this.setWPercent(src.getWPercent());
		this.setXPercent(src.getXPercent());
		this.setYPercent(src.getYPercent());
		// The channel id is copied last and by field, so it survives even though it is not part of
		// the row data.
		this.setChannelId(src.getChannelId());
		
		return this;
	}
	
	@Override
	public String toString() {
		// The channel id is printed under the label tmpChannelId, next to the column values read
		// in the current mode.
		return BannerSpotDbjo.class.getSimpleName() + "[ " +
				"ds_spot" + ": " + getDsSpot() + ", " +
				"h_percent" + ": " + getHPercent() + ", " +
				"id_campaign" + ": " + getIdCampaign() + ", " +
				"id_coupon" + ": " + getIdCoupon() + ", " +
				"id_spot" + ": " + getIdSpot() + ", " +
				"id_type_spot" + ": " + getIdTypeSpot() + ", " +
				"mimeType" + ": " + getMimeType() + ", " +
				"opacity_percent" + ": " + getOpacityPercent() + ", " +
				"resource" + ": " + getResource() + ", " +
				"show_time" + ": " + getShowTime() + ", " +
				"skip" + ": " + getSkip() + ", " +
				"url" + ": " + getUrl() + ", " +
				"w_percent" + ": " + getWPercent() + ", " +
				"x_percent" + ": " + getXPercent() + ", " +
				"y_percent" + ": " + getYPercent() + ", " +
				"tmpChannelId: " + getChannelId() +
				" ]";
	}
	
	
}
