/*
 * Turns a VOD catalogue XML, read over HTTP or from a local file, into a list of VodItem objects.
 * loadItems opens the source and sets up a namespace-aware pull parser in the reader and parser
 * fields, then calls getItems. getItems walks the events once: each vod start tag creates the
 * current item, child tags such as casting, scene, fare and language add to it, and the vod end
 * tag appends it. getLabelId and getAttId map tag and attribute names, ignoring case, to the
 * integer constants the switches use, with -1 for anything unknown. Failures are logged rather
 * than thrown, so a bad source yields an empty or partial list instead of an exception.
 */
package es.quametor.remotecontrol.vod.utils;

import android.util.Log;

import es.quametor.remotecontrol.vod.item.VodCastingItem;
import es.quametor.remotecontrol.vod.item.VodContentItem;
import es.quametor.remotecontrol.vod.item.VodFareItem;
import es.quametor.remotecontrol.vod.item.VodItem;
import es.quametor.remotecontrol.vod.item.VodLanguageItem;
import es.quametor.remotecontrol.vod.item.VodSceneItem;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class which read an VOD's XML and load vod's in a vod's list.
 * 
 */

public class XMLVodReader{
	
	/** XML TAGS */
	private static final String NAME_LABEL_VOD = "vod";
	private static final String NAME_LABEL_CATEGORY_ITEM = "item";
	private static final String NAME_LABEL_CASTING = "tb_content_casting";
	private static final String NAME_LABEL_CONTENT_ITEM = "tb_content_item";
	private static final String NAME_LABEL_DESCRIPTION = "tb_content_desc";
	private static final String NAME_LABEL_SCENE = "tb_content_scene";
	private static final String NAME_LABEL_SUBTITLE = "tb_content_subtitle";
	private static final String NAME_LABEL_FARE = "tb_content_fare";
	private static final String NAME_LABEL_LANGUAGE = "tb_content_language";
	
	/**
	 * Some attribute names are read on more than one tag. For example, logo is read on vod,
	 * casting and scene tags, and title on both vod and description tags, where it goes into
	 * different fields.
	 */
	private static final String NAME_ATT_ID_CONTENT = "id_content";
	private static final String NAME_ATT_TITLE = "title";
	private static final String NAME_ATT_DURATION = "duration";
	private static final String NAME_ATT_PARENTAL = "id_parental";
	private static final String NAME_ATT_GENRE = "id_genre";
	private static final String NAME_ATT_SUBGENRE = "id_subgenre";
	private static final String NAME_ATT_RATING = "rating";
	private static final String NAME_ATT_VIDEO_FORMAT = "id_video_format";
	private static final String NAME_ATT_LOGO = "logo";
	private static final String NAME_ATT_PURCHASED = "purchased";
	private static final String NAME_ATT_USER_RATING = "user_rating";
	private static final String NAME_ATT_FAVORITE = "favorite";
	private static final String NAME_ATT_SPONSORED = "sponsored";
	private static final String NAME_ATT_FEATURED = "featured";
	private static final String NAME_ATT_PREMIUM = "premium";
	private static final String NAME_ATT_CATEGORY = "id_category";
	private static final String NAME_ATT_SUBCATEGORY = "id_subcategory";
	private static final String NAME_ATT_NAME = "name";
	private static final String NAME_ATT_FICTION_NAME = "fiction_name";
	private static final String NAME_ATT_LANG = "lang";
	private static final String NAME_ATT_ISO_LANG = "iso_language";
	private static final String NAME_ATT_ITEM_NAME = "item";
	private static final String NAME_ATT_ITEM_VALUE = "value";
	private static final String NAME_ATT_SHORT_DES = "short_description";
	private static final String NAME_ATT_LONG_DES = "long_description";
	private static final String NAME_ATT_PATH = "path";
	private static final String NAME_ATT_TRAILER_PATH = "trailer_path";
	private static final String NAME_ATT_START = "start";
	private static final String NAME_ATT_ID_FARE = "id_fare";
	private static final String NAME_ATT_DS_FARE = "ds_fare";
	private static final String NAME_ATT_PRICE = "price";
	private static final String NAME_ATT_ACTIVE = "active";
	private static final String NAME_ATT_CURRENCY = "currency";
	private static final String NAME_ATT_ASPECT_RATIO = "id_aspect_ratio";
	private static final String NAME_ATT_SUBTITLE_LANG = "subtitle_language";
	private static final String NAME_ATT_INSERIE = "in_serie";
	private static final String NAME_ATT_BANNER = "banner";

	
	/**
	 * Tag ids returned by getLabelId. They only need to differ from each other and from -1, which
	 * getLabelId returns for unknown tags.
	 */
	private static final int ID_LABEL_VOD = 0;
	private static final int ID_LABEL_CATEGORY_ITEM = 1;
	private static final int ID_LABEL_CASTING = 2;
	private static final int ID_LABEL_CONTENT_ITEM = 3;
	private static final int ID_LABEL_DESCRIPTION = 4;
	private static final int ID_LABEL_SCENE = 5;
	private static final int ID_LABEL_SUBTITLE = 6;
	private static final int ID_LABEL_FARE = 7;
	private static final int ID_LABEL_LANGUAGE = 8;
	
