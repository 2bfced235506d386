/*
 * Turns each "topBanner" element into an OFBannerDbjo for the listener. OFBannerDbjo's static
 * arrays decide which child elements and attributes are read into the record's ContentValues.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.OFBannerDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class OFBannerParser extends BaseXmlParser<OFBannerDbjo> {

    private static final String TAG = OFBannerParser.class.getSimpleName();
    /**
     * XML Tag
     */
    protected static final String DOC_ROOT = "topBanners";
    protected static final String TARGET_ELEMENT = "topBanner";

    public OFBannerParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Arrays.asList wraps OFBannerDbjo.PARSEABLE_ELEMENTS without copying, so the list is
        // fixed-size and writes reach the array.
        return Arrays.asList(OFBannerDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(OFBannerDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // A missing listener means the banner values are dropped unconverted.
        if (mParseListener != null) {
            OFBannerDbjo ev = new OFBannerDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
