/*
 * Parses "item" elements, the entries under "subcategories", into VodCategoryDbjo objects.
 * VodCategoryDbjo decides which child elements and attributes are read, and each record is handed
 * to the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class VodCategoryParser extends BaseXmlParser<VodCategoryDbjo> {

    private static final String TAG = VodCategoryParser.class.getSimpleName();
    /**
     * XML TAG
     */
    protected static final String DOC_ROOT = "subcategories";
    protected static final String TARGET_ELEMENT = "item";

    public VodCategoryParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // A fixed-size view of VodCategoryDbjo.PARSEABLE_ELEMENTS; nothing is copied, so edits
        // would change the shared array.
        return Arrays.asList(VodCategoryDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodCategoryDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // The category is only converted and delivered when a listener is present.
        if (mParseListener != null) {
            VodCategoryDbjo ev = new VodCategoryDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
