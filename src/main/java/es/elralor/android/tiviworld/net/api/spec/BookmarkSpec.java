/*
 * Names the keys of a bookmark record and types all four as String in the attribute table,
 * PAUSE_TIME included. The element table is empty.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface BookmarkSpec extends BaseSpec {


    public static final String ID_BOOKMARK = "id_bookmark";
    public static final String ID_CONTENT = "id_content";
    public static final String PAUSE_TIME = "pause_time";
    /**
     * The constant is named LANG, but its key string is iso_language.
     */
    public static final String LANG = "iso_language";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_BOOKMARK, String.class),
            new FieldSpec(ID_CONTENT, String.class),
            new FieldSpec(PAUSE_TIME, String.class),
            new FieldSpec(LANG, String.class),
    };


}
