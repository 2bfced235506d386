package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.ConfigDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;

import java.util.Arrays;
import java.util.List;

/**
 * Parsea la respuesta XML de configuración y realiza acciones a partir de ella
 */
public class ConfigParser extends BaseXmlParser<ConfigDbjo> {
     private static final String TAG = ConfigParser.class.getSimpleName();

    // Configuración de parseado
    protected static final String DOC_ROOT = "response";   // Elemento raíz del documento XML
    /**
     * This is the same name as the root, so the whole document is one item. Every field element
     * inside fills a single record, emitted at the closing tag.
     */
    protected static final String TARGET_ELEMENT = "response";   // Etiqueta XML que contiene los datos de configuración

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<FieldSpec> getParseableElements() {
        return Arrays.asList(ConfigDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<FieldSpec> getParseableAttribs() {
        return Arrays.asList(ConfigDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // At most one ConfigDbjo is emitted per document, since the root element is the item.
        if (mParseListener != null) { // Emite el resultado si alguien está escuchando
            final ConfigDbjo ev = new ConfigDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }
}
