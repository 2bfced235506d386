/*
 * Names the keys of a VOD fare and types four of them as attributes. PARENT_CONTENT_ID has no
 * entry.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface VodFareSpec extends BaseSpec {


    public static final String PARENT_CONTENT_ID = "parentContentId";
    public static final String ID_FARE = "id_fare";
    public static final String DS_FARE = "ds_fare";
    /**
     * PRICE is the only Float key here, and ACTIVE is declared Integer rather than Boolean.
     */
    public static final String PRICE = "price";
    public static final String ACTIVE = "active";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_FARE, Long.class),
            new FieldSpec(DS_FARE, String.class),
            new FieldSpec(PRICE, Float.class),
            new FieldSpec(ACTIVE, Integer.class)
    };


}
