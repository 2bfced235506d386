/*
 * Names the keys of a language version of VOD content and types the language, path and trailer
 * path as String attributes. PARENT_CONTENT_ID has no table entry.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodContentLangSpec extends BaseSpec {


    public static final String PARENT_CONTENT_ID = "parentContentId";
    public static final String TRAILER_PATH = "trailer_path";
    public static final String ISO_LANGUAGE = "iso_language";
    public static final String PATH = "path";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ISO_LANGUAGE, String.class),
            new FieldSpec(PATH, String.class),
            new FieldSpec(TRAILER_PATH, String.class),
    };


}
