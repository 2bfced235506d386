package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.BookmarkDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;

import java.util.Arrays;
import java.util.List;

/**
 * Parsea documentos XML con marcadores del usuario y realiza acciones a partir de ellos
 */
public class BookmarkParser extends BaseXmlParser<BookmarkDbjo> {
    private static final String TAG = BookmarkParser.class.getSimpleName();

    // Configuración de parseado
    protected static final String DOC_ROOT = "Bookmarks";              // Elemento raíz del documento XML
    /**
     * A start tag with this name begins a new bookmark record and its end tag emits it; other
     * elements are matched as fields.
     */
    protected static final String TARGET_ELEMENT = "tb_user_bookmark"; // Etiqueta XML que contiene los datos de marcador

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<FieldSpec> getParseableElements() {
        // Arrays.asList gives a fixed-size view over the static array, not a copy.
        return Arrays.asList(BookmarkDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<FieldSpec> getParseableAttribs() {
        return Arrays.asList(BookmarkDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // With no listener, each record is parsed but dropped.
        if (mParseListener != null) { // Emite el resultado si alguien está escuchando
            final BookmarkDbjo ev = new BookmarkDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }
}
