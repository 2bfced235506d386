/*
 * Names the keys of a reminder and types them as attributes, with the reminder and event ids as
 * Long and the insert and schedule keys as Date. ID_EVENT uses the camel-case string idEvent,
 * while the other keys use underscores.
 */
package es.elralor.android.tiviworld.net.api.spec;

import java.util.Date;

public interface RemainderSpec extends BaseSpec {


    public static final String ID_REMINDER   = "id_reminder";

    public static final String FC_INSERT   = "fc_insert";

    public static final String FC_SCHEDULE   = "fc_schedule";

    public static final String ID_EVENT   = "idEvent";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(ID_REMINDER, Long.class),
            new FieldSpec(FC_INSERT, Date.class),
            new FieldSpec(FC_SCHEDULE, Date.class),
            new FieldSpec(ID_EVENT, Long.class)
    };


}
