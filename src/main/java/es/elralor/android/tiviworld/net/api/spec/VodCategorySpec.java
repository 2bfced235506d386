/*
 * Names the keys that link VOD content to a category and a subcategory, and types both ids as Long
 * attributes. PARENT_CONTENT_ID has no table entry.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodCategorySpec extends BaseSpec {


    public static final String PARENT_CONTENT_ID = "parentContentId";
    public static final String ID_CATEGORY = "id_category";
    public static final String ID_SUBCATEGORY = "id_subcategory";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_CATEGORY, Long.class),
            new FieldSpec(ID_SUBCATEGORY, Long.class),
    };


}
