/*
 * Defines the keys of a coupon record, codes for its featured flag and its available state, and
 * two FieldSpec tables. Thirteen keys are typed as attributes. COUPON_RESOURCE, RETAILERS and Q_R
 * have no entry in either table, and the element table is empty.
 */
package es.elralor.android.tiviworld.net.api.spec;

import java.util.Date;

public interface CouponSpec extends BaseSpec {


    /**
     * The featured codes are ints because FEATURED is declared Integer here, whereas EventSpec
     * declares its FEATURED key Boolean.
     */
    public static final int VAL_FEATURED_FALSE = 0;
    public static final int VAL_FEATURED_TRUE = 1;
    /**
     * A String value, the same class that is declared for COUPON_STATE.
     */
    public static final String VAL_STATE_AVAILABLE = "Disponible";


    public static final String ID_COUPON = "id_coupon";
    public static final String ID_SECTOR = "id_sector";
    public static final String COUPON_TITLE = "coupon_title";
    public static final String COUPON_RESOURCE = "coupon_resource";
    public static final String COUPON_DS = "coupon_ds";
    public static final String COUPON_CONDITIONS = "coupon_conditions";
    public static final String COUPON_MAP = "coupon_map";
    public static final String COUPON_STATE = "coupon_state";
    /**
     * Q_R_DATA holds QR_data and Q_R holds QR. Only Q_R_DATA is typed, as String.
     */
    public static final String Q_R_DATA = "QR_data";
    /**
     * EXP_DATE is the only coupon key declared as Date.
     */
    public static final String EXP_DATE = "exp_date";
    public static final String ID_ADVERTISER = "id_advertiser";
    public static final String ID_CAMPAIGN = "id_campaign";
    public static final String CAMPAIGN_DS = "campaign_ds";
    public static final String FEATURED = "featured";
    public static final String RETAILERS = "retailers";
    public static final String Q_R = "QR";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_COUPON, Long.class),
            new FieldSpec(ID_SECTOR, Long.class),
            new FieldSpec(COUPON_TITLE, String.class),
            new FieldSpec(COUPON_DS, String.class),
            new FieldSpec(COUPON_CONDITIONS, String.class),
            new FieldSpec(COUPON_MAP, String.class),
            new FieldSpec(COUPON_STATE, String.class),
            new FieldSpec(Q_R_DATA, String.class),
            new FieldSpec(EXP_DATE, Date.class),
            new FieldSpec(ID_ADVERTISER, Long.class),
            new FieldSpec(ID_CAMPAIGN, Long.class),
            new FieldSpec(CAMPAIGN_DS, String.class),
            new FieldSpec(FEATURED, Integer.class),
    };

}
