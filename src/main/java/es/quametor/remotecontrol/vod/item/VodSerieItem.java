package es.quametor.remotecontrol.vod.item;

import java.util.ArrayList;
import java.util.List;

public class VodSerieItem {
	
	private long mId;					
	private long mIdParental;		
	private String mTitle; 					
	private String mDescriptionShort;
	private String mDescriptionLong;
	private String mLogo;
	private String mCategory;
	private String mSubcategory;
	private List<VodSerieChapterItem> mChapters;
	private String mBannerDetails;
	

	/**
	 * Title and both descriptions are not set here and start null, unlike the other strings, which
	 * start empty.
	 */
	public VodSerieItem() {
		mId = -1;
		mIdParental = -1;
		mLogo = "";
		mCategory = "";
		mSubcategory = "";
		mBannerDetails = "";
		mChapters = new ArrayList<VodSerieChapterItem>();
	}
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}

	public long getIdParental() {
		return mIdParental;
	}
	public void setIdParental(long idParental) {
		this.mIdParental = idParental;
	}
	
	
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	
	public String getDescriptionShort() {
		return mDescriptionShort;
	}
	public void setDescriptionShort(String descriptionShort) {
		this.mDescriptionShort = descriptionShort;
	}
	
	public String getDescriptionLong() {
		return mDescriptionLong;
	}
	public void setDescriptionLong(String descriptionLong) {
		this.mDescriptionLong = descriptionLong;
	}
	
	
	public String getLogo() {
		return mLogo;
	}
	public void setLogo(String logo) {
		this.mLogo = logo;
	}
	
	
	public String getCategory() {
		return mCategory;
	}
	public void setCategory(String category) {
		this.mCategory = category;
	}
	
	
	public String getSubcategory() {
		return mSubcategory;
	}
	public void setSubcategory(String subcategory) {
		this.mSubcategory = subcategory;
	}

	
	/**
	 * Comprueba si la serie pertenece a la categoría indicada
	 * @param id ID de la categoría a comprobar
	 * @return true si pertenece a la categoría, false si no
	 */
	public boolean checkCategory(long id) {
		// The dashes on both sides stop id 2 from matching "-12-", as in VodItem.
		String strCat = "-" + id + "-";
		return (mCategory.contains(strCat));
	}


	/**
	 * Añade una nueva categoría a la serie
	 * @param id Id de la caterogía a añadir
	 */
	public void addCategory(long id) {
		// The id is appended without a duplicate check.
		String strCat = "-" + id + "-";
		mCategory = mCategory + strCat;
	}


	/**
	 * Comprueba si la serie pertenece a la subcategoría indicada
	 * @param id ID de la subcategoría a comprobar
	 * @return true si pertenece a la subcategoría, false si no
	 */
	public boolean checkSubcategory(long id) {
		String strCat = "-" + id + "-";
		return (mSubcategory.contains(strCat));
	}

	/**
	 * Añade una nueva subcategoría a la serie
	 * @param id Id de la subcategoría a añadir
	 */
	public void addSubategory(long id) {
		String strCat = "-" + id + "-";
		mSubcategory = mSubcategory + strCat;
	}
	
	
	public List<VodSerieChapterItem> getChapters() {
		return mChapters;
	}
	public void setChapters(List<VodSerieChapterItem> chapters) {
		this.mChapters = chapters;
	}

	/**
	 * Stamps the chapter with the series id as it is now, so set the id before adding chapters. A
	 * later setId does not update chapters already added. A null chapter throws.
	 */
	public void addChapter(VodSerieChapterItem newChapter) {
		newChapter.setSerieId(this.mId);
		mChapters.add(newChapter);
	}
	
	
	/**
	 * Calcula el id de una serie para que sea diferente al id de las películas a partir del
	 * id actual en la BBDD
	 * Para distinguir si el id viene de una serie o una película, se le cambia el signo y
	 * se le resta 1
	 * @param id Id de la serie en la BBDD
	 * @return Id calculado de la serie
	 */
	public static long calculateId(long id) {
		// Positive ids map to -id - 1: 5 gives -6 and 1 gives -2. Zero and negative ids map to
		// -(id + 1): 0 gives -1 and -6 gives 5. The mapping is its own inverse, so applying it to
		// a mapped id gives back the original.
		long serieId;
		
		if (id > 0) {
			serieId = -1 * id - 1;
		} else {
			serieId = -1 * (id + 1);
		}
		
		return (serieId);
	}
	
	public void setBannerDetails(String bannerDetails) {
		this.mBannerDetails = bannerDetails;
	}
	
	public String getBannerDetails() {
		return mBannerDetails;
	}
	
	/**
	 * Categories are cleared first so each call leaves exactly one category and one subcategory.
	 * Chapters are left untouched. Paths use a _serie suffix: id 3 gives 3_serie.jpg and
	 * 3_serie_banner.png.
	 */
	public void fillDummyData (long id, String name, String desc, long catId, long subcatId) {
		mCategory = "";
		mSubcategory = "";
		
		this.mId = id;
		this.mTitle = name;
		this.mDescriptionLong = desc;
		this.mDescriptionShort = desc;
		
		this.addCategory(catId);
		this.addSubategory(subcatId);
		
        String path = "/storage/external_storage/sda1/vod/";
		this.mLogo = path + this.mId + "_serie.jpg";
		this.mBannerDetails = path + this.mId + "_serie_banner.png";
	}
	
}
