/*
 * Names the keys of a time slot and types all five as attributes, with the slot id as Long and the
 * order as Integer.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface TimeSlotSpec extends BaseSpec {


    public static final String ID_SLOT = "id_slot";

    public static final String DS_SLOT = "ds_slot";

    /**
     * The slot start and end are declared String, not Date as the time keys in RemainderSpec are.
     */
    public static final String FC_START_SLOT = "fc_start_slot";

    public static final String FC_END_SLOT = "fc_end_slot";

    public static final String FD_ORDER = "fd_order";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_SLOT, Long.class),
            new FieldSpec(DS_SLOT, String.class),
            new FieldSpec(FC_START_SLOT, String.class),
            new FieldSpec(FC_END_SLOT, String.class),
            new FieldSpec(FD_ORDER, Integer.class)
    };


}
