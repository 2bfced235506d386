/*
 * Maps each tb_content_item XML element to a VodItemDbjo, using the field lists declared on
 * VodItemDbjo. When VodParser drives it as a nested parser, the values it wraps are only the
 * attributes read at the element's start tag.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.VodItemDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class VodItemParser extends BaseXmlParser <VodItemDbjo> {
    /**
     * This is protected so VodParser, in the same package, can use it as the key that routes
     * tb_content_item tags to this parser.
     */
    protected static final String TARGET_ELEMENT = "tb_content_item";
    public static final String TAG = VodItemParser.class.getSimpleName();

    public VodItemParser () {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        return Arrays.asList(VodItemDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodItemDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        if (mParseListener != null) {
            VodItemDbjo ev = new VodItemDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }
}
