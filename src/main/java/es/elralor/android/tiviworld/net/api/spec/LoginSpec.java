/*
 * Names the keys of a login reply and types them only as element entries, the id as Long and the
 * session key as String, leaving the attribute table empty.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface LoginSpec extends BaseSpec {

    public static final String ID = "id";
    public static final String SESSION_KEY = "session_key";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
       new FieldSpec(ID, Long.class),
        new FieldSpec(SESSION_KEY, String.class)
    };

    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
    };


}