	/**
	 * Attribute ids returned by getAttId, one per name above. A value of -1 marks an unknown
	 * attribute, which matches no case in getItems and is skipped.
	 */
	private static final int ID_ATT_ID_CONTENT = 0;
	private static final int ID_ATT_TITLE = 1;
	private static final int ID_ATT_DURATION = 2;
	private static final int ID_ATT_PARENTAL = 3;
	private static final int ID_ATT_GENRE = 4;
	private static final int ID_ATT_SUBGENRE = 5;
	private static final int ID_ATT_RATING = 6;
	private static final int ID_ATT_VIDEO_FORMAT = 7;
	private static final int ID_ATT_LOGO = 8;
	private static final int ID_ATT_PURCHASED = 9;
	private static final int ID_ATT_USER_RATING = 10;
	private static final int ID_ATT_FAVORITE = 11;
	private static final int ID_ATT_SPONSORED = 12;
	private static final int ID_ATT_FEATURED = 13;
	private static final int ID_ATT_PREMIUM = 14;
	private static final int ID_ATT_CATEGORY = 15;
	private static final int ID_ATT_SUBCATEGORY = 16;
	private static final int ID_ATT_NAME = 17;
	private static final int ID_ATT_FICTION_NAME = 18;
	private static final int ID_ATT_LANG = 19;
	private static final int ID_ATT_ISO_LANG = 20;
	private static final int ID_ATT_ITEM_NAME = 21;
	private static final int ID_ATT_ITEM_VALUE = 22;
	private static final int ID_ATT_SHORT_DES = 23;
	private static final int ID_ATT_LONG_DES = 24;
	private static final int ID_ATT_PATH = 25;
	private static final int ID_ATT_TRAILER_PATH = 26;
	private static final int ID_ATT_START = 27;
	private static final int ID_ATT_ID_FARE = 28;
	private static final int ID_ATT_DS_FARE = 29;
	private static final int ID_ATT_PRICE = 30;
	private static final int ID_ATT_ACTIVE = 31;
	private static final int ID_ATT_CURRENCY = 32;
	private static final int ID_ATT_ASPECT_RATIO = 33;
	private static final int ID_ATT_SUBTITLE_LANG = 34;
	private static final int ID_ATT_INSERIE = 35;
	private static final int ID_ATT_BANNER = 36;
	
	private static final String TAG = "XMLVodReader";
	
	/** The XML file path or url**/
	private String url;
	/** The XML Pull Parser **/
	private XmlPullParser parser;
	/**
	 * Closed by getItems once the walk ends, whether or not it reached END_DOCUMENT.
	 */
	private InputStreamReader reader;

	/**
	 * Only stores the location; nothing is opened until loadItems runs.
	 */
	public XMLVodReader(String url) {
		super();
		this.url = url;
	}


