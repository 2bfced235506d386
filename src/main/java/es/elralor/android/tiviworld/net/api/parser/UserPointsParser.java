/*
 * Reads the "points" element of a "response" document into a UserPointsDbjo. UserPointsDbjo lists
 * the fields to read, and onElementParsed wraps the collected ContentValues for the listener.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.UserPointsDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class UserPointsParser extends BaseXmlParser<UserPointsDbjo> {

    private static final String TAG = UserPointsParser.class.getSimpleName();
    /**
     * XML TAG
     */
    protected static final String DOC_ROOT = "response";
    protected static final String TARGET_ELEMENT = "points";

    public UserPointsParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // A view, not a copy, of UserPointsDbjo.PARSEABLE_ELEMENTS; it cannot be resized, and sets
        // write through.
        return Arrays.asList(UserPointsDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(UserPointsDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // The points record is only turned into an object when a listener is registered.
        if (mParseListener != null) {
            UserPointsDbjo ev = new UserPointsDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
