/*
 * Configures BaseXmlParser for sector records: the item element name "sector" and the field specs
 * that CouponSectorDbjo lists for child elements and attributes. Each record's values arrive as
 * ContentValues and are wrapped in a CouponSectorDbjo for the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class CouponSectorParser extends BaseXmlParser<CouponSectorDbjo> {

    private static final String TAG = CouponSectorParser.class.getSimpleName();
    /**
     * XML TAG
     */
    protected static final String DOC_ROOT = "sectors";
    protected static final String TARGET_ELEMENT = "sector";

    public CouponSectorParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Arrays.asList returns a fixed-size view of the shared static array, not a copy, so a set
        // on this list would change CouponSectorDbjo.PARSEABLE_ELEMENTS for every caller.
        return Arrays.asList(CouponSectorDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(CouponSectorDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // With no listener set, the record is dropped and no CouponSectorDbjo is built.
        if (mParseListener != null) {
            CouponSectorDbjo ev = new CouponSectorDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
