/*
 * Reads "reminder" elements into RemainderDbjo objects. The element and attribute field specs come
 * from RemainderDbjo, and each finished record goes to the listener as one object.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.RemainderDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class RemainderParser extends BaseXmlParser<RemainderDbjo> {

    private static final String TAG = RemainderParser.class.getSimpleName();

    protected static final String DOC_ROOT = "reminders";
    protected static final String TARGET_ELEMENT = "reminder";

    public RemainderParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Backed by RemainderDbjo's static array: fixed-size, and any set writes through to the
        // shared field list.
        return Arrays.asList(RemainderDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(RemainderDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // Skips building a RemainderDbjo when no listener is set, so the record is lost.
        if (mParseListener != null) {
            RemainderDbjo ev = new RemainderDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
