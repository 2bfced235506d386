/*
 * Represents a row of the VodSeries table together with two in-memory lists, one of chapters and
 * one of categories, that are not columns of that table. Scalar accessors follow the mode switch
 * inherited from BaseDbjo. Getters read the named column from the current row of mCursor in cursor
 * mode or from mConVals otherwise, and setters write mConVals only, calling
 * throwUnsupportedOpException in cursor mode. The lists are filled through addChapter and
 * addCategory in either mode, and copy replaces both the scalars and the list contents from
 * another instance.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.spec.VodSeriesSpec;

import java.util.ArrayList;
import java.util.List;

public class VodSerieDbjo extends BaseDbjo implements VodSeriesSpec {
    private static final String TAG = VodSerieDbjo.class.getName();
    /**
     * Both lists start empty on every constructor path and live outside mConVals and mCursor.
     * Anything that reads or writes this object only through its ContentValues or cursor therefore
     * does not carry them.
     */
    private List<VodSeriesChapterDbjo> mChapterList = new ArrayList<VodSeriesChapterDbjo>();
    private List<VodCategoryDbjo> mCategoryList = new ArrayList<VodCategoryDbjo>();

    public static final String TABLE_NAME = "VodSeries";

    /**
     * id_serie has the same column name as in the VodSeriesChapter table, and logoFilePath is
     * reached only through its own accessor pair.
     */
    public static final String SQLITE_CREATE_TABLE = "CREATE TABLE VodSeries("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "id_serie INTEGER DEFAULT NULL ,"

            + "title TEXT DEFAULT NULL,"
            + "id_parental INTEGER DEFAULT NULL,"
            + "logo TEXT DEFAULT NULL,"
            + "short_description TEXT DEFAULT NULL,"
            + "long_description TEXT DEFAULT NULL,"
            + "logoFilePath TEXT DEFAULT NULL"

            + ")";


    public VodSerieDbjo() {
        super();
    }

    public VodSerieDbjo(ContentValues pConVals) {
        super(pConVals);
    }

    public VodSerieDbjo(Cursor pCursor) {
        super(pCursor);
    }

    /**
     * In cursor mode the boxed primitive is never null, whereas in ContentValues mode a missing or
     * unparsable id_serie gives null.
     */
    public Long getIdSerie() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("id_serie"));
        } else {
            res = mConVals.getAsLong("id_serie");
        }

        return res;
    }

    public VodSerieDbjo setIdSerie(Long pIdSerie) {
        if (!mIsCursorMode) {
            mConVals.put("id_serie", pIdSerie);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getTitle() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("title"));
        } else {
            res = mConVals.getAsString("title");
        }

        return res;
    }

    public VodSerieDbjo setTitle(String pTitle) {
        if (!mIsCursorMode) {
            mConVals.put("title", pTitle);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * The value is read as a Long, and SQLite INTEGER holds up to 64 bits, so no narrowing occurs
     * on either path.
     */
    public Long getIdParental() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("id_parental"));
        } else {
            res = mConVals.getAsLong("id_parental");
        }

        return res;
    }

    public VodSerieDbjo setIdParental(Long pIdParental) {
        if (!mIsCursorMode) {
            mConVals.put("id_parental", pIdParental);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getLogo() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("logo"));
        } else {
            res = mConVals.getAsString("logo");
        }

        return res;
    }

    public VodSerieDbjo setLogo(String pLogo) {
        if (!mIsCursorMode) {
            mConVals.put("logo", pLogo);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getShortDescription() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("short_description"));
        } else {
            res = mConVals.getAsString("short_description");
        }

        return res;
    }

    public VodSerieDbjo setShortDescription(String pShortDescription) {
        if (!mIsCursorMode) {
            mConVals.put("short_description", pShortDescription);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getLongDescription() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("long_description"));
        } else {
            res = mConVals.getAsString("long_description");
        }

        return res;
    }

    public VodSerieDbjo setLongDescription(String pLongDescription) {
        if (!mIsCursorMode) {
            mConVals.put("long_description", pLongDescription);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getLogoFilePath() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("logoFilePath"));
        } else {
            res = mConVals.getAsString("logoFilePath");
        }

        return res;
    }

    public VodSerieDbjo setLogoFilePath(String pLogoFilePath) {
        if (!mIsCursorMode) {
            mConVals.put("logoFilePath", pLogoFilePath);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Returns the internal list itself, so a caller that adds to or clears it changes this object
     * and any later copy taken from it.
     */
    public List<VodSeriesChapterDbjo> getChapters() {
        return mChapterList;
    }

    /**
     * Logs at error level on every call, then appends with no check for duplicates or null, so
     * adding the same chapter twice stores it twice.
     */
    public void addChapter(VodSeriesChapterDbjo chapter) {
        Log.e(TAG, "VodTable SE inserta un capitulo");
        mChapterList.add(chapter);
    }

    public List<VodCategoryDbjo> getCategories() {
        return mCategoryList;
    }

    public void addCategory(VodCategoryDbjo c) {
        Log.e(TAG, "VodTable Se inserta una categoria");
        mCategoryList.add(c);
    }

    /**
     * The six scalar columns are set through the setters, so this object must be in ContentValues
     * mode. Each list is then emptied and refilled from src's list, and the elements are shared
     * references, so editing one chapter object affects both instances. Calling copy(this) clears
     * each list before reading it, which leaves both lists empty.
     */
    public VodSerieDbjo copy(VodSerieDbjo src) {
        setIdSerie(src.getIdSerie());
        setIdParental(src.getIdParental());
        setLogo(src.getLogo());
        setLongDescription(src.getLongDescription());
        setShortDescription(src.getShortDescription());
        setTitle(src.getTitle());

        mChapterList.clear();
        mChapterList.addAll(src.mChapterList);
        mCategoryList.clear();
        mCategoryList.addAll(src.mCategoryList);

        return this;
    }

    @Override
    public String toString() {
        // Prints the scalar columns only and leaves out the chapter and category lists.
        return VodSerieDbjo.class.getSimpleName() + "[ "
                + "id_serie: "
                + getIdSerie()
                + ", "
                + "id_parental: "
                + getIdParental()
                + ", "
                + "logo: "
                + getLogo()
                + ", "
                + "logoFilePath: "
                + getLogoFilePath()
                + ", "
                + "long_description: "
                + getLongDescription()
                + ", "
                + "short_description: "
                + getShortDescription()
                + ", "
                + "title: "
                + getTitle()
                + ", "
                + " "
                + "]";
    }

}
