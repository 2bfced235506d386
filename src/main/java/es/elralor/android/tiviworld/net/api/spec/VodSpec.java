/*
 * Key names for VOD content entries. PARSEABLE_ATTRIBS pairs a subset of these keys with the Java
 * type each value takes, mixing keys from the main list with flags grouped under added attributes,
 * and PARSEABLE_ELEMENTS is empty. The descriptions, content-lang, castings, items, serieId,
 * categories, fares, isReal and logoFilePath keys are declared here but appear in neither array.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodSpec extends BaseSpec {
	
	public static final String 	ID_CONTENT = "id_content",
														TITLE = "title",
														DURATION = "duration",
														ID_PARENTAL = "id_parental",
														ID_GENRE = "id_genre",
														ID_SUBGENRE = "id_subgenre",
														RATING = "rating",
														STATUS = "status",
														TICKET_CHANNEL_ID = "ticket_channel_id",
														VERSION = "version",
														LOGO = "logo",
														IN_SERIE = "in_serie",
														SHORT_DESCRIPTION = "short_description",
														LONG_DESCRIPTION = "long_description",
														CONTENT_LANG = "content-lang",
														
														//ITEMS
														CASTINGS = "castings",
														ITEMS = "items",

														//ADDED ATTRIBS
														USER_RATING = "user_rating",
														FAVORITE = "favorite",
														PURCHASED = "purchased",
														SERIE_ID = "serieId",
														CATEGORIES = "categories",
														SPONSORED = "sponsored",
														FEATURED = "featured",
														PREMIUM = "premium",
														FARES = "fares",
														REAL_VOD = "isReal",
														
														LOGO_FILE_PATH = "logoFilePath",
														
														VAL_DURATION_PATTERN = "HH:mm:ss";
	
														
	
	public static final BaseSpec.FieldSpec[] 	PARSEABLE_ELEMENTS = { },
																						PARSEABLE_ATTRIBS = {
		new FieldSpec(ID_CONTENT, Long.class),
		new FieldSpec(TITLE, String.class),
		new FieldSpec(DURATION, String.class),
		new FieldSpec(ID_PARENTAL, Long.class),
		new FieldSpec(ID_GENRE, Long.class),
		new FieldSpec(ID_SUBGENRE, Long.class),
		new FieldSpec(RATING, Integer.class),
		new FieldSpec(STATUS, Long.class),
		new FieldSpec(TICKET_CHANNEL_ID, Long.class),
		new FieldSpec(VERSION, Integer.class),
		new FieldSpec(LOGO, String.class),
		new FieldSpec(PURCHASED, Integer.class),
		new FieldSpec(USER_RATING, Integer.class),
		new FieldSpec(FAVORITE, Integer.class),
		new FieldSpec(SPONSORED, Integer.class),
		new FieldSpec(FEATURED, Integer.class),
		new FieldSpec(PREMIUM, Integer.class),
		new FieldSpec(IN_SERIE, Integer.class) };
}
