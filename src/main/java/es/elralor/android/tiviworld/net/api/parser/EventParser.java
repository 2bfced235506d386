/*
 * Configures BaseXmlParser for "iptvEvent" records, reading the fields named in
 * EventDbjo.PARSEABLE_ELEMENTS and PARSEABLE_ATTRIBS. Each record's ContentValues is wrapped in an
 * EventDbjo and passed to the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class EventParser extends BaseXmlParser<EventDbjo> {

    /**
     * XML TAG
     */
    public static final String TAG = EventParser.class.getSimpleName();
    private static final String DOC_ROOT = "iptvEvents";
    private static final String TARGET_ELEMENT = "iptvEvent";

    public EventParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // The list is a fixed-size view over EventDbjo's static array and writes through to it, so
        // callers must not change it.
        return Arrays.asList(EventDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(EventDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // When no listener is registered, nothing is built and the record is lost.
        if (mParseListener != null) {
            EventDbjo ev = new EventDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
