package es.quametor.remotecontrol.vod.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one VOD title. Categories and subcategories are strings of ids, each wrapped in dashes
 * (like "-3--12-"), so a membership check is a substring test.
 */
public class VodItem {
	
    /**
     * Values for mVodType. A new item starts as a movie.
     */
    public static final int VOD_TYPE_MOVIE = 0;
    public static final int VOD_TYPE_SERIE = 1;
    public static final int VOD_TYPE_SERIE_CHAPTER = 2;

	private long id; 					// ID del vod.
	private String title; 				// Título del vod.
	private String duration; 			//Duración del vod.
	private String category; 			//Categorías del vod de forma: -id1--id2-
	private String subcategory; 		//Subcategorías del vod de forma: -id1--id2-
	private long parental; 			//Clasificación parental del vod.
	private long genre; 				//Género del vod.
	private long subgenre; 			//Subgénero del vod.
	private int rating; 				//Puntuación global del vod.
	private long videoFormat; 			//Formato del vídeo.
	private long aspectRatio; 			//Relación de aspecto del vídeo.
	private String logo;				//Ruta del logo del vod.
	private List<VodCastingItem> cast;		//Lista de cast del vod.
	private List<VodContentItem> contents;	//Lista de contenidos del vod.
	private List<VodLanguageItem> languages; 	//Lista de idiomas del vod.
	private List<VodSceneItem> scenes; 		//Lista de escenas del vod.
	private List<VodFareItem> fares; 			//Lista de tarifas del vod.
	private boolean sponsored; 		//Es patrocinado (true) o no lo es (false).
	private boolean featured; 			//Es destacado (true) o no (false).
	private boolean premium; 			//Es premium (true) o no lo es (false).
	private String descTitle; 			//Título para las descripciones.
	private String descShort; 			//Descripción breve.
	private String descLong; 			//Descripción extensa.
	private String subtitles; 			//Subtítulos disponibles para el vod, separados por guiones.
	private String bannerDetails;
	private boolean purchased;			//Vod comprado por el usuario
	private int userRating;				//Puntuación del usuario para el vod al expresar su opinión
	private boolean favorite;			//Vod asignado por el usuario como favorito
	private boolean watched;			//Vod visto por el usuario
	private boolean inSelection;		//Vod seleccionado
	private  String timeBegin;
	private String timeEnd;
	/**
	 * Holds one of the VOD_TYPE_* values. setVodType stores any int without checking it.
	 */
	private int mVodType;
	
	
	public VodItem() {
		// Strings and lists start empty so the add methods can append at once; only logo starts
		// null. -1 marks ids and codes that are not set.
		id = -1;
		title = "";
		duration = "";
		category = "";
		subcategory = "";
		parental = -1;
		genre = -1;
		subgenre = -1;
		rating = -1;
		videoFormat = -1;
		aspectRatio = -1;
		logo = null;
		cast = new ArrayList<VodCastingItem>();
		contents = new ArrayList<VodContentItem>();
		languages = new ArrayList<VodLanguageItem>();
		scenes = new ArrayList<VodSceneItem>();
		fares = new ArrayList<VodFareItem>();
		sponsored = false;
		featured = false;
		premium = false;
		descTitle = "";
		descShort = "";
		descLong = "";
		subtitles = "";
		bannerDetails = "";
		timeBegin = "";
		timeEnd = "";
		mVodType = VOD_TYPE_MOVIE;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Devuelve las categorías de este Vod
	 * @return Las categorías de forma: -id1--id2--id3-
	 */
	public String getCategories() {
		return category;
	}

	public void setCategories(String category) {
		this.category = category;
	}
	
	/**
	 * Comprueba si el vod pertenece a la categoría indicada
	 * @param id ID de la categoría a comprobar
	 * @return true si pertenece a la categoría, false si no
	 */
	public boolean checkCategory(long id) {
		// The dashes on both sides stop id 2 from matching inside "-12-" or "-23-".
		String strCat = "-" + id + "-";
		return (category.contains(strCat));
	}

	/**
	 * Añade una nueva categoría al vod
	 * @param id Id de la caterogía a añadir
	 */
	public void addCategory(long id) {
		// The id is appended without checking whether it is already there, so adding 5 twice gives
		// "-5--5-". checkCategory still gives the right answer.
		String strCat = "-" + id + "-";
		category = category + strCat;
	}

	public String getSubcategories() {
		return subcategory;
	}

	public void setSubcategories(String subcategory) {
		this.subcategory = subcategory;
	}

	/**
	 * Comprueba si el vod pertenece a la subcategoría indicada
	 * @param id ID de la subcategoría a comprobar
	 * @return true si pertenece a la subcategoría, false si no
	 */
	public boolean checkSubcategory(long id) {
		// Uses the same dash-wrapped matching as checkCategory.
		String strCat = "-" + id + "-";
		return (subcategory.contains(strCat));
	}

	/**
	 * Añade una nueva subcategoría al vod
	 * @param id Id de la subcategoría a añadir
	 */
	public void addSubategory(long id) {
		// Works like addCategory, and duplicates are kept.
		String strCat = "-" + id + "-";
		subcategory = subcategory + strCat;
	}

	public long getParental() {
		return parental;
	}

	public void setParental(long parental) {
		this.parental = parental;
	}

	public long getGenre() {
		return genre;
	}

	public void setGenre(long genre) {
		this.genre = genre;
	}

	public long getSubgenre() {
		return subgenre;
	}

	public void setSubgenre(long subgenre) {
		this.subgenre = subgenre;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public long getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(long videoFormat) {
		this.videoFormat = videoFormat;
	}

	public long getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(long aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	
	public boolean isSponsored() {
		return sponsored;
	}

	public void setSponsored(boolean sponsored) {
		this.sponsored = sponsored;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public String getDescTitle() {
		return descTitle;
	}

	public void setDescTitle(String descTitle) {
		this.descTitle = descTitle;
	}

	public String getDescShort() {
		return descShort;
	}

	public void setDescShort(String descShort) {
		this.descShort = descShort;
	}

	public String getDescLong() {
		return descLong;
	}

	public void setDescLong(String descLong) {
		this.descLong = descLong;
	}

	public String getSubtitles() {
		return subtitles;
	}

	public void setSubtitles(String subtitles) {
		this.subtitles = subtitles;
	}

	public void addSubtitle(String subtitle) {
		// The first subtitle is stored on its own and later ones are joined with "-", so "es" then
		// "en" gives "es-en". A null subtitles string throws here.
		this.subtitles = (this.subtitles.equals("")) ? subtitle : this.subtitles + "-" + subtitle;
	}
	

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	/**
	 * This and the other list getters return the live list, not a copy, so changes made by callers
	 * show in this item. A setter replaces the list, and later add calls write into the new one.
	 */
	public List<VodCastingItem> getCast() {
		return cast;
	}
	
	public void setCast(List<VodCastingItem> cast) {
		this.cast = cast;
	}

	public void addCast(VodCastingItem newCast) {
		cast.add(newCast);
	}


	public List<VodContentItem> getContents() {
		return contents;
	}
	
	public void setContents(List<VodContentItem> contents) {
		this.contents = contents;
	}

	public void addContent(VodContentItem newContent) {
		contents.add(newContent);
	}
	
	
	public List<VodLanguageItem> getLanguages() {
		return languages;
	}

	public void setLanguages(List<VodLanguageItem> languages) {
		this.languages = languages;
	}

	public void addLanguage(VodLanguageItem newLanguage) {
		languages.add(newLanguage);
	}

	
	public List<VodSceneItem> getScenes() {
		return scenes;
	}
	public void setScenes(List<VodSceneItem> scenes) {
		this.scenes = scenes;
	}

	public void addScene(VodSceneItem newScene) {
		scenes.add(newScene);
	}

	
	public List<VodFareItem> getFares() {
		return fares;
	}
	

	public void setFares(List<VodFareItem> fares) {
		this.fares = fares;
	}
	
	public void addFare(VodFareItem newFare) {
		fares.add(newFare);
	}
	
	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public int getUserRating() {
		return userRating;
	}

	public void setUserRating(int userRating) {
		this.userRating = userRating;
	}
	
	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setVodType(int vodType) {
		mVodType = vodType;
	}
	
	public int getVodType() {
		return mVodType;
	}
	
	public void setBannerDetails(String bannerDetails) {
		this.bannerDetails = bannerDetails;
	}
	
	public String getBannerDetails() {
		return bannerDetails;
	}
	
	/**
	 * Strips the outer dashes and splits on "--": "-7--12-" gives the pieces "7" and "12" and
	 * returns 7. An empty string returns -1. A piece that is not a number makes parseLong throw
	 * NumberFormatException.
	 */
	public long getFirstCategory() {
		long ret = -1;
		if (this.category.length() > 0) {
			String catStr = this.category.substring(1, this.category.length() - 1);
			String[] cats = catStr.split("--");
			if (cats.length > 0) {
				ret = Long.parseLong(cats[0]);
			}
		}

		return ret;
	}
	
	/**
	 * Returns the first active fare in list order, or null when no fare is active. The fare==null
	 * test stops the loop at the first match.
	 */
	public VodFareItem getFareActive() {
		VodFareItem fare = null;
		
		for (int i=0; i<fares.size() && fare==null; i++) {
			if (fares.get(i).isActive()) {
				fare = fares.get(i);
			}
		}
		
		return fare;
	}
	
	public boolean isInSelection() {
		return inSelection;
	}

	public void setInSelection(boolean inSelection) {
		this.inSelection = inSelection;
	}
	
	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	
	/**
	 * Category and subcategory are cleared first, so each call leaves exactly one of each. The
	 * fare is appended, so repeated calls add up fares.
	 */
	public void fillDummyData (long id, String name, String desc, VodFareItem fare, long serieId, long catId, long subcatId) {
		category = "";
		subcategory = "";
		
		this.id = id;
		this.title = name;
		this.descLong = desc;
		this.descShort = desc;
		if (fare != null) {
			this.addFare(fare);
		}
		
		// Any serieId of 0 or above marks a series chapter. Every negative value gives a movie
		// type.
		this.mVodType = (serieId > -1) ? VodItem.VOD_TYPE_SERIE_CHAPTER : VodItem.VOD_TYPE_MOVIE;
		this.addCategory(catId);
		this.addSubategory(subcatId);
		
        // Logo and banner paths are built from the id: id 42 gives 42.jpg and 42_banner.png under
        // this directory. Only serieId -1 sets a banner.
        String path = "/storage/external_storage/sda1/vod/";
		this.logo = path + this.id + ".jpg";
		if (serieId == -1) {
			this.bannerDetails = path + this.id + "_banner.png";
		}
	}
	
	public void setTimeBegin(String timeBegin) {
		this.timeBegin = timeBegin;
	}
	
	public String getTimeBegin() {
		return timeBegin;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}
	
	public String getTimeEnd() {
		return timeEnd;
	}
}
