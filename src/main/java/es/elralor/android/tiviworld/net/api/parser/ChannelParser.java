package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;

import java.util.Arrays;
import java.util.List;

/**
 * Parsea documentos XML con una lista de canal para cargarlos en la base de datos
 */
public class ChannelParser extends BaseXmlParser<ChannelDbjo> {

    public static final String TAG = ChannelParser.class.getSimpleName();

    // Configuración de parseado
    private static final String DOC_ROOT = "iptvChannels";   // Elemento raíz del documento XML
    /**
     * The start of this tag opens a new channel record; its end tag emits one ChannelDbjo.
     */
    private static final String TARGET_ELEMENT = "iptvChannel";   // Etiqueta XML que contiene los datos de canal

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<FieldSpec> getParseableElements() {
        return Arrays.asList(ChannelDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<FieldSpec> getParseableAttribs() {
        return Arrays.asList(ChannelDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // Without a listener, the record is dropped and the remaining channels are still parsed.
        if (mParseListener != null) { // Emite el resultado si alguien está escuchando
            final ChannelDbjo ev = new ChannelDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }
}