	/**
	 * Opens the source, builds the parser, then parses, all in one call. A url beginning with http
	 * is fetched with a GET and decoded with the platform default charset. Anything else is opened
	 * as a file path and decoded as ISO-8859-1. When setup throws and parser is still null, the
	 * error is logged and getItems returns an empty list.
	 */
	public ArrayList<VodItem> loadItems() {
		try {
			Log.e(TAG, "Se ejecuta loadItems con url "+url);
			// startsWith is case-sensitive, so only lower-case http or https prefixes take the
			// network branch; an https URL still yields an HttpURLConnection subclass, so the cast
			// holds.
			if(url.startsWith("http")){ //load from a url
				URL uri = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
				// Only the connect phase is bounded to 3000 ms. No read timeout is set, so a
				// response that stalls after connecting keeps the calling thread waiting.
				connection.setConnectTimeout(3000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				reader = new InputStreamReader(new BufferedInputStream(connection.getInputStream()));
			}else{
				InputStream inputStream = new FileInputStream(url);
				reader = new InputStreamReader(new BufferedInputStream(inputStream), "ISO-8859-1");
			}
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    // With namespace awareness, getName returns the local name, so a prefixed tag still
		    // matches the plain names in getLabelId.
		    factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(reader);

        } catch (Exception e) {
        	Log.e(TAG, "Error loading vod: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
		// Called even after a failed setup, because getItems handles the null-parser case itself.
		return getItems();
	}
	
	
	/**
	 * Single pass over the pull events that handles only START_TAG and END_TAG; text and other
	 * events are skipped. Child tags write into currVod, so they must come after a vod start tag.
	 * A child before any vod leaves currVod null, and the resulting NullPointerException ends the
	 * walk. Any exception stops parsing at that point, including a NumberFormatException from a
	 * numeric attribute. Vods whose end tag was already seen are still returned.
	 */
	private ArrayList<VodItem> getItems() {
		ArrayList<VodItem> items = new ArrayList<VodItem>();
		if(parser==null){
			return items;
		}
		try {
			int eventType;
			VodItem currVod = null;
			// Moves past START_DOCUMENT to the first real event before the loop reads its type.
			parser.next();
			eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				
				switch(eventType){
				case XmlPullParser.START_TAG:
					// Unknown tags give -1 and match no case, so they are ignored, but the walk
					// still visits the tags nested inside them.
					switch(getLabelId(parser.getName())){
						case ID_LABEL_VOD:
							// A fresh object for each vod start tag, so fields from the previous
							// vod never carry over; it enters the list only at its end tag.
							currVod = new VodItem();
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String attValue = parser.getAttributeValue(i);
								// Empty values are skipped, leaving that field unset by this
								// parser instead of failing in a parse call.
								if(!attValue.equals("")){
									switch(getAttId(parser.getAttributeName(i))){
										case ID_ATT_ID_CONTENT:
											// id_content must fit in a long; the vod id set here
											// is copied into every child record built below.
											currVod.setId(Long.parseLong(attValue));
											break;
										case ID_ATT_TITLE:
											currVod.setTitle(attValue);
											break;
										case ID_ATT_DURATION:
											currVod.setDuration(attValue);
											break;
										case ID_ATT_PARENTAL:
											currVod.setParental(Long.parseLong(attValue));
											break;
										case ID_ATT_GENRE:
											currVod.setGenre(Long.parseLong(attValue));
											break;
										case ID_ATT_SUBGENRE:
											currVod.setSubgenre(Long.parseLong(attValue));
											break;
										case ID_ATT_RATING:
											currVod.setRating(Integer.parseInt(attValue));
											break;
										case ID_ATT_VIDEO_FORMAT:
											currVod.setVideoFormat(Long.parseLong(attValue));
											break;
										case ID_ATT_LOGO:
											currVod.setLogo(attValue);
											break;
										case ID_ATT_PURCHASED:
											// Flags compare the parsed number to 1: purchased="1"
											// gives true, "0" or "2" give false, and a non-number
											// aborts the walk. The other flags below follow the
											// same rule.
											currVod.setPurchased(1==Integer.parseInt(attValue));
											break;
										case ID_ATT_USER_RATING:
											currVod.setUserRating(Integer.parseInt(attValue));
											break;
										case ID_ATT_FAVORITE:
											currVod.setFavorite(1==Integer.parseInt(attValue));
											break;
										case ID_ATT_SPONSORED:
											currVod.setSponsored(1==Integer.parseInt(attValue));
											break;
										case ID_ATT_FEATURED:
											currVod.setFeatured(1==Integer.parseInt(attValue));
											break;
										case ID_ATT_PREMIUM:
											currVod.setPremium(1==Integer.parseInt(attValue));
											break;
										case ID_ATT_ASPECT_RATIO:
											currVod.setAspectRatio(Long.parseLong(attValue));
											break;
										case ID_ATT_INSERIE:
											// a vod in a serie gets type 2, otherwise 0
											currVod.setVodType((Integer.parseInt(attValue)==1) ? 2 : 0);
											break;
										case ID_ATT_BANNER:
											currVod.setBannerDetails(attValue);
											break;
									}
								}
							}
							break;
						// Unlike the other tags, an empty category value becomes -1 instead of
						// being skipped, so id_category="" adds category -1 to the vod.
						case ID_LABEL_CATEGORY_ITEM:
							String valueCat = null;
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								valueCat = parser.getAttributeValue(i);
								if(valueCat.equals("")){
									valueCat = "-1";
								}
								switch(getAttId(parser.getAttributeName(i))){
									case ID_ATT_CATEGORY:
										// A non-numeric category throws NumberFormatException and
										// ends the whole walk.
										currVod.addCategory(Long.parseLong(valueCat));
										break;
									case ID_ATT_SUBCATEGORY:
										currVod.addSubategory(Long.parseLong(valueCat));
										break;
								}
							}
							break;
						case ID_LABEL_CASTING:
							VodCastingItem domain_cast = new VodCastingItem();
							// The vod id comes from currVod, so it reflects id_content read on the
							// enclosing vod tag; if that attribute was missing or empty, this
							// parser never set the id.
							domain_cast.setVodId(currVod.getId());
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								// Casting, scene and language values are copied even when empty,
								// unlike vod, category, content, description, subtitle and fare
								// values.
								switch(getAttId(parser.getAttributeName(i))){
									case ID_ATT_LOGO:
										domain_cast.setLogo(parser.getAttributeValue(i));
										break;
									case ID_ATT_NAME:
										domain_cast.setName(parser.getAttributeValue(i));
										break;
									case ID_ATT_FICTION_NAME:
										domain_cast.setFictionName(parser.getAttributeValue(i));
										break;
								}
							}
							// The casting record is added even when none of its attributes matched
							// a known name.
							currVod.addCast(domain_cast);
							break;
						case ID_LABEL_CONTENT_ITEM:
							VodContentItem domain_content = new VodContentItem();
							domain_content.setVodId(currVod.getId());
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String contentValue = parser.getAttributeValue(i);
								if(!contentValue.equals("")){
									switch(getAttId(parser.getAttributeName(i))){
										case ID_ATT_LANG:
											domain_content.setIsoLang(contentValue);
											break;
										case ID_ATT_ITEM_NAME:
											domain_content.setItemName(contentValue);
											break;
										case ID_ATT_ITEM_VALUE:
											domain_content.setValue(contentValue);
											break;
									}
								}
							}
							currVod.addContent(domain_content);
							break;
						// Description attributes are stored on the vod itself, not in a child
						// record; the title here goes to setDescTitle, not setTitle.
						case ID_LABEL_DESCRIPTION:
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String descValue = parser.getAttributeValue(i);
								if(!descValue.equals("")){
									switch(getAttId(parser.getAttributeName(i))){
										case ID_ATT_TITLE:
											currVod.setDescTitle(descValue);
											break;
										case ID_ATT_SHORT_DES:
											currVod.setDescShort(descValue);
											break;
										case ID_ATT_LONG_DES:
											currVod.setDescLong(descValue);
											break;
									}
								}
							}
							break;
						case ID_LABEL_SCENE:
							VodSceneItem domain_scene = new VodSceneItem();
							domain_scene.setVodId(currVod.getId());
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								switch(getAttId(parser.getAttributeName(i))){
									case ID_ATT_LOGO:
										domain_scene.setLogo(parser.getAttributeValue(i));
										break;
									case ID_ATT_START:
										domain_scene.setStart(parser.getAttributeValue(i));
										break;
									case ID_ATT_DURATION:
										domain_scene.setDuration(parser.getAttributeValue(i));
										break;
								}
							}
							currVod.addScene(domain_scene);
							break;
						case ID_LABEL_SUBTITLE:
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String subValue = parser.getAttributeValue(i);
								if(!subValue.equals("")){
									switch(getAttId(parser.getAttributeName(i))){
										case ID_ATT_ISO_LANG:
											currVod.addSubtitle(subValue);
											break;
									}
								}
							}
							break;
						case ID_LABEL_FARE:
							VodFareItem domain_fare = new VodFareItem();
							domain_fare.setVodId(currVod.getId());
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String priceValue = parser.getAttributeValue(i);
								if(!priceValue.equals("")){
									switch(getAttId(parser.getAttributeName(i))){
										case ID_ATT_ID_FARE:
											domain_fare.setFareId(Long.parseLong(priceValue));
											break;
										case ID_ATT_DS_FARE:
											domain_fare.setFareName(priceValue);
											break;
										case ID_ATT_PRICE:
											// Parsed as a float, so "4.99" works, but a comma
											// decimal such as "4,99" throws and ends the walk.
											domain_fare.setPrice(Float.parseFloat(priceValue));
											break;
										case ID_ATT_ACTIVE:
											// Only the value 1 marks the fare active; any other
											// number leaves it inactive.
											domain_fare.setActive(Integer.parseInt(priceValue)==1);
											break;
										case ID_ATT_CURRENCY:
											domain_fare.setCurrencyId(Long.parseLong(priceValue));
											break;
									}
								}
							}
							currVod.addFare(domain_fare);
							break;
						case ID_LABEL_LANGUAGE:
							VodLanguageItem domain_language = new VodLanguageItem();
							domain_language.setVodId(currVod.getId());
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								switch(getAttId(parser.getAttributeName(i))){
									case ID_ATT_ISO_LANG:
										domain_language.setAudioIsoLang(parser.getAttributeValue(i));
										break;
									case ID_ATT_PATH:
										domain_language.setPath(parser.getAttributeValue(i));
										break;
									case ID_ATT_TRAILER_PATH:
										domain_language.setTrailerPath(parser.getAttributeValue(i));
										break;
									case ID_ATT_SUBTITLE_LANG:
										domain_language.setSubtitleLang(parser.getAttributeValue(i));
										break;
								}
							}
							currVod.addLanguage(domain_language);
							break;
					}
					break;
				case XmlPullParser.END_TAG: 
					// Only the vod end tag matters here. A vod whose end tag is never reached,
					// because of an error or a truncated document, is left out of the result.
					switch(getLabelId(parser.getName())){
						case ID_LABEL_VOD:
							items.add(currVod);
							break;
					}
					break;
				}
				// Advancing at the bottom means the END_DOCUMENT check sees each new event before
				// the switch handles it.
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading vod information from a XML");
			e.printStackTrace();
		} finally {
			// Reached only with a non-null parser, which took its input from reader, so reader has
			// been assigned by the time close is called.
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}
	
	
	/**
	 * Compares against each tag name in turn, ignoring case: "VOD" and "vod" both give
	 * ID_LABEL_VOD, and any other name gives -1.
	 */
	private int getLabelId(String label){
		int id = -1;
		if(label.equalsIgnoreCase(NAME_LABEL_VOD)){
			id = ID_LABEL_VOD;
		}else if(label.equalsIgnoreCase(NAME_LABEL_CATEGORY_ITEM)){
			id = ID_LABEL_CATEGORY_ITEM;
		}else if(label.equalsIgnoreCase(NAME_LABEL_CASTING)){
			id = ID_LABEL_CASTING;
		}else if(label.equalsIgnoreCase(NAME_LABEL_CONTENT_ITEM)){
			id = ID_LABEL_CONTENT_ITEM;
		}else if(label.equalsIgnoreCase(NAME_LABEL_DESCRIPTION)){
			id = ID_LABEL_DESCRIPTION;
		}else if(label.equalsIgnoreCase(NAME_LABEL_SCENE)){
			id = ID_LABEL_SCENE;
		}else if(label.equalsIgnoreCase(NAME_LABEL_SUBTITLE)){
			id = ID_LABEL_SUBTITLE;
		}else if(label.equalsIgnoreCase(NAME_LABEL_FARE)){
			id = ID_LABEL_FARE;
		}else if(label.equalsIgnoreCase(NAME_LABEL_LANGUAGE)){
			id = ID_LABEL_LANGUAGE;
		}
		return id;
	}
	
	
	/**
	 * Uses the same scheme for attribute names. The names are all distinct, so the order of the
	 * checks does not change the result: "Price" gives ID_ATT_PRICE, and an unlisted name gives
	 * -1.
	 */
	private int getAttId(String attName){
		int id = -1;
		if(attName.equalsIgnoreCase(NAME_ATT_ID_CONTENT)){
			id = ID_ATT_ID_CONTENT;
		}else if(attName.equalsIgnoreCase(NAME_ATT_TITLE)){
			id = ID_ATT_TITLE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_DURATION)){
			id = ID_ATT_DURATION;
		}else if(attName.equalsIgnoreCase(NAME_ATT_CATEGORY)){
			id = ID_ATT_CATEGORY;
		}else if(attName.equalsIgnoreCase(NAME_ATT_SUBCATEGORY)){
			id = ID_ATT_SUBCATEGORY;
		}else if(attName.equalsIgnoreCase(NAME_ATT_PARENTAL)){
			id = ID_ATT_PARENTAL;
		}else if(attName.equalsIgnoreCase(NAME_ATT_GENRE)){
			id = ID_ATT_GENRE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_SUBGENRE)){
			id = ID_ATT_SUBGENRE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_RATING)){
			id = ID_ATT_RATING;
		}else if(attName.equalsIgnoreCase(NAME_ATT_VIDEO_FORMAT)){
			id = ID_ATT_VIDEO_FORMAT;
		}else if(attName.equalsIgnoreCase(NAME_ATT_LOGO)){
			id = ID_ATT_LOGO;
		}else if(attName.equalsIgnoreCase(NAME_ATT_NAME)){
			id = ID_ATT_NAME;
		}else if(attName.equalsIgnoreCase(NAME_ATT_FICTION_NAME)){
			id = ID_ATT_FICTION_NAME;
		}else if(attName.equalsIgnoreCase(NAME_ATT_LANG)){
			id = ID_ATT_LANG;
		}else if(attName.equalsIgnoreCase(NAME_ATT_ISO_LANG)){
			id = ID_ATT_ISO_LANG;
		}else if(attName.equalsIgnoreCase(NAME_ATT_ITEM_NAME)){
			id = ID_ATT_ITEM_NAME;
		}else if(attName.equalsIgnoreCase(NAME_ATT_ITEM_VALUE)){
			id = ID_ATT_ITEM_VALUE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_SHORT_DES)){
			id = ID_ATT_SHORT_DES;
		}else if(attName.equalsIgnoreCase(NAME_ATT_LONG_DES)){
			id = ID_ATT_LONG_DES;
		}else if(attName.equalsIgnoreCase(NAME_ATT_PATH)){
			id = ID_ATT_PATH;
		}else if(attName.equalsIgnoreCase(NAME_ATT_TRAILER_PATH)){
			id = ID_ATT_TRAILER_PATH;
		}else if(attName.equalsIgnoreCase(NAME_ATT_START)){
			id = ID_ATT_START;
		}else if(attName.equalsIgnoreCase(NAME_ATT_ID_FARE)){
			id = ID_ATT_ID_FARE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_PURCHASED)){
			id = ID_ATT_PURCHASED;
		}else if(attName.equalsIgnoreCase(NAME_ATT_USER_RATING)){
			id = ID_ATT_USER_RATING;
		}else if(attName.equalsIgnoreCase(NAME_ATT_FAVORITE)){
			id = ID_ATT_FAVORITE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_SPONSORED)){
			id = ID_ATT_SPONSORED;
		}else if(attName.equalsIgnoreCase(NAME_ATT_FEATURED)){
			id = ID_ATT_FEATURED;
		}else if(attName.equalsIgnoreCase(NAME_ATT_PREMIUM)){
			id = ID_ATT_PREMIUM;
		}else if(attName.equalsIgnoreCase(NAME_ATT_DS_FARE)){
			id = ID_ATT_DS_FARE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_PRICE)){
			id = ID_ATT_PRICE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_ACTIVE)){
			id = ID_ATT_ACTIVE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_CURRENCY)){
			id = ID_ATT_CURRENCY;
		}else if(attName.equalsIgnoreCase(NAME_ATT_ASPECT_RATIO)){
			id = ID_ATT_ASPECT_RATIO;
		}else if(attName.equalsIgnoreCase(NAME_ATT_SUBTITLE_LANG)){
			id = ID_ATT_SUBTITLE_LANG;
		}else if(attName.equalsIgnoreCase(NAME_ATT_INSERIE)){
			id = ID_ATT_INSERIE;
		}else if(attName.equalsIgnoreCase(NAME_ATT_BANNER)){
			id = ID_ATT_BANNER;
		}
		return id;
	}
}
