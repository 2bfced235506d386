/*
 * Reads "tb_content_language" records, under the "content-lang" root, into VodContentLangDbjo
 * objects. VodContentLangDbjo supplies the field specs, and onElementParsed wraps each record's
 * ContentValues for the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.VodContentLangDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class VodContentLangParser extends BaseXmlParser<VodContentLangDbjo> {

    private static final String TAG = VodContentLangParser.class.getSimpleName();
    /**
     * XML TAG
     */
    protected static final String DOC_ROOT = "content-lang";
    protected static final String TARGET_ELEMENT = "tb_content_language";

    public VodContentLangParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Backed by VodContentLangDbjo's static array, so the list is fixed-size and any set
        // alters the shared field list.
        return Arrays.asList(VodContentLangDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodContentLangDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // If no listener is registered, the language record is discarded unconverted.
        if (mParseListener != null) {
            VodContentLangDbjo ev = new VodContentLangDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
