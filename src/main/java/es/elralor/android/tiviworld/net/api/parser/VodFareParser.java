/*
 * Configures BaseXmlParser for "tb_content_fare" records under a "fares" root. VodFareDbjo lists
 * the elements and attributes to read, and each record is wrapped in a VodFareDbjo for the
 * listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.VodFareDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class VodFareParser extends BaseXmlParser<VodFareDbjo> {

    private static final String TAG = VodFareParser.class.getSimpleName();
    /**
     * XML TAG
     */
    protected static final String DOC_ROOT = "fares";
    protected static final String TARGET_ELEMENT = "tb_content_fare";

    public VodFareParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Arrays.asList does not copy VodFareDbjo.PARSEABLE_ELEMENTS; the returned list is
        // fixed-size and writes through.
        return Arrays.asList(VodFareDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodFareDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // When no listener is set, the fare values are dropped and no VodFareDbjo is created.
        if (mParseListener != null) {
            VodFareDbjo ev = new VodFareDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
