/*
 * Streams a series XML document and emits one VodSerieDbjo per serie element, carrying its
 * chapters and categories. The pull loop reads serie fields and the first description itself,
 * sends vod chapter tags to a VodSeriesChapterParser registered in mParsers, and builds categories
 * directly from item tags. Chapters reach mChaptersList through NestedParserListener, tagged with
 * the current serie id; categories are added to mCategoryList without it. Both lists,
 * mCurrentSerieId, repeatDesc and skipToNextItem are reset at each serie start, and the lists are
 * drained when the serie ends.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSerieDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSeriesChapterDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VodSeriesParser extends BaseXmlParser<VodSerieDbjo> {
    private static final String TARGET_ELEMENT = "serie";
    private static final String DESCRIPTION_ELEMENT = "tb_content_desc";
    /**
     * Log output from this class is tagged with VodParser's simple name.
     */
    private static final String TAG = VodParser.class.getSimpleName();
    private static final String DOC_ROOT = "series";

    /**
     * These hold the chapters and categories of the serie being read. They are moved into the
     * VodSerieDbjo and cleared when the serie closes.
     */
    private final List<VodSeriesChapterDbjo> mChaptersList = new ArrayList<>();
    private final List<VodCategoryDbjo> mCategoryList = new ArrayList<>();


    /**
     * Holds only the chapter parser, keyed by vod. Categories under item are handled inline in
     * parse.
     */
    private final Map<String, BaseXmlParser<? extends BaseDbjo>> mParsers = new HashMap<>();

    /**
     * Reset when a serie starts and set when its id_serie is stored. Chapters ending before their
     * serie's id_serie are dropped.
     */
    private Long mCurrentSerieId = null;


    public VodSeriesParser () {
        super();

        // initialize secondary parsers
        VodSeriesChapterParser chapterParser = new VodSeriesChapterParser();
        // The listener ties each finished chapter to the current serie id before queueing it.
        chapterParser.setListener(new NestedParserListener<>(mChaptersList));
        mParsers.put(VodSeriesChapterParser.TARGET_ELEMENT, chapterParser);

    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        return Arrays.asList(VodSerieDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodSerieDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        if (mParseListener != null) {
            VodSerieDbjo serie = new VodSerieDbjo(currItem);
            Log.e(TAG, "VodTable Se quiere guardar para la series estos capitulos " + mChaptersList.size());
            serie.getChapters().addAll(mChaptersList);
            Log.e(TAG, "VodTable Se quiere guardar para la series estas categorias " + mCategoryList.size());
            serie.getCategories().addAll(mCategoryList);
            mCategoryList.clear();
            mChaptersList.clear();
            mParseListener.onElementParsed(serie);
        }
    }

    @Override
    protected void putField(BaseSpec.FieldSpec fieldSpec, String val, ContentValues contVal) {
        super.putField(fieldSpec, val, contVal);
        if ("id_serie".equals(fieldSpec.name)) {
            mCurrentSerieId = contVal.getAsLong("id_serie");

            Log.d(TAG, "Current VOD SERIE ID changed to " + mCurrentSerieId);
        }

    }

    @Override
    public void parse (InputStream is) {
        // parse from InputStream using XmlPullParser
        mContinue = true;
        try {
            Log.d (TAG, "Initializing XML parser...");
            XmlPullParserFactory pullParserFactory;
            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);

            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(is, null);

            ContentValues currentItem = null;
            String tagName = null;
            String text = null;
            // keeps track of the current nested (children) element
            ContentValues nestedItem = null;
            int eventType = parser.getEventType();
            List<BaseSpec.FieldSpec> attribNames = getParseableAttribs();
            List<BaseSpec.FieldSpec> elementNames = getParseableElements();
            final String itemRootName = getItemElementName();
            // attributes read from the description element (tb_content_desc)
            List<BaseSpec.FieldSpec> descAttribsNames = new ArrayList<BaseSpec.FieldSpec>(Arrays.asList(
                    new BaseSpec.FieldSpec("title", String.class),
                    new BaseSpec.FieldSpec("long_description", String.class),
                    new BaseSpec.FieldSpec("short_description", String.class)));

            // if an exception is caught, we skip the whole data set until next item (similar to "continue")
            boolean skipToNextItem = false;

            // only the first description of each serie is read
            boolean repeatDesc = false;
            // categories are only taken while the category list is still empty at the start of a chapter
            boolean remeber = false;
            while (mContinue && (eventType != XmlPullParser.END_DOCUMENT)) {
                try {
                    tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            Log.d (TAG, "Starting to parse XML document...");
                            break;

                        case XmlPullParser.START_TAG:
                            // A new serie resets the description flag, the skip flag, both lists
                            // and the id. remeber is not reset here; it is recomputed at every vod
                            // start.
                            if (tagName.equals(itemRootName)) {
                                repeatDesc = false;
                                skipToNextItem = false;
                                mChaptersList.clear();
                                mCategoryList.clear();
                                mCurrentSerieId = null;
                                // new item reached: create new
                                currentItem = new ContentValues();
                                findAndSetAttributes (currentItem, parser, attribNames);
                            } else if (tagName.equals(DESCRIPTION_ELEMENT)){
                                // The first tb_content_desc after a serie starts fills the title
                                // and descriptions. The break only leaves the switch, so later
                                // description elements in the same serie are ignored.
                                if(!repeatDesc) {
                                    findAndSetAttributes (currentItem, parser, descAttribsNames);
                                    repeatDesc = true;
                                } else {
                                    break;
                                }
                            } else if (tagName.equals("item")) {
                                // CATEGORIES
                                if(remeber) {
                                    VodCategoryDbjo cat = new VodCategoryDbjo();
                                    // Los artificiales los ponemos negativos
                                    cat.setParentContentId(-1L * mCurrentSerieId);
                                    // Only the id_category and id_subcategory attributes are read.
                                    // A value that is not a whole number makes Long.valueOf throw,
                                    // which also skips the serie.
                                    for (int i=0; i<parser.getAttributeCount(); i++){
                                        if(parser.getAttributeName(i).equals("id_category")) {
                                            cat.setIdCategory(Long.valueOf(parser.getAttributeValue(i)));
                                        } else if (parser.getAttributeName(i).equals("id_subcategory")) {
                                            cat.setIdSubcategory(Long.valueOf(parser.getAttributeValue(i)));
                                        }
                                    }
                                    // Categories go straight into the list and bypass
                                    // NestedParserListener, so no id_serie column is added to
                                    // them.
                                    mCategoryList.add(cat);
                                } else {
                                    break;
                                }

                            } else { // check for secondary parsers
                                if(tagName.equals("vod")) {
                                    // Once any chapter has added a category, later chapters in the
                                    // same serie stop collecting them.
                                    if(mCategoryList.size() == 0) {
                                        remeber = true;
                                    } else {
                                        remeber = false;
                                    }
                                    Log.e(TAG, "mCategoryList size es " + mCategoryList.size() + " Y loadCategories es " + remeber);
                                }
                                // The vod tag also reaches the chapter parser here, which reads
                                // its attributes into a fresh nestedItem.
                                BaseXmlParser<? extends BaseDbjo> subParser = mParsers.get(tagName);
                                if (subParser != null) {
                                    nestedItem = new ContentValues();
                                    subParser.findAndSetAttributes(nestedItem, parser, subParser.getParseableAttribs());
                                }
                            }

                            break;

                        case XmlPullParser.TEXT:
                            // Holds the latest text event, which the next end tag uses as the
                            // field value.
                            text = parser.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            // After a caught exception, end tags are ignored until the next serie
                            // start, so that serie and its chapters are never emitted.
                            if (skipToNextItem) {
                                break;
                            }

                            // check if it is one of the parseable elements
                            BaseSpec.FieldSpec fieldSpec = findElement(tagName, elementNames);
                            // Names are matched against serie fields even inside a chapter, so a
                            // chapter's text element with a matching name is stored on the serie.
                            // nestedItem only receives start-tag attributes.
                            if (fieldSpec != null) {
                                putField (fieldSpec, text, currentItem);
                            }

                            // end of an item
                            if (tagName.equals(itemRootName)) {
                                onElementParsed(currentItem);
                            }
                            else {
                                // check for nested item closing
                                BaseXmlParser<? extends BaseDbjo> subParser = mParsers.get(tagName);
                                if (subParser != null) {
                                    // At a chapter's end tag the helper builds the chapter, and
                                    // its listener attaches mCurrentSerieId or drops it.
                                    subParser.onElementParsed(nestedItem);
                                }
                            }

                            break;

                        default:
                            break;

                    }

                } catch (Exception ex) {
                    // We skip this item until next item-begin tag is met (kind of "continue" with nested loops)
                    Log.w(TAG, "Error in XML element, skipping item. Tag name: " + tagName, ex);
                    // This is set to true after any exception thrown while handling one event.
                    // parser.next() in finally still advances the loop.
                    skipToNextItem = true;
                } finally {
                    // An exception from next() itself is outside the inner handler and ends the
                    // whole parse through the outer catch.
                    eventType = parser.next();
                }

            }
            // end of XML doc
            if (mContinue) {
                // Reaching here with mContinue still true means the document end was reached, not
                // a stop request.
                Log.d(TAG, "Finished parsing");
            }
            else {
                Log.d(TAG, "Parsing interrupted");
            }

        } catch (Exception e) {
            // Setup and stream failures end parsing here, and series already emitted stay emitted.
            Log.w(TAG, "General error parsing XML", e);
        }
    }

    // helper inner class to manage nested parsers
    private class NestedParserListener<T extends BaseDbjo> implements Parser.IParserListener<T> {
        final List<T> mList;
        /**
         * Chapters carry their parent serie id under id_serie, the same column name that holds the
         * serie's own id.
         */
        static final String PARENT_ID_COLNAME = "id_serie";

        NestedParserListener(List<T> list) {
            mList = list;
        }

        @Override
        public void onElementParsed(T element) {
            if (mCurrentSerieId != null) {
                element.getContentValues().put(PARENT_ID_COLNAME, mCurrentSerieId);
                mList.add(element);
                Log.e(TAG, "Element parsed: " + element);
            }
            else {
                Log.e(TAG, "ERROR: received element without parent VOD ID: " + element);
            }

        }
    }
}
