/*
 * Builds one row per genre, where each row holds its own CatchUpEventsOfGenreAdapter made through
 * the RowGeneratorAdapter hooks. The genre cursor comes from runQuery. The "genres=" part of the
 * constraint limits it to the listed ids, and without that part all genres are returned. runQuery
 * also keeps the whole constraint, so row adapters created later get the same string and filter
 * their events by channels and dates.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FilterQueryProvider;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;
import es.elralor.android.tiviworld.database.table.GenreTable;
import es.elralor.android.tiviworld.util.Toolbox;

public class CatchUpGenresAdapter extends RowGeneratorAdapter implements FilterQueryProvider {

    /**
     * Same separator as CatchUpEventsOfGenreAdapter, so one string serves both levels: genres are
     * read here, channels and dates by the rows.
     */
    public static final String FILTER_SEPARATOR = ";";
    public static final String FILTER_GENRES_PREFIX = "genres=";

    /**
     * Null until the first runQuery. After that it holds the whole last constraint, not just its
     * genres part.
     */
    private String mFilterConstraint = null;
    private final boolean mFeatured;
    private final boolean mPremium;

    public CatchUpGenresAdapter(boolean isPremium, boolean featured, Context ctx, LoaderManager loadeManager) {
        super(ctx);
        mFeatured = featured;
        mPremium = isPremium;
        this.setFilterQueryProvider(this);
        super.initLoader(loadeManager);
        Log.d(TAG, "Created. Featured: " + featured);
    }

    @Override
    public long getItemId(Cursor cursor) {
        // The item id is the genre id, the same value getDbjoItemId returns for a row.
        return new GenreDbjo(cursor).getIdGenre();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        Loader<Cursor> res = null;
        Context ctx = getContext();

        if (ctx != null) {
            Log.d(TAG, "Creating loader with id " + id);
        }

        return res;
    }

    @Override
    protected BaseDbjo newDbjoFromCursor(Cursor cursor) {
        return new GenreDbjo(cursor);
    }

    @Override
    protected long getDbjoItemId(BaseDbjo dbjo) {
        return ((GenreDbjo) dbjo).getIdGenre();
    }

    @Override
    protected String getDbjoItemTitle(BaseDbjo dbjo) {
        return ((GenreDbjo) dbjo).getDsGenre();
    }

    @Override
    protected CursorLoaderAdapter newAdapterForRow(BaseDbjo kindDbjo, Context ctx, LoaderManager loadeManager) {
        // A null or empty constraint gives an unfiltered row adapter that starts its own loader.
        // Otherwise the row is made without a loader and filtered right away with the full
        // constraint.
        boolean filtered = TextUtils.isEmpty(mFilterConstraint) ? false : true;

        CursorLoaderAdapter res = new CatchUpEventsOfGenreAdapter(filtered, ((GenreDbjo) kindDbjo).getIdGenre(), mPremium, mFeatured, ctx, loadeManager);

        if (filtered) {
            res.getFilter().filter(mFilterConstraint);
        }

        return res;
    }

    @Override
    @SuppressWarnings("all")
    public Cursor runQuery(CharSequence constraintCs) {

        Cursor c = null;
        Context ctx = getContext();

        if (ctx != null) {

            String constraint = constraintCs.toString();
            Log.d(TAG, "Filtering with constraint: " + constraint);

            String[] sepConstraints = constraint.split(FILTER_SEPARATOR);
            String genConstraint = null;

            // Only the first non-empty part starting with "genres=" is used.
            for (String con : sepConstraints) {
                if (!TextUtils.isEmpty(con) && con.startsWith(FILTER_GENRES_PREFIX)) {
                    genConstraint = con;
                    break;
                }
            }

            GenreTable genTable = DbManager.getGenreTable(ctx);

            // With no genres part, all genres are listed. Otherwise, e.g. "genres=2,5" queries ids
            // 2 and 5.
            if (TextUtils.isEmpty(genConstraint)) {
                c = genTable.queryAll();
            } else {
                c = genTable.queryByIds(Toolbox.parseCommaSeparatedArray(genConstraint.substring(FILTER_GENRES_PREFIX.length())));
            }

            // Stored only after the genre query so that row adapters created from then on read the
            // new constraint.
            mFilterConstraint = constraint;

            // Runs after mFilterConstraint has changed, so cached data is cleared only once the
            // new constraint is in place.
            clearCache();
        }

        return c;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only logs with the featured flag, then defers to the normal finalization.
        Log.d(TAG, "Finalizing CatchUpGenresAdapter instance. Featured: " + mFeatured);
        super.finalize();
    }

}
