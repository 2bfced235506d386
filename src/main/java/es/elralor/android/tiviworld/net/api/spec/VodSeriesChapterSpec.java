/*
 * Names the keys that place VOD content within a series and types four of them as attributes, the
 * content id as Long and the numbering as Integer. ID_SERIE has no table entry.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodSeriesChapterSpec extends BaseSpec {


    /**
     * The constant ID_VOD holds the key string id_content.
     */
    public static final String ID_VOD = "id_content";
    public static final String ID_SERIE = "id_serie";
    public static final String SEASON = "season";
    public static final String CHAPTER = "chapter";
    public static final String SUBCHAPTER = "subchapter";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_VOD, Long.class),
            new FieldSpec(SEASON, Integer.class),
            new FieldSpec(CHAPTER, Integer.class),
            new FieldSpec(SUBCHAPTER, Integer.class),
    };


}
