package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;
import es.elralor.android.tiviworld.util.HmsTime;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Clase base para parsear documentos XML a partir de un stream de entrada
 *
 * @param <T> El tipo de DBJO que será usado para pasar los datos parseados
 */
public abstract class BaseXmlParser<T extends BaseDbjo> extends Parser<T> {
    /**
     * Text in this format is read as GMT and stored as epoch milliseconds. Other text falls back
     * to a plain numeric timestamp in putField.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String TAG = null;
    private SimpleDateFormat dateFormatter = null;

    /**
     * This flag is static, so it is shared by every subclass. It only controls the warnings for
     * missing or empty attributes and for the date fallback.
     */
    protected static boolean LOG_PARSER_WARNINGS = false; // Activar para debug de parser

    /**
     * Construye el parser base
     */
    public BaseXmlParser() {
        // Inicializa
        TAG = BaseXmlParser.class.getSimpleName() + "-" + getClass().getSimpleName();
        // Locale.US keeps date parsing independent of the device locale. SimpleDateFormat is not
        // thread-safe, so one parser instance must not run on two threads at once.
        dateFormatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US);
        // With GMT, the same text gives the same epoch value on every device, whatever its time
        // zone.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public void parse(InputStream is) {
        // Any failure, including setting up the pull parser, is only logged. No exception reaches
        // the caller, and items already emitted stay emitted.
        try {
            // Comienza el parseado...
            Log.d(TAG, "Initializing XML parser...");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName() returns the local name without a prefix, and FieldSpec
            // names are compared against that.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser detect it from the XML declaration or the byte order
            // mark.
            xpp.setInput(is, null);

            parse(xpp);
        } catch (Exception e) {
            Log.w(TAG, "General error parsing XML", e);
        }
    }

    /**
     * Runs from wherever xpp already is, so a subclass can hand a mid-document parser to another
     * parser. The event current on entry is never dispatched, because the first iteration advances
     * before reading. Stops at END_DOCUMENT, once mContinue is cleared, or when advancing throws,
     * which reaches the caller.
     */
    protected void parse(XmlPullParser xpp) throws Exception {
        // Obtiene la información del elemento a parsear
        List<FieldSpec> attribNames = getParseableAttribs();
        List<FieldSpec> elementNames = getParseableElements();
        String targetItemTagName = getItemElementName();

        // Comienza el parseado...
        LinkedList<Object> nestedElementsList = new LinkedList<>();
        int eventType;
        // Holds the last text event seen. It is cleared at each start tag, and it is what the next
        // end tag stores into its field.
        String text = null;
        String tagName = null;

        ContentValues currItem = null;
        boolean skipToNextItem = false;
        // Set when a nested hook moved the stream, so the next iteration handles the event the
        // hook stopped on instead of stepping past it.
        boolean skipNextAdvance = false;

        mContinue = true;
        eventType = xpp.getEventType();
        while (mContinue && eventType != XmlPullParser.END_DOCUMENT) {
            if (skipNextAdvance) {
                Log.d(TAG, "Skipping next parser advance");
                // Nested method moved pos, keep on this pos
                skipNextAdvance = false;
                eventType = xpp.getEventType();
            } else {
                eventType = xpp.next();
            }

            try {
                // getName() is null for text and document events; only the tag cases use it.
                tagName = xpp.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d(TAG, "Starting to parse XML document...");
                        break;
                    case XmlPullParser.START_TAG:
                        text = null;
                        if (tagName.equals(targetItemTagName)) {
                            // A new item start ends any skip, so an error discards only the rest
                            // of the item it happened in.
                            skipToNextItem = false;
                            currItem = new ContentValues();
                            findAndSetAttributes(currItem, xpp, attribNames);
                        } else {
                            // Position descriptions include line and column. A difference means
                            // the hook consumed events and left the parser on one this loop has
                            // not handled yet.
                            String prePositionDesc = xpp.getPositionDescription();
                            nestedElementsList.addLast(parseNestedStartTag(tagName, xpp));
                            String postPositionDesc = xpp.getPositionDescription();
                            if (!prePositionDesc.equals(postPositionDesc)) {
                                Log.d(TAG, "Nested element parser moved stream position");
                                skipNextAdvance = true;
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Non-item end tags always pop their nested object, so pushes and pops
                        // stay paired.
                        Object nestedObj = tagName.equals(targetItemTagName) ? null : nestedElementsList.pollLast();
                        // While skipping, end tags store no fields, emit no item and call no end
                        // hook.
                        if (!skipToNextItem) {
                            // Field elements match by name at any depth inside the item. Before
                            // the first item, currItem is null, so a field end tag there throws
                            // and starts skip mode.
                            final FieldSpec elementSpec = findElement(tagName, elementNames);
                            if (elementSpec != null) {
                                putField(elementSpec, text, currItem);
                            }

                            // The item is emitted on its end tag. currItem is replaced only at the
                            // next item start.
                            if (tagName.equals(targetItemTagName)) {
                                onElementParsed(currItem);
                            } else {
                                // pollLast returns null when nothing was pushed, so an unpaired
                                // end tag still reaches the hook.
                                parseNestedEndTag(tagName, nestedObj);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Number format errors, unsupported field types and hook failures all land here.
                // The loop goes on reading the following events.
                Log.w(TAG, "Error in XML element, skipping item. Tag name: " + tagName, e);
                skipToNextItem = true;
            }
        }

        if (mContinue) {
            if (nestedElementsList.isEmpty()) {
                Log.d(TAG, "Finished parsing");
            } else {
                Log.w(TAG, "WARNING: nested elements not processed: " + Arrays.toString(nestedElementsList.toArray()) + " tag name: " + tagName);
            }
        } else {
            Log.d(TAG, "Parsing stopped");
        }
    }

    /**
     * Obtiene un objeto FieldSpec que coincide con el nombre de elemento XML
     *
     * @param elementName  Nombre del elemento XML
     * @param elementNames Lista de FieldSpec en la que buscar
     * @return El FieldSpec con los datos, null si no fue encontrado
     */
    protected FieldSpec findElement(String elementName, List<FieldSpec> elementNames) {
        // The first exact, case-sensitive match wins; a duplicate name later in the list is never
        // used.
        FieldSpec res = null;

        for (FieldSpec elSpec : elementNames) {
            if (elSpec.name.equals(elementName)) {
                res = elSpec;
                break;
            }
        }

        return res;
    }

    /**
     * Lee los atributos válidos del tag actual y los almacena en el {ContentValues}
     *
     * @param contVal       Donde almacenar los valores de los atributos
     * @param xpp           El parser posicionado en el tag del elemento
     * @param validAttNames Lista de FieldSpec con los atributos a leer
     */
    protected void findAndSetAttributes(ContentValues contVal, XmlPullParser xpp, List<FieldSpec> validAttNames) {
        // Missing and empty attributes leave no key in contVal. Conversion errors from putField
        // propagate to the parse loop, which skips the item.
        for (FieldSpec attSpec : validAttNames) {
            final String attName = attSpec.name;
            String attVal = xpp.getAttributeValue(null, attName);

            if (attVal == null) {
                if (LOG_PARSER_WARNINGS) {
                    Log.w(TAG, "Attribute not found: " + attName);
                }
            } else if (attVal.isEmpty()) {
                if (LOG_PARSER_WARNINGS) {
                    Log.w(TAG, "Empty attribute: " + attName);
                }
            } else {
                putField(attSpec, attVal, contVal);
            }
        }
    }

    /**
     * Almacena un campo en el {ContentValues}
     *
     * @param fieldSpec  La especificación del {FieldSpec}, nombre -> nombre del campo, type -> tipo de clase a usar
     * @param val        String con el valor de campo (siempre String en XML)
     * @param contValues Donde almacenar el valor de campo
     */
    protected void putField(FieldSpec fieldSpec, String val, ContentValues contValues) {
        // Each FieldSpec type maps to one ContentValues type. For the numeric, boolean and date
        // types, bad or null text throws.
        if (fieldSpec.type.equals(String.class)) {
            contValues.put(fieldSpec.name, escapeDvbNewlineChars(val));
        } else if (fieldSpec.type.equals(Long.class)) {
            contValues.put(fieldSpec.name, Long.parseLong(val));
        } else if (fieldSpec.type.equals(Integer.class)) {
            contValues.put(fieldSpec.name, Integer.parseInt(val));
        } else if (fieldSpec.type.equals(Short.class)) {
            contValues.put(fieldSpec.name, Short.parseShort(val));
        } else if (fieldSpec.type.equals(Date.class)) {
            try {
                // Falls back to a numeric timestamp stored unchanged, e.g. "86400000" is stored as
                // 86400000. Text that is neither a date nor a number throws.
                contValues.put(fieldSpec.name, dateFormatter.parse(val).getTime());
            } catch (Exception e) { // Intenta analizar como timestamp
                if (LOG_PARSER_WARNINGS)
                    Log.w(TAG, "Couldn't parse date as string, trying as timestamp");
                contValues.put(fieldSpec.name, Long.parseLong(val));
            }
        } else if (fieldSpec.type.equals(Boolean.class)) {
            // Any non-zero integer is true, e.g. "2" or "-1"; "true" throws NumberFormatException.
            contValues.put(fieldSpec.name, Integer.parseInt(val) != 0);
        } else if (fieldSpec.type.equals(Double.class)) {
            contValues.put(fieldSpec.name, Double.parseDouble(val));
        } else if (fieldSpec.type.equals(Float.class)) {
            contValues.put(fieldSpec.name, Float.parseFloat(val));
        } else if (fieldSpec.type.equals(HmsTime.class)) {
            contValues.put(fieldSpec.name, HmsTime.parseHms(val).getSeconds());
        } else {
            // Thrown for any FieldSpec type not listed above; the parse loop catches it and skips
            // the item.
            throw new UnsupportedOperationException("Cannot convert to " + fieldSpec.type.getSimpleName());
        }
    }

    /**
     * Reemplaza el carácter de salto de línea DVB embebido en el texto XML por '\n'
     *
     * @param inText Texto a procesar
     * @return Texto con los saltos de línea reemplazados, null si la entrada es null
     */
    private String escapeDvbNewlineChars(String inText) {
        // Null in gives null out, so a String field with no text stores null.
        String res = null;
        if (inText != null)
            res = inText.replace('\u0160', '\n');
        return res;
    }

    /**
     * Método que puede ser usado para parsear elementos internos XML, útil
     * para entidades con tags anidados que no pueden procesarse con el esquema
     * convencional
     *
     * @param elementTag tag inicial del elemento XML a parsear
     * @param xpp El XmlPullParser ya posicionado en el tag raíz, o si se modifica la posición,
     *            debe avanzar al elemento siguiente al salir
     * @return Cualquier objeto que necesite ser entregado al procesador EndTag
     */
    protected Object parseNestedStartTag(final String elementTag, XmlPullParser xpp) throws Exception {
        // The base loop pushes the returned object and hands it back to parseNestedEndTag at the
        // matching end tag. The tag name is the default, so leftover warnings name the open tags.
        // An override that advances xpp must leave it on the next event to handle, not past it.
        return elementTag;
    }

    /**
     * Método que puede ser usado para procesar las etiquetas de cierre de un DOM XML
     * al finalizar el procesado anidado principal
     *
     * @param elementTag tag del elemento final del DOM XML
     * @param nestedObj el Objeto que se le entregó al iniciar el parseado anidado
     */
    protected void parseNestedEndTag(final String elementTag, Object nestedObj) throws Exception {
        // NO-OP por defecto
    }

    /**
     * Obtiene el nombre del elemento XML que representa los datos a parsear
     *
     * @return the item element name
     */
    protected abstract String getItemElementName();

    /**
     * Obtiene una lista de objetos FieldSpec que definen los campos (tags y texto) a parsear
     *
     * @return List of FieldSpecs with field information to parse
     */
    protected abstract List<FieldSpec> getParseableElements();

    /**
     * Obtiene una lista de objetos FieldSpec que definen los campos (tags y atributos) a parsear
     *
     * @return List of FieldSpecs with attribute information to parse
     */
    protected abstract List<FieldSpec> getParseableAttribs();

    /**
     * Procesa el elemento XML ya parseado por el thread actual, realiza cualquier acción necesaria
     * utilizando el {ContentValues} con los valores parseados del elemento
     *
     * @param currItem {ContentValues} con los valores parseados del elemento
     */
    protected abstract void onElementParsed(ContentValues currItem);
}
