/*
 * Streams a vods XML document and emits one VodDbjo per vod element, with its castings, content
 * languages, items, fares and categories attached. A single pull loop reads the vod's own fields
 * and its description, and routes child tags through mParsers to helper parsers. Those helpers
 * only read start-tag attributes, and NestedParserListener drops their finished objects into the
 * five member lists. The lists, nestedItem and mCurrentVodId hold state for the vod being read:
 * they are cleared when a vod starts and drained when it ends, so one instance parses one stream
 * at a time.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodCastingDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodContentLangDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodFareDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodItemDbjo;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VodParser extends BaseXmlParser<VodDbjo> {
    private static final String TARGET_ELEMENT = "vod";
    private static final String DESCRIPTION_ELEMENT = "tb_content_desc";
    private static final String TAG = VodParser.class.getSimpleName();
    private static final String DOC_ROOT = "vods";

    /**
     * These hold the children of the vod being read. The nested listeners fill them, and they are
     * moved into the VodDbjo when the vod closes.
     */
    private final List<VodCastingDbjo> mCastingList = new ArrayList<>();
    private final List<VodItemDbjo> mItemList = new ArrayList<>();
    private final List<VodContentLangDbjo> mContentLangList = new ArrayList<>();
    private final List<VodFareDbjo> mFareList = new ArrayList<>();
    private final List<VodCategoryDbjo> mCategoryList = new ArrayList<>();

    /**
     * Maps a child tag name to its helper parser, looked up by exact tag name. A tag missing here
     * is ignored unless it is a vod field or the description element.
     */
    private final Map<String, BaseXmlParser<? extends BaseDbjo>> mParsers = new HashMap<>();

    /**
     * Reset when a vod starts and set when its id_content is stored. Children that end before
     * their own vod's id_content are dropped.
     */
    private Long mCurrentVodId = null;


    /**
     * Each helper gets a listener bound to one of the lists above, so its output is tagged with
     * the current vod id and queued for the enclosing vod.
     */
    public VodParser () {
        super();

        // initialize secondary parsers
        VodCastingParser castingParser = new VodCastingParser();
        castingParser.setListener(new NestedParserListener<>(mCastingList));
        mParsers.put("tb_content_casting", castingParser);
        VodContentLangParser contentLangParser = new VodContentLangParser();
        contentLangParser.setListener(new NestedParserListener<>(mContentLangList));
        mParsers.put("tb_content_language", contentLangParser);
        VodItemParser itemParser = new VodItemParser();
        itemParser.setListener(new NestedParserListener<>(mItemList));
        mParsers.put(VodItemParser.TARGET_ELEMENT, itemParser);
        VodFareParser fareParser = new VodFareParser();
        fareParser.setListener(new NestedParserListener<>(mFareList));
        mParsers.put("tb_content_fare", fareParser);
        VodCategoryParser categoryParser = new VodCategoryParser();
        categoryParser.setListener(new NestedParserListener<>(mCategoryList));
        // Categories arrive as plain item elements inside a vod, so the category parser is
        // registered under that generic name.
        mParsers.put("item", categoryParser);

    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableElements() {
        return Arrays.asList(VodDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<BaseSpec.FieldSpec> getParseableAttribs() {
        return Arrays.asList(VodDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        if (mParseListener != null) {
            VodDbjo vod = new VodDbjo(currItem);
            vod.getCastings().addAll(mCastingList);
            vod.getContentLangs().addAll(mContentLangList);
            vod.getItems().addAll(mItemList);
            vod.getFares().addAll(mFareList);
            vod.getCategories().addAll(mCategoryList);
            mCastingList.clear();
            mContentLangList.clear();
            mItemList.clear();
            mFareList.clear();
            mCategoryList.clear();
            vod.setRealVod(true);
            vod.setSerieId(-1L);
            mParseListener.onElementParsed(vod);
        }
    }

    @Override
    protected void putField(BaseSpec.FieldSpec fieldSpec, String val, ContentValues contVal) {
        super.putField(fieldSpec, val, contVal);
        if ("id_content".equals(fieldSpec.name)) {
            mCurrentVodId = contVal.getAsLong("id_content");
        }
    }

    @Override
    public void parse (InputStream is) {
        // parse from InputStream using XmlPullParser
        mContinue = true;
        try {
            XmlPullParserFactory pullParserFactory;
            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);

            XmlPullParser parser = pullParserFactory.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the stream.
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
                    new BaseSpec.FieldSpec("long_description", String.class),
                    new BaseSpec.FieldSpec("short_description", String.class)));

            // if an exception is caught, we skip the whole data set until next item (similar to "continue")
            boolean skipToNextItem = false;

            while (mContinue && (eventType != XmlPullParser.END_DOCUMENT)) {
                try {
                    tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.START_TAG:
                            // A new vod starts here. A fresh ContentValues replaces the previous
                            // one, and all per-vod state is reset before the vod's attributes are
                            // read.
                            if (tagName.equals(itemRootName)) {
                                skipToNextItem = false; // reset skip-to-next to avoid skipping everything
                                // new item reached: create new
                                currentItem = new ContentValues();
                                mCurrentVodId = null;
                                mCastingList.clear();
                                mContentLangList.clear();
                                mItemList.clear();
                                mFareList.clear();
                                mCategoryList.clear();
                                findAndSetAttributes (currentItem, parser, attribNames);
                            } else if (tagName.equals(DESCRIPTION_ELEMENT)){
                                // Every description element met before the vod closes is read into
                                // the vod's own values, not into a child's.
                                findAndSetAttributes (currentItem, parser, descAttribsNames);
                            } else { // check for secondary parsers
                                BaseXmlParser<? extends BaseDbjo> subParser = mParsers.get(tagName);
                                if (subParser != null) {
                                    // Only the child's start-tag attributes are kept here.
                                    // nestedItem is replaced by the next registered child that
                                    // starts.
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
                            if (skipToNextItem) {
                                break;
                            }

                            // check if it is one of the parseable elements
                            BaseSpec.FieldSpec fieldSpec = findElement(tagName, elementNames);
                            // Names are matched against the vod's field list even inside a child,
                            // so a child's text element with a matching name is stored on the vod.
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
                                    // Passes the attributes gathered at this child's start tag to
                                    // its helper. The helper's listener attaches the current vod
                                    // id or drops the child.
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
                    // Any exception thrown while handling one event lands here. After that, end
                    // tags are ignored until the next vod start tag, so the failing vod and its
                    // children are never emitted.
                    skipToNextItem = true;
                } finally {
                    // An exception from next() itself is outside the inner handler, so it ends the
                    // whole parse through the outer catch.
                    eventType = parser.next();
                }

            }
            // end of XML doc
        } catch (Exception e) {
            // Setup and stream failures end parsing here, and vods already emitted stay emitted.
            Log.w(TAG, "General error parsing XML", e);
        }
    }

    // helper inner class to manage nested parsers
    private class NestedParserListener<T extends BaseDbjo> implements Parser.IParserListener<T> {
        final List<T> mList;
        /**
         * The column under which each child stores its parent vod id in its own values.
         */
        static final String PARENT_ID_COLNAME = "parentContentId";

        NestedParserListener(List<T> list) {
            mList = list;
        }

        @Override
        public void onElementParsed(T element) {
            // Example: a casting that closes after id_content 7 was stored gets parentContentId 7
            // and is queued.
            if (mCurrentVodId != null) {
                element.getContentValues().put(PARENT_ID_COLNAME, mCurrentVodId);
                mList.add(element);
            }
            else {
                Log.e(TAG, "ERROR: received element without parent VOD ID: " + element);
            }

        }
    }
}
