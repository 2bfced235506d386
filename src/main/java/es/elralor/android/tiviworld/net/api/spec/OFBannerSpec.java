/*
 * Names the keys of a banner item and types all five as String attributes, DATE included. DATE_STR
 * is a separate key, fechaStr, and is also declared String.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface OFBannerSpec extends BaseSpec {


    public static final String IMAGE_URL = "imageURL";
    public static final String TITLE = "title";
    public static final String CHANNEL = "channel";
    public static final String DATE = "date";
    public static final String DATE_STR = "fechaStr";

    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };

    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(IMAGE_URL, String.class),
            new FieldSpec(TITLE, String.class),
            new FieldSpec(CHANNEL, String.class),
            new FieldSpec(DATE, String.class),
            new FieldSpec(DATE_STR, String.class),
    };

}
