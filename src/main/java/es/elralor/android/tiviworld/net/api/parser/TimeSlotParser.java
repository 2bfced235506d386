/*
 * Parses "slot" elements into TimeSlotDbjo objects. TimeSlotDbjo names the child elements and
 * attributes to read, and each record is wrapped and passed to the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.TimeSlotDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class TimeSlotParser extends BaseXmlParser<TimeSlotDbjo> {

    private static final String TAG = TimeSlotParser.class.getSimpleName();
    protected static final String DOC_ROOT = "slots";
    protected static final String TARGET_ELEMENT = "slot";

    public TimeSlotParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Arrays.asList keeps TimeSlotDbjo's static array as its backing store, so the list is
        // fixed-size and shared.
        return Arrays.asList(TimeSlotDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(TimeSlotDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // No listener means no TimeSlotDbjo is created and the slot is dropped.
        if (mParseListener != null) {
            TimeSlotDbjo ev = new TimeSlotDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
