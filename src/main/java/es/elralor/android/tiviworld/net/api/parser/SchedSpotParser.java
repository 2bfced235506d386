/*
 * Configures BaseXmlParser for "BroadcastedSpot" records. The fields to read come from
 * SchedSpotDbjo, and each record's ContentValues becomes a SchedSpotDbjo that is handed to the
 * listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.SchedSpotDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class SchedSpotParser extends BaseXmlParser<SchedSpotDbjo> {


    /**
     * XML TAG
     */
    public static final String TAG = SchedSpotParser.class.getSimpleName();
    private static final String DOC_ROOT = "BroadcastedSpots";
    private static final String TARGET_ELEMENT = "BroadcastedSpot";

    public SchedSpotParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // A fixed-size view over SchedSpotDbjo.PARSEABLE_ELEMENTS, not a copy, so changing an
        // entry changes the array for all parsers.
        return Arrays.asList(SchedSpotDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(SchedSpotDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // If nobody listens, the spot's values are thrown away without conversion.
        if (mParseListener != null) {
            SchedSpotDbjo ev = new SchedSpotDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
