/*
 * Names the two keys of a genre, an id typed Long and a description typed String, both as
 * attribute entries.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface GenreSpec extends BaseSpec {


    public static final String ID_GENRE = "id_genre";
    public static final String DS_GENRE = "ds_genre";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_GENRE, Long.class),
            new FieldSpec(DS_GENRE, String.class)
    };


}
