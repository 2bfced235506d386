/*
 * Maps the login reply to a LoginDbjo. The item element name "response" is the same as DOC_ROOT,
 * so the root element itself holds the record's fields, and LoginDbjo lists them.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.LoginDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class LoginParser extends BaseXmlParser<LoginDbjo> {

    /**
     * XML TAG
     */
    public static final String TAG = LoginParser.class.getSimpleName();
    private static final String DOC_ROOT = "response";
    private static final String TARGET_ELEMENT = "response";

    public LoginParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // This is a fixed-size view of LoginDbjo's static array, shared by every call, not a copy.
        return Arrays.asList(LoginDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(LoginDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // The LoginDbjo is only built when a listener exists to receive it.
        if (mParseListener != null) {
            LoginDbjo ev = new LoginDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
