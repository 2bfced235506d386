/*
 * Names the keys of a retailer tied to a coupon and types five of them as attributes, with the
 * coordinates as Double. ID_COUPON is defined but has no table entry, so no value class is
 * declared for it.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface CouponRetailerSpec extends BaseSpec {


    public static final String ID_COUPON = "id_coupon";
    public static final String ID_RETAILER = "id_retailer";
    public static final String DS_NOMBRE = "ds_nombre";
    public static final String PATH_MARK_ICON = "path_mark_icon";
    public static final String LAT = "lat";
    public static final String LON = "lon";

    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_RETAILER, Long.class),
            new FieldSpec(DS_NOMBRE, String.class),
            new FieldSpec(PATH_MARK_ICON, String.class),
            new FieldSpec(LAT, Double.class),
            new FieldSpec(LON, Double.class)
    };

}
