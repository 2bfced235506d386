/*
 * Defines the keys of a programme event, integer codes for its event type, and two FieldSpec
 * tables. Both tables are filled. Text such as the title and the descriptions goes in element
 * entries, while ids, times, addresses and flags go in attribute entries. LOGO_FILE_PATH is the
 * only key with no entry in either table.
 */
package es.elralor.android.tiviworld.net.api.spec;

import java.util.Date;

public interface EventSpec extends BaseSpec {

    /**
     * Event type codes. EVENT_TYPE is declared Integer, so it can hold values of this kind.
     * VAL_TYPE_PROMO has the same value, 0, as ChannelSpec.VAL_TYPE_PROMO.
     */
    public static final int VAL_TYPE_PROMO = 0;
    public static final int VAL_TYPE_NORMAL = 1;
    public static final int VAL_TYPE_PREMIUM = 2;

    public static final String ID = "id";
    public static final String ID_GENRE = "idGenre";
    public static final String ID_SUBGENRE = "idSubgenre";
    public static final String TITLE = "title";
    /**
     * INIT and END are both declared Date.
     */
    public static final String INIT = "init";
    public static final String END = "end";
    public static final String ID_PARENTAL = "idParental";
    public static final String SHORT_DESCRIPTION = "shortDescription";
    public static final String LONG_DESCRIPTION = "longDescription";
    public static final String ITEM_VALUE = "itemValue";
    public static final String EVENT_LOGO = "eventLogo";
    public static final String LOGO_FILE_PATH = "logoFilePath";
    public static final String URL = "url";
    public static final String CATCHUP_U_R_L = "catchupURL";
    public static final String ID_CHANNEL = "idChannel";
    /**
     * SCRAMBLED and FREE_ACCESS are Integer while FEATURED is Boolean, so the flags of one event
     * use two different classes.
     */
    public static final String SCRAMBLED = "scrambled";
    public static final String FREE_ACCESS = "freeAccess";
    public static final String FEATURED = "featured";
    public static final String EVENT_TYPE = "eventType";

    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
        new FieldSpec(EVENT_LOGO, String.class),
        new FieldSpec(TITLE, String.class),
        new FieldSpec(SHORT_DESCRIPTION, String.class),
        new FieldSpec(LONG_DESCRIPTION, String.class),
        new FieldSpec(ITEM_VALUE, String.class)
    };

    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
        new FieldSpec(ID, Long.class),
        new FieldSpec(ID_GENRE, Integer.class),
        new FieldSpec(ID_SUBGENRE, Integer.class),
        new FieldSpec(ID_PARENTAL, Integer.class),
        new FieldSpec(INIT, Date.class),
        new FieldSpec(END, Date.class),
        new FieldSpec(URL, String.class),
        new FieldSpec(CATCHUP_U_R_L, String.class),
        new FieldSpec(ID_CHANNEL, Long.class),
        new FieldSpec(SCRAMBLED, Integer.class),
        new FieldSpec(FREE_ACCESS, Integer.class),
        new FieldSpec(FEATURED, Boolean.class),
        new FieldSpec(EVENT_TYPE, Integer.class)
    };

}
