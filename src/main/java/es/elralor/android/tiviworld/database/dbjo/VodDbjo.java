/*
 * Models a video-on-demand entry whose scalar fields map to columns of the Vod table. Castings,
 * items, language variants, fares and categories are kept in plain lists beside it. Callers fill
 * an instance over a Cursor or over ContentValues, attach child objects with the add methods, and
 * then read derived values. getCast joins casting names, while getBestVideoUrl and
 * getBestTrailerVideoUrl choose a path from the VodContentLangDbjo list by language. copy
 * duplicates both the scalar columns and the list contents, and toString prints them all, guarding
 * the three fields whose accessors unbox.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import es.elralor.android.tiviworld.net.api.spec.VodSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A Vod row plus child rows held in memory: castings, items, content languages, fares and
 * categories. The child lists are not columns of the table. They are filled through the add
 * methods and carried over only by copy. Scalar getters read the cursor in cursor mode and
 * mConVals otherwise; setters work only outside cursor mode.
 */
public class VodDbjo extends BaseDbjo
implements VodSpec {
    public static final String TABLE_NAME = "Vod";
    /**
     * Columns default to NULL, except isReal, which defaults to 1, and in_serie, which defaults to
     * 0. These are SQLite defaults that apply when a row is inserted without those columns.
     */
    public static final String SQLITE_CREATE_TABLE =
    		"CREATE TABLE " + VodDbjo.TABLE_NAME + 
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"id_content" + " INTEGER DEFAULT NULL," +
    		"title" + " TEXT DEFAULT NULL," +
    		"duration" + " TEXT DEFAULT NULL," +
    		"id_parental" + " INTEGER DEFAULT NULL," +
    		"id_genre" + " INTEGER DEFAULT NULL," +
    		"id_subgenre" + " INTEGER DEFAULT NULL," +
    		"rating" + " INTEGER DEFAULT NULL," +
    		"status" + " INTEGER DEFAULT NULL," +
    		"ticket_channel_id" + " INTEGER DEFAULT NULL," +
    		"version" + " INTEGER DEFAULT NULL," + 
    		"logo" + " TEXT DEFAULT NULL," +
    		"purchased" + " INTEGER DEFAULT NULL," +
    		"user_rating" + " INTEGER DEFAULT NULL," +
    		"favorite" + " INTEGER DEFAULT NULL," +
    		"sponsored" + " INTEGER DEFAULT NULL," +
    		"featured" + " INTEGER DEFAULT NULL," +
    		"premium" + " INTEGER DEFAULT NULL," +
    		"short_description" + " TEXT DEFAULT NULL," +
    		"long_description" + " TEXT DEFAULT NULL," + 
    		"logoFilePath" + " TEXT DEFAULT NULL," + 
    		"isReal" + " INTEGER DEFAULT 1," + 
			"serieId" + " INTEGER DEFUALT NULL ," +
    		"in_serie" + " INTEGER DEFAULT 0)";
    

	/**
	 * These lists are created empty and never reassigned, so their getters never return null. The
	 * getters hand out the live lists, so a caller that changes one changes this object.
	 */
	private List<VodCastingDbjo> mCastingList = new ArrayList<VodCastingDbjo>();
	private List<VodItemDbjo> mItemList = new ArrayList<VodItemDbjo>();
	private List<VodContentLangDbjo> mContentLangList = new ArrayList<VodContentLangDbjo>();
	private List<VodFareDbjo> mFareList = new ArrayList<VodFareDbjo>();
	private List<VodCategoryDbjo> mCategoryList = new ArrayList<VodCategoryDbjo>();
    
    public VodDbjo() {
        super();
    }

    public VodDbjo(ContentValues cv) {
        super(cv);
    }
    
    public VodDbjo(Cursor c) {
        super(c);
    }

    /**
     * As in the other Long and Integer getters, cursor mode boxes a primitive and so never yields
     * null, while ContentValues mode yields null for a key not yet put.
     */
    public Long getIdContent() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("id_content"));
        } else {
        	res = mConVals.getAsLong("id_content");
        }
        return res;
    }

    /**
     * Passing null puts the key with a null value. getIdContent then returns null, just as when
     * the key is absent.
     */
    public VodDbjo setIdContent(Long id_content) {
        if (!mIsCursorMode) {
        	mConVals.put("id_content", id_content);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public String getTitle() {
        String res;
        if (mIsCursorMode) {
        	res = mCursor.getString(mCursor.getColumnIndex("title"));
        } else {
        	res = mConVals.getAsString("title");
        }
        return res;
    }

    public VodDbjo setTitle(String title) {
        if (!mIsCursorMode) {
        	mConVals.put("title", title);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Duration is stored as TEXT, not as a number, so its format is whatever the caller put.
     */
    public String getDuration() {
        String res;
        if (mIsCursorMode) {
        	res = mCursor.getString(mCursor.getColumnIndex("duration"));
        } else {
        	res = mConVals.getAsString("duration");
        }
        return res;
    }

    public VodDbjo setDuration(String duration) {
        if (!mIsCursorMode) {
        	mConVals.put("duration", duration);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdParental() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("id_parental"));
        } else {
        	res = mConVals.getAsLong("id_parental");
        }
        return res;
    }

    public VodDbjo setIdParental(Long id_parental) {
        if (!mIsCursorMode) {
        	mConVals.put("id_parental", id_parental);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdGenre() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("id_genre"));
        } else {
        	res = mConVals.getAsLong("id_genre");
        }
        return res;
    }
    
    public VodDbjo setIdGenre(Long id_genre) {
        if (!mIsCursorMode) {
        	mConVals.put("id_genre", id_genre);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdSubgenre() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("id_subgenre"));
        } else {
        	res = mConVals.getAsLong("id_subgenre");
        }
        return res;
    }
    
    public VodDbjo setIdSubgenre(Long id_subgenre) {
        if (!mIsCursorMode) {
        	mConVals.put("id_subgenre", id_subgenre);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getRating() {
        Integer res;
        if (mIsCursorMode) {
        	res = mCursor.getInt(mCursor.getColumnIndex("rating"));
        } else {
        	res = mConVals.getAsInteger("rating");
        }
        return res;
    }
    
    public VodDbjo setRating(Integer rating) {
        if (!mIsCursorMode) {
        	mConVals.put("rating", rating);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getStatus() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("status"));
        } else {
        	res = mConVals.getAsLong("status");
        }
        return res;
    }

    public VodDbjo setStatus(Long status) {
        if (!mIsCursorMode) {
        	mConVals.put("status", status);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getTicketChannelId() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("ticket_channel_id"));
        } else {
        	res = mConVals.getAsLong("ticket_channel_id");
        }
        return res;
    }

    public VodDbjo setTicketChannelId(Long ticket_channel_id) {
        if (!mIsCursorMode) {
        	mConVals.put("ticket_channel_id", ticket_channel_id);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }
    
    public Integer getVersion() {
        Integer res;
        if (mIsCursorMode) {
        	res = mCursor.getInt(mCursor.getColumnIndex("version"));
        } else {
        	res = mConVals.getAsInteger("version");
        }
        return res;
    }
    
    public VodDbjo setVersion(Integer version) {
        if (!mIsCursorMode) {
        	mConVals.put("version", version);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }
    
    public String getLogo() {
    	String res;
    	if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("logo"));
		} else {
			res = mConVals.getAsString("logo");
		}
		return res;
    }
    
    public VodDbjo setLogo(String logo) {
    	if(!mIsCursorMode) {
			mConVals.put("logo", logo);
		} else {
			throwUnsupportedOpException();
		}
		return this;
    }
    
    public Integer getPurchased() {
    	Integer res;
    	if(mIsCursorMode) {
    		res = mCursor.getInt(mCursor.getColumnIndex("purchased"));
    	} else {
    		res = mConVals.getAsInteger("purchased");
    	}
    	return res;
    }
    
    public VodDbjo setPurchased(Integer purchased) {
    	if(!mIsCursorMode) {
    		mConVals.put("purchased", purchased);
    	} else {
    		throwUnsupportedOpException();
    	}
    	return this;
    }
    
    public Integer getUserRating() {
    	Integer res;
    	if(mIsCursorMode) {
    		res = mCursor.getInt(mCursor.getColumnIndex("user_rating"));
    	} else {
    		res = mConVals.getAsInteger("user_rating");
    	}
    	return res;
    }
    
    public VodDbjo setUserRating(Integer rating) {
    	if(!mIsCursorMode) {
    		mConVals.put("user_rating", rating);
    	} else {
    		throwUnsupportedOpException();
    	}
    	return this;
    }
    
    public Integer getFavorite() {
    	Integer res;
    	if(mIsCursorMode) {
    		res = mCursor.getInt(mCursor.getColumnIndex("favorite"));
    	} else {
    		res = mConVals.getAsInteger("favorite");
    	}
    	return res;
    }
    
    public VodDbjo setFavorite(Integer favorite) {
    	if(!mIsCursorMode) {
    		mConVals.put("favorite", favorite);
    	} else {
    		throwUnsupportedOpException();
    	}
    	return this;
    }

    public Integer getSponsored() {
    	Integer res;
    	if(mIsCursorMode) {
    		res = mCursor.getInt(mCursor.getColumnIndex("sponsored"));
    	} else {
    		res = mConVals.getAsInteger("sponsored");
    	}
    	return res;
    }
    
    public VodDbjo setSponsored(Integer sponsored) {
    	if(!mIsCursorMode) {
    		mConVals.put("sponsored", sponsored);
    	} else {
    		throwUnsupportedOpException();
    	}
    	return this;
    }
    
    public Integer getFeatured() {
    	Integer res;
    	if(mIsCursorMode) {
    		res = mCursor.getInt(mCursor.getColumnIndex("featured"));
    	} else {
    		res = mConVals.getAsInteger("featured");
    	}
    	return res;
    }
    
    public VodDbjo setFeatured(Integer featured) {
    	if(!mIsCursorMode) {
    		mConVals.put("featured", featured);
    	} else {
    		throwUnsupportedOpException();
    	}
    	return this;
    }
    
    public Integer getPremium() {
    	Integer res;
    	if(mIsCursorMode) {
    		res = mCursor.getInt(mCursor.getColumnIndex("premium"));
    	} else {
    		res = mConVals.getAsInteger("premium");
    	}
    	return res;
    }
    
    public VodDbjo setPremium(Integer premium) {
    	if(!mIsCursorMode) {
    		mConVals.put("premium", premium);
    	} else {
    		throwUnsupportedOpException();
    	}
    	return this;
    }
    
    public String getShortDescription() {
    	String res;
    	if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("short_description"));
		} else {
			res = mConVals.getAsString("short_description");
		}
		return res;
    }
    
    public VodDbjo setShortDescription(String short_description) {
    	if(!mIsCursorMode) {
			mConVals.put("short_description", short_description);
		} else {
			throwUnsupportedOpException();
		}
		return this;
    }
    
    public String getLongDescription() {
    	String res;
    	if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("long_description"));
		} else {
			res = mConVals.getAsString("long_description");
		}
		return res;
    }
    
    public VodDbjo setLongDescription(String long_description) {
    	if(!mIsCursorMode) {
			mConVals.put("long_description", long_description);
		} else {
			throwUnsupportedOpException();
		}
		return this;
    }

    
    /**
     * Only the exact value 1 counts as true, and 0 or any other number reads false. Outside cursor
     * mode the Integer from mConVals is unboxed for the comparison, so isReal must have been put
     * first or a NullPointerException is thrown.
     */
    public boolean isRealVod() {
		boolean res;
		if (mIsCursorMode) {
            if (mCursor.getInt(mCursor.getColumnIndex("isReal"))  == 1) {
            	res = true;
            } else {
            	res = false;
            }
        } else {
            if (mConVals.getAsInteger("isReal") == 1) {
            	res = true;
            } else {
            	res = false;
            }
        }
        return res;
	}

	/**
	 * Stores the boolean as 1 or 0, which matches the INTEGER column and the equality test in
	 * isRealVod.
	 */
	public VodDbjo setRealVod(boolean real) {
		if (!mIsCursorMode) {
        	int i = real ? 1 : 0;
        	mConVals.put("isReal", i);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
	}
	
	/**
	 * Returns a primitive long. Outside cursor mode the value from mConVals is unboxed, so serieId
	 * must have been put before this is called, and toString checks for that first.
	 */
	public long getSerieId() {
		long res;
		if(mIsCursorMode){
			res = mCursor.getLong(mCursor.getColumnIndex("serieId"));
		}else{
			res = mConVals.getAsLong("serieId");
		}
		return res;
	}

	/**
	 * The primitive long is boxed when put, so this setter cannot store null. A null serieId in
	 * mConVals can only mean the setter was never called.
	 */
	public VodDbjo setSerieId(long id){
		if(!mIsCursorMode){
			mConVals.put("serieId", id);
		}else{
			throwUnsupportedOpException();
		}
		return this;
	}
	
	/**
	 * Follows the same rule as isRealVod: only 1 returns true. Outside cursor mode in_serie must
	 * already be present in mConVals, because the Integer is unboxed.
	 */
	public boolean isSerieChapter(){
		boolean res;
		if(mIsCursorMode){
			if(mCursor.getInt(mCursor.getColumnIndex("in_serie")) == 1){
				res = true;
			}else{
				res = false;
			}
		}else{
			if(mConVals.getAsInteger("in_serie") == 1){
				res = true;
			}else{
				res = false;
			}
		}
		return res;
	}
	
	/**
	 * Takes a raw int rather than a boolean, so values other than 0 and 1 can be stored, and
	 * isSerieChapter reports them as false. copy always passes 1 or 0.
	 */
	public VodDbjo setSerieChapter(int inSerie){
		if(!mIsCursorMode){
			mConVals.put("in_serie", inSerie);
		}else{
			throwUnsupportedOpException();
		}
		return this;
	}

	public List<VodCastingDbjo> getCastings() {
		return mCastingList;
	}
	
	/**
	 * Appends without checking for null or duplicates. The same casting added twice appears twice
	 * in getCast and in toString.
	 */
	public void addCasting(VodCastingDbjo casting){
		mCastingList.add(casting);
	}
	
	public List<VodItemDbjo> getItems(){
		return mItemList;
	}
	
	/**
	 * Adds a single item per call, appended at the end of the list.
	 */
	public void addItems(VodItemDbjo item){
		mItemList.add(item);
	}
	
	public List<VodContentLangDbjo> getContentLangs(){
		return mContentLangList;
	}
	
	/**
	 * Order matters here: the first language match wins in getBestVideoUrl and
	 * getBestTrailerVideoUrl, and both fall back to the first element added.
	 */
	public void addContentLang(VodContentLangDbjo contentlang){
		mContentLangList.add(contentlang);
	}
	
	public List<VodFareDbjo> getFares(){
		return mFareList;
	}
	
	public void addFare(VodFareDbjo fare){
		mFareList.add(fare);
	}
	
	public List<VodCategoryDbjo> getCategories(){
		return mCategoryList;
	}
	
	public void addCategory(VodCategoryDbjo c){
		mCategoryList.add(c);
	}

	public String getLogoFilePath() {
		String res;
		if (mIsCursorMode) {
        	res = mCursor.getString(mCursor.getColumnIndex("logoFilePath"));
        } else {
        	res = mConVals.getAsString("logoFilePath");
        }
        return res;
	}

	public VodDbjo setLogoFilePath(String path) {
		  if (!mIsCursorMode) {
		    	mConVals.put("logoFilePath", path);
		    } else {
		    	throwUnsupportedOpException();
		    }
		  return this;
		
	}

	/**
	 * Appends getName of each casting and writes a comma and a space only when another element
	 * follows. Names A and B give A, B, and an empty list gives an empty string. A null name is
	 * appended as the text null.
	 */
	public String getCast() {
		StringBuilder castingSb = new StringBuilder();
		for(Iterator<VodCastingDbjo> it = mCastingList.iterator(); it.hasNext();){
			VodCastingDbjo castDbjo = it.next();
			castingSb.append(castDbjo.getName());
			if(it.hasNext()) {
				castingSb.append(", ");
			}
		}
		return castingSb.toString();
	}
	
	/**
	 * Takes the path of the first entry whose iso_language equals preferredLang, ignoring case.
	 * For entries es with p1 and en with p2, EN gives p2 and fr gives p1. A null or empty
	 * preferredLang gives p1 directly, and an empty list gives null.
	 */
	public String getBestVideoUrl(String preferredLang){
		String res = null;
		if(!mContentLangList.isEmpty()){
			if(!TextUtils.isEmpty(preferredLang)){
				for(VodContentLangDbjo cl: mContentLangList) {
					if(preferredLang.equalsIgnoreCase(cl.getIsoLanguage())){
						res = cl.getPath();
						break;
					}
				}
				// res is null here both when no language matched and when the matching entry had a
				// null path. Either case takes the first entry's path, which may itself be null.
				if(res == null){
					res = mContentLangList.get(0).getPath();
				}
			}else{
				res = mContentLangList.get(0).getPath();
			}
		}
		return res;
	}
	
/**
 * Uses the same selection as getBestVideoUrl but reads trailer_path. A matching language whose
 * trailer path is null therefore falls back to the first entry's trailer, even when that language
 * has a video path.
 */
public String getBestTrailerVideoUrl(String preferredLang){
		String res = null;
		if(!mContentLangList.isEmpty()){
			if(!TextUtils.isEmpty(preferredLang)){
				for(VodContentLangDbjo cl: mContentLangList) {
					if(preferredLang.equalsIgnoreCase(cl.getIsoLanguage())){
						res = cl.getTrailerPath();
						break;
					}
				}
				if(res == null){
					res = mContentLangList.get(0).getTrailerPath();
				}
			}else{
				res = mContentLangList.get(0).getTrailerPath();
			}
		}
		return res;
	}
	
	/**
	 * Writes every scalar through a setter, so this object must be outside cursor mode. src may be
	 * in either mode, but outside cursor mode it must hold isReal, serieId and in_serie, because
	 * their getters unbox.
	 */
	public VodDbjo copy(VodDbjo src) {
    	setDuration(src.getDuration());
    	setFavorite(src.getFavorite());
    	setFeatured(src.getFeatured());
    	setIdContent(src.getIdContent());
    	setIdGenre(src.getIdGenre());
    	setIdParental(src.getIdParental());
    	setIdSubgenre(src.getIdSubgenre());
    	setLogo(src.getLogo());
    	setLogoFilePath(src.getLogoFilePath());
    	setLongDescription(src.getLongDescription());
    	setPremium(src.getPremium());
    	setPurchased(src.getPurchased());
    	setRating(src.getRating());
    	setShortDescription(src.getShortDescription());
    	setSponsored(src.getSponsored());
    	setStatus(src.getStatus());
    	setTicketChannelId(src.getTicketChannelId());
    	setTitle(src.getTitle());
    	setUserRating(src.getUserRating());
    	setVersion(src.getVersion());
    	// Turns the boolean results back into the forms the setters take. isSerieChapter has
    	// already mapped any stored value other than 1 to false, so 0 is written for it.
    	setRealVod(src.isRealVod());
    	setSerieId(src.getSerieId());
    	setSerieChapter((src.isSerieChapter() ? 1 : 0));
    	
    	// Each list is cleared before addAll, so children added earlier do not remain. The child
    	// objects are shared with src rather than duplicated, so editing one changes it in both.
    	mCastingList.clear();
    	mCastingList.addAll(src.mCastingList);
    	mContentLangList.clear();
    	mContentLangList.addAll(src.mContentLangList);
    	mItemList.clear();
    	mItemList.addAll(src.mItemList);
    	mFareList.clear();
    	mFareList.addAll(src.mFareList);
    	mCategoryList.clear();
    	mCategoryList.addAll(src.mCategoryList);
    	
    	return this;
	}
	
	/**
	 * Children are printed through their own toString via Arrays.toString. Outside cursor mode,
	 * isReal, serieId and in_serie print null when absent instead of calling their unboxing
	 * accessors. In cursor mode those accessors are always called.
	 */
	public String toString() {
        return (VodDbjo.class.getSimpleName() + 
        		"[ " + "duration" + ": " + getDuration() + ", " 
        		+ "favorite" + ": " + getFavorite() + ", " 
        		+ "featured" + ": " + getFeatured() + ", " 
        		+ "id_content" + ": " + getIdContent() + ", "
        		+ "id_genre" + ": " + getIdGenre() + ", "
        		+ "id_parental" + ": " + getIdParental() + ", "
        		+ "id_subgenre" + ": " + getIdSubgenre() + ", "
        		+ "logo" + ": " + getLogo() + ", "
        		+ "logoFilePath" + ": " + getLogoFilePath() + ", "
        		+ "long_description" + ": " + getLongDescription() + ", "
        		+ "premium" + ": " + getPremium() + ", "
        		+ "purchased" + ": " + getPurchased() + ", "
        		+ "rating" + ": " + getRating() + ", "
        		+ "short_description" + ": " + getShortDescription() + ", "
        		+ "sponsored" + ": " + getSponsored() + ", "
        		+ "status" + ": " + getStatus() + ", "
        		+ "ticket_channel_id" + ": " + getTicketChannelId() + ", "
        		+ "title" + ": " + getTitle() + ", "
        		+ "user_rating" + ": " + getUserRating() + ", "
        		+ "version" + ": " + getVersion() + ", "
        		+ "castings: " + Arrays.toString(getCastings().toArray()) + ", "
        		+ "content-lang: " + Arrays.toString(getContentLangs().toArray()) + ", "
        		+ "items: " + Arrays.toString(getItems().toArray()) + ", "
        		+ "fares: " + Arrays.toString(getFares().toArray()) + ", "
        		+ "categories: " + Arrays.toString(getCategories().toArray()) + ", "
        		+ "isReal" + ": " + (mIsCursorMode || mConVals.getAsInteger("isReal") != null ? isRealVod() : null) + ", " 
        		+ "serieId" + ": " + (mIsCursorMode || mConVals.getAsLong("serieId") != null ? getSerieId() : null) + ", "
        		+ "in_serie" + ": " + (mIsCursorMode || mConVals.getAsInteger("in_serie") != null ? isSerieChapter() : null) + " ]");
    }
}
