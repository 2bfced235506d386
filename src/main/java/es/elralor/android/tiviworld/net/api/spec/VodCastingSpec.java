/*
 * Names the keys of a VOD cast member and types three of them as String attributes.
 * PARENT_CONTENT_ID has no entry, so no value class is declared for it.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodCastingSpec extends BaseSpec {


    public static final String PARENT_CONTENT_ID = "parentContentId";
    public static final String NAME = "name";
    public static final String FICTION_NAME = "fiction_name";
    public static final String LOGO = "logo";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(NAME, String.class),
            new FieldSpec(FICTION_NAME, String.class),
            new FieldSpec(LOGO, String.class),
    };


}
