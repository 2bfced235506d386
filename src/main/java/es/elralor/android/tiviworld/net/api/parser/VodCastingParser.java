/*
 * Configures BaseXmlParser for "tb_content_casting" records, using VodCastingDbjo's field lists.
 * Each record's ContentValues becomes a VodCastingDbjo that is passed to the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.VodCastingDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class VodCastingParser extends BaseXmlParser<VodCastingDbjo> {

    private static final String TAG = VodCastingParser.class.getSimpleName();
    /**
     * XML TAG
     */
    protected static final String TARGET_ELEMENT = "tb_content_casting";

    public VodCastingParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Arrays.asList wraps VodCastingDbjo's static array directly: fixed-size, shared, and
        // written through on set.
        return Arrays.asList(VodCastingDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodCastingDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // With no listener set, the casting values are dropped and no object is built.
        if (mParseListener != null) {
            VodCastingDbjo ev = new VodCastingDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
