/*
 * Names the keys of a scheduled spot broadcast and types each of them as an attribute. The element
 * table is empty.
 */
package es.elralor.android.tiviworld.net.api.spec;

import java.util.Date;

public interface SchedSpotSpec extends BaseSpec {

    public static final String ID_BROADCAST = "id_broadcast";
    public static final String ID_CHANNEL = "id_channel";
    public static final String ID_SPOT = "id_spot";
    /**
     * The broadcast start is a Date, the length and spot type are Integer, and weight is the only
     * Double, so a weight such as 0.5 keeps its fraction.
     */
    public static final String FC_START_BROADCAST = "fc_start_broadcast";
    public static final String NM_LENGTH = "nm_length";
    public static final String ID_TP_SPOT = "id_tp_spot";
    public static final String WEIGHT = "weight";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_BROADCAST, Long.class),
            new FieldSpec(ID_CHANNEL, Long.class),
            new FieldSpec(ID_SPOT, Long.class),
            new FieldSpec(FC_START_BROADCAST, Date.class),
            new FieldSpec(NM_LENGTH, Integer.class),
            new FieldSpec(ID_TP_SPOT, Integer.class),
            new FieldSpec(WEIGHT, Double.class),
    };

}
