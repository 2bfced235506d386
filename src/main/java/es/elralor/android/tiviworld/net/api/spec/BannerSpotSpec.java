/*
 * Defines the keys of a banner spot record as string constants, integer codes for its spot type,
 * and two FieldSpec tables that pair each key with a value class. The element table is empty, so
 * every typed key sits in the attribute table. RESOURCE is the only key constant with no entry in
 * either table.
 */
package es.elralor.android.tiviworld.net.api.spec;

import es.elralor.android.tiviworld.util.HmsTime;

public interface BannerSpotSpec extends BaseSpec {

    /**
     * Spot type codes. ID_TYPE_SPOT is declared Integer, which matches these int values. No code
     * is defined for 5.
     */
    public static final int VAL_TYPE_SPOT_BANNER        = 1;
    public static final int VAL_TYPE_SPOT_MINIGUIDE     = 2;
    public static final int VAL_TYPE_SPOT_EPG           = 3;
    public static final int VAL_TYPE_SPOT_VOD           = 4;
    public static final int VAL_TYPE_SPOT_OVERLAY       = 6;
    public static final int VAL_TYPE_SPOT_INTERSTICIAL  = 7;



    public static final String ID_SPOT = "id_spot";
    public static final String ID_TYPE_SPOT = "id_type_spot";
    public static final String DS_SPOT = "ds_spot";
    public static final String ID_CAMPAIGN = "id_campaign";
    public static final String ID_COUPON = "id_coupon";
    /**
     * SHOW_TIME and SKIP are declared with HmsTime, a project type, rather than Date or a number.
     */
    public static final String SHOW_TIME = "show_time";
    public static final String SKIP = "skip";
    /**
     * The position, size and opacity keys are all declared Integer, so the tables give no class
     * that could hold a fractional percentage.
     */
    public static final String X_PERCENT = "x_percent";
    public static final String Y_PERCENT = "y_percent";
    public static final String W_PERCENT = "w_percent";
    public static final String H_PERCENT = "h_percent";
    public static final String OPACITY_PERCENT = "opacity_percent";
    public static final String RESOURCE = "resource";
    public static final String MIME_TYPE = "mimeType";
    public static final String URL = "url";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_SPOT, Long.class),
            new FieldSpec(ID_TYPE_SPOT, Integer.class),
            new FieldSpec(DS_SPOT, String.class),
            new FieldSpec(ID_CAMPAIGN, Long.class),
            new FieldSpec(ID_COUPON, Long.class),
            new FieldSpec(SHOW_TIME, HmsTime.class),
            new FieldSpec(SKIP, HmsTime.class),
            new FieldSpec(X_PERCENT, Integer.class),
            new FieldSpec(Y_PERCENT, Integer.class),
            new FieldSpec(W_PERCENT, Integer.class),
            new FieldSpec(H_PERCENT, Integer.class),
            new FieldSpec(OPACITY_PERCENT, Integer.class),
            new FieldSpec(MIME_TYPE, String.class),
            new FieldSpec(URL, String.class)
    };


}
