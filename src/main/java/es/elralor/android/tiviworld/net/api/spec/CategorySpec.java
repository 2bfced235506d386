/*
 * Names the two keys of a category record and types them in the attribute table, the id as Long
 * and the name as String. There are no element entries.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface CategorySpec extends BaseSpec {


    public static final String ID_CATEGORY = "id_category";
    public static final String CATEGORY_NAME = "category_name";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_CATEGORY, Long.class),
            new FieldSpec(CATEGORY_NAME, String.class)
    };


}
