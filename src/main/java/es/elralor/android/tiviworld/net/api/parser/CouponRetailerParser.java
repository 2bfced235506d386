package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.CouponRetailerDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;

import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parsea documentos XML con una lista de minoristas para cargarlos en la base de datos
 */
public class CouponRetailerParser extends BaseXmlParser<CouponRetailerDbjo> {
    private static final String TAG = CouponRetailerParser.class.getSimpleName();

    // Configuración de parseado
    protected static final String DOC_ROOT = "retailers";   // Elemento raíz del documento XML
    /**
     * Each retailer start tag begins a record, and its end tag emits that record to the listener.
     */
    protected static final String TARGET_ELEMENT = "retailer";   // Etiqueta XML que contiene los datos de Retailer

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<FieldSpec> getParseableElements() {
        return Arrays.asList(CouponRetailerDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<FieldSpec> getParseableAttribs() {
        return Arrays.asList(CouponRetailerDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        if (mParseListener != null) { // Emite el resultado si alguien está escuchando
            final CouponRetailerDbjo ev = new CouponRetailerDbjo(currItem);
            mParseListener.onElementParsed(ev);
        }
    }

    @Override
    protected Object parseNestedStartTag(String elementTag, XmlPullParser xpp) throws Exception {
        // When CouponParser hands over a parser sitting on <retailers>, the loop's first next()
        // steps past that tag. So this branch only logs when the loop itself reads a retailers
        // start tag.
        if (DOC_ROOT.equals(elementTag)) { // Detecta la entrada en sección de tags...
            Log.d(TAG, "Found start root tag: " + elementTag + " entering loop");
        }

        return super.parseNestedStartTag(elementTag, xpp);
    }

    @Override
    protected void parseNestedEndTag(String elementTag, Object nestedObj) throws Exception {
        // Stopping here ends this loop with the stream still on </retailers>. The enclosing coupon
        // parser then resumes from that tag, instead of this parser consuming the rest of the
        // coupon document.
        if (DOC_ROOT.equals(elementTag)) { // Detecta la salida de sección de tags...
            Log.d(TAG, "Found end root tag: " + elementTag + ", exiting loop");
            stopParsing();
        }
    }
}
