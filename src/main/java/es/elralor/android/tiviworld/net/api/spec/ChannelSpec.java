/*
 * Defines the keys of a channel record, integer codes for its channel type and its network
 * recording support, and two FieldSpec tables. Every key except LOGO_FILE_PATH has a typed entry
 * in the attribute table. The element table is empty.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface ChannelSpec extends BaseSpec {

    /**
     * Channel type codes. CHANNEL_TYPE is declared Integer, so it can hold values of this kind.
     */
    public static final int VAL_TYPE_PROMO = 0;
    public static final int VAL_TYPE_LINEAR = 1;
    public static final int VAL_TYPE_PRIMETIME = 2;

    /**
     * Recording support codes. NPVR is declared Integer, and only 0 and 1 are named here.
     */
    public static final int VAL_PVR_NOT_SUPPORTED = 0;
    public static final int VAL_PVR_ENABLED = 1;

    public static final String ID = "id";
    public static final String CHANNEL_TYPE = "channelType";
    /**
     * RECOMMENDED is the only Boolean key of a channel, while flag-like keys such as NPVR use
     * Integer codes.
     */
    public static final String RECOMMENDED = "recommended";
    public static final String SERVICE_TYPE = "serviceType";
    public static final String STREAM_TYPE = "streamType";
    public static final String CHANNEL_NUMBER = "channelNumber";
    public static final String CATCHUP_HOURS = "catchupHours";
    public static final String ID_GENRE = "idGenre";
    public static final String ID_SUBGENRE = "idSubgenre";
    public static final String ID_PARENTAL = "idParental";
    public static final String LOGO = "logo";
    /**
     * Unlike LOGO, LOGO_FILE_PATH has no table entry, so no value class is declared for it.
     */
    public static final String LOGO_FILE_PATH = "logoFilePath";
    public static final String URL = "url";
    public static final String INFO_URL = "infoUrl";
    public static final String CHANNEL_NAME = "channelName";
    public static final String CHANNEL_DESC = "channelDesc";
    public static final String NPVR = "npvr";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID, Long.class),
            new FieldSpec(CHANNEL_TYPE, Integer.class),
            new FieldSpec(RECOMMENDED, Boolean.class),
            new FieldSpec(SERVICE_TYPE, String.class),
            new FieldSpec(STREAM_TYPE, String.class),
            new FieldSpec(CHANNEL_NUMBER, Integer.class),
            new FieldSpec(CATCHUP_HOURS, Integer.class),
            new FieldSpec(ID_GENRE, Integer.class),
            new FieldSpec(ID_SUBGENRE, Integer.class),
            new FieldSpec(ID_PARENTAL, Integer.class),
            new FieldSpec(LOGO, String.class),
            new FieldSpec(URL, String.class),
            new FieldSpec(INFO_URL, String.class),
            new FieldSpec(CHANNEL_NAME, String.class),
            new FieldSpec(CHANNEL_DESC, String.class),
            new FieldSpec(NPVR, Integer.class),
    };

}
