/*
 * Key names for VOD series data; PARSEABLE_ATTRIBS pairs the series id, parental id and logo keys
 * with the Java type each value takes, while PARSEABLE_ELEMENTS lists nothing.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodSeriesSpec extends BaseSpec {
	
	public static final String 	LOGO = "logo",
														ID_SERIE = "id_serie",
														ID_PARENTAL = "id_parental",
														TITLE = "title",
														SHORT_DESCRIPTION = "short_description",
														LONG_DESCRIPTION = "long_description",
														
														//ADDED ATTRIB
														LOGO_FILE_PATH = "logoFilePath";

	
	public static final BaseSpec.FieldSpec[]	PARSEABLE_ELEMENTS = { },
																						PARSEABLE_ATTRIBS = {
		new FieldSpec(ID_SERIE, Long.class),
		new FieldSpec(ID_PARENTAL, Long.class),
		new FieldSpec(LOGO, String.class) };
}
