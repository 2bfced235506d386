/*
 * Names the keys of a VOD item and types its id as Long and its value as String in the attribute
 * table. PARENT_CONTENT_ID has no entry.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodItemSpec extends BaseSpec {


    public static final String PARENT_CONTENT_ID = "parentContentId";
    public static final String ID_ITEM = "id_item";
    public static final String ITEM_VALUE = "item_value";

    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_ITEM, Long.class),
            new FieldSpec(ITEM_VALUE, String.class)
    };


}
