/*
 * Names the two keys of a coupon sector, an id typed Long and a description typed String, both as
 * attributes.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface CouponSectorSpec extends BaseSpec {


    public static final String ID_ACTIVITY = "id_activity";
    public static final String DS_ACTIVITY = "ds_activity";

    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_ACTIVITY, Long.class),
            new FieldSpec(DS_ACTIVITY, String.class)
    };

}
