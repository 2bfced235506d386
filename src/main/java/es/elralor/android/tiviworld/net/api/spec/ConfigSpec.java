/*
 * Names two configuration keys and types them as attributes, the VOD address as String and the
 * promo flag as Boolean.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface ConfigSpec extends BaseSpec {


    public static final String URL_V_O_D   = "urlVOD";

    public static final String IN_PROMO   = "inPromo";



    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
    };


    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
            new FieldSpec(URL_V_O_D, String.class),
            new FieldSpec(IN_PROMO, Boolean.class)
    };


}
