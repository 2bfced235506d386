/*
 * Holds one row of the VodSeriesChapter table, which pairs an id_content value and an id_serie
 * value with season, chapter and subchapter numbers. Each getter reads the named column from the
 * current row of mCursor when the inherited mIsCursorMode flag is set, and from mConVals
 * otherwise. Each setter writes mConVals and returns this, and in cursor mode it calls
 * throwUnsupportedOpException instead. copy moves all five columns from another instance through
 * these pairs, and toString prints them.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.VodSeriesChapterSpec;

public class VodSeriesChapterDbjo extends BaseDbjo implements VodSeriesChapterSpec {

    public static final String TABLE_NAME = "VodSeriesChapter";

    /**
     * All five data columns are nullable INTEGERs. id_serie shares its name with the column in the
     * VodSeries table.
     */
    public static final String SQLITE_CREATE_TABLE = "CREATE TABLE VodSeriesChapter("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "id_content INTEGER DEFAULT NULL,"
            + "id_serie INTEGER DEFAULT NULL,"
            + "season INTEGER DEFAULT NULL,"
            + "chapter INTEGER DEFAULT NULL,"
            + "subchapter INTEGER DEFAULT NULL"
            + ")";


    public VodSeriesChapterDbjo() {
        super();
    }

    public VodSeriesChapterDbjo(Cursor pCursor) {
        super(pCursor);
    }

    public VodSeriesChapterDbjo(ContentValues pConVals) {
        super(pConVals);
    }

    /**
     * The accessor is named getVodId but maps to the id_content column, so SQL queries and
     * ContentValues keys must use id_content.
     */
    public Long getVodId() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("id_content"));
        } else {
            res = mConVals.getAsLong("id_content");
        }

        return res;
    }

    public VodSeriesChapterDbjo setVodId(Long pVodId) {
        if (!mIsCursorMode) {
            mConVals.put("id_content", pVodId);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Long getSerieId() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("id_serie"));
        } else {
            res = mConVals.getAsLong("id_serie");
        }

        return res;
    }

    public VodSeriesChapterDbjo setSerieId(Long pSerieId) {
        if (!mIsCursorMode) {
            mConVals.put("id_serie", pSerieId);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * In cursor mode getInt returns a primitive, so a NULL season is never reported as null.
     * getAsInteger returns null for a missing key or an unparsable string such as "S1", while "2"
     * gives 2. A stored Long 4294967298L narrows through intValue to 2.
     */
    public Integer getSeason() {
        final Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor
                    .getColumnIndex("season"));
        } else {
            res = mConVals.getAsInteger("season");
        }

        return res;
    }

    public VodSeriesChapterDbjo setSeason(Integer pSeason) {
        if (!mIsCursorMode) {
            mConVals.put("season", pSeason);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getChapter() {
        final Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor
                    .getColumnIndex("chapter"));
        } else {
            res = mConVals.getAsInteger("chapter");
        }

        return res;
    }

    public VodSeriesChapterDbjo setChapter(Integer pChapter) {
        if (!mIsCursorMode) {
            mConVals.put("chapter", pChapter);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getSubchapter() {
        final Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor
                    .getColumnIndex("subchapter"));
        } else {
            res = mConVals.getAsInteger("subchapter");
        }

        return res;
    }

    public VodSeriesChapterDbjo setSubchapter(Integer pSubchapter) {
        if (!mIsCursorMode) {
            mConVals.put("subchapter", pSubchapter);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * src may be cursor-backed, so a row read through a cursor can be copied into a
     * ContentValues-backed instance. This instance itself must be in ContentValues mode for the
     * setters to write.
     */
    public VodSeriesChapterDbjo copy(VodSeriesChapterDbjo src) {
        setVodId(src.getVodId());
        setSerieId(src.getSerieId());
        setSeason(src.getSeason());
        setChapter(src.getChapter());
        setSubchapter(src.getSubchapter());
        return this;
    }

    @Override
    public String toString() {
        // In cursor mode the output reflects whichever row the cursor is positioned on when
        // toString runs.
        return VodSeriesChapterDbjo.class.getSimpleName() + "[ "
                + "id_content: "
                + getVodId()
                + ", "
                + "id_serie: "
                + getSerieId()
                + ", "
                + "season: "
                + getSeason()
                + ", "
                + "chapter: "
                + getChapter()
                + ", "
                + "subchapter: "
                + getSubchapter()
                + " ]";
    }

}
