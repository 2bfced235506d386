/*
 * Names the single points key and types it as an Integer element entry. The attribute table is
 * empty.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface UserPointsSpec extends BaseSpec {

    public static final String POINTS = "points";


    public static final FieldSpec PARSEABLE_ELEMENTS[] = new FieldSpec[]{
        new FieldSpec(POINTS, Integer.class)
    };

    public static final FieldSpec PARSEABLE_ATTRIBS[] = new FieldSpec[]{
    };


}
