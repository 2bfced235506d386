/*
 * Maps each vod element of a series document to a VodSeriesChapterDbjo, using the field lists
 * declared on VodSeriesChapterDbjo. VodSeriesParser registers it under the vod tag to collect a
 * serie's chapters, and feeds it only the attributes read at each vod start tag.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.VodSeriesChapterDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class VodSeriesChapterParser extends BaseXmlParser <VodSeriesChapterDbjo> {
    /**
     * Shares its name with VodParser's item element. VodSeriesParser uses this constant as the map
     * key that routes chapter tags here.
     */
    protected static final String TARGET_ELEMENT = "vod";
    private static final String TAG = VodSeriesChapterParser.class.getSimpleName();


    public VodSeriesChapterParser () {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        return Arrays.asList(VodSeriesChapterDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodSeriesChapterDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // Without a listener the chapter values are dropped, so nothing reaches the serie's
        // chapter list.
        if (mParseListener != null) {
            VodSeriesChapterDbjo ev = new VodSeriesChapterDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }
}
