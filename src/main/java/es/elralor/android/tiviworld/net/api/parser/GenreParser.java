/*
 * Parses "genre" records into GenreDbjo objects for the listener. GenreDbjo supplies the element
 * and attribute field specs, and onElementParsed receives each record as ContentValues.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Arrays;
import java.util.List;

public class GenreParser extends BaseXmlParser<GenreDbjo> {

    /**
     * XML TAGS
     */
    public static final String TAG = GenreParser.class.getSimpleName();
    private static final String DOC_ROOT = "genres";
    private static final String TARGET_ELEMENT = "genre";

    public GenreParser() {
        super();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        // Arrays.asList does not copy, so this list is backed by GenreDbjo.PARSEABLE_ELEMENTS and
        // cannot grow or shrink.
        return Arrays.asList(GenreDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(GenreDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // Without a listener the parsed values are discarded and no GenreDbjo is created.
        if (mParseListener != null) {
            GenreDbjo ev = new GenreDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

}
