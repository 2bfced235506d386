package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;

import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;

import java.util.Arrays;
import java.util.List;

/**
 * Parsea documentos XML con categorías y realiza acciones a partir de ellos
 */
public class CategoryParser extends BaseXmlParser<CategoryDbjo> {
    private static final String TAG = CategoryParser.class.getSimpleName();

    // Configuración de parseado
    protected static final String DOC_ROOT = "categories";   // Elemento raíz del documento XML
    /**
     * Records are split on this tag. The root element is treated as an ordinary nested element,
     * pushed and popped by the base loop.
     */
    protected static final String TARGET_ELEMENT = "category";   // Etiqueta XML que contiene los datos de categoría

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<FieldSpec> getParseableElements() {
        return Arrays.asList(CategoryDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<FieldSpec> getParseableAttribs() {
        return Arrays.asList(CategoryDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        // With no listener, each parsed category is discarded, but the rest of the document is
        // still read.
        if (mParseListener != null) { // Emite el resultado si alguien está escuchando
            final CategoryDbjo ev = new CategoryDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }
}
