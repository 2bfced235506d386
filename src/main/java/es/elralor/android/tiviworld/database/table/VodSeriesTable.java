/*
 * Stores TV series in the VodSeries table and their chapters in a child chapters table, and
 * mirrors each series that has chapters as a placeholder entry in the Vod table. insert writes the
 * chapters first, then the placeholder through the VodTable obtained from DbManager, and finally
 * the series row itself. Reads rebuild a series from a positioned cursor row plus the chapters
 * that share its id_serie. createTable and upgradeTable set up the chapters table before
 * VodSeries, and deleteAll clears chapters before series.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSerieDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSeriesChapterDbjo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodSeriesTable extends DbTableProvider implements IDbTable<VodSerieDbjo> {
    private static final String TAG = "VodSerieDialog";
    public static final String ORDER_SERIES = null;
    /**
     * Indexes id_serie, the column that the id lookup, the chapter filters and insertLogoFile all
     * match on.
     */
    private static final String[][] INDICES_COLUMNS = {
            { "vodSerieIdIndex", "id_serie" }
    };

    /**
     * Built once per instance in the constructor and used by insert, the chapter queries,
     * getSeasonList and deleteAll.
     */
    private VodSeriesChapterTable mChaptersTable = null;

    /* Creación de la base de datos */
    public static void createTable(SQLiteDatabase db) {
        // Chapters table is created in the same setup call so both tables exist together.
        VodSeriesChapterTable.createTable(db);
        db.execSQL("CREATE TABLE VodSeries(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_serie INTEGER DEFAULT NULL ,title TEXT DEFAULT NULL,id_parental INTEGER DEFAULT NULL,logo TEXT DEFAULT NULL,short_description TEXT DEFAULT NULL,long_description TEXT DEFAULT NULL,logoFilePath TEXT DEFAULT NULL)");
        createIndicesDb(db, "VodSeries", INDICES_COLUMNS);
    }

    /* Upgrade de la base de datos. Se borra la tabla y se crea de nuevo. */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the chapters table receives the version numbers; VodSeries itself is always dropped
        // and recreated, so every upgrade discards all stored series.
        VodSeriesChapterTable.upgradeTable(db, oldVersion, newVersion);
        dropTableIfExists(db, "VodSeries");
        db.execSQL("CREATE TABLE VodSeries(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_serie INTEGER DEFAULT NULL ,title TEXT DEFAULT NULL,id_parental INTEGER DEFAULT NULL,logo TEXT DEFAULT NULL,short_description TEXT DEFAULT NULL,long_description TEXT DEFAULT NULL,logoFilePath TEXT DEFAULT NULL)");
        createIndicesDb(db, "VodSeries", INDICES_COLUMNS);
    }

    public VodSeriesTable(Context ctx) {
        super(ctx, "VodSeries");
        mChaptersTable = new VodSeriesChapterTable(ctx);
    }

    @Override
    public void insert(VodSerieDbjo serie) {
            Log.e(TAG, "VodTable Se quiere insertar una serie con titulo " + serie.getTitle());
            /* Proceso de insercion de una serie */
            // 1) Insertar los capitulos
        List<VodSeriesChapterDbjo> chapters = serie.getChapters();
                // chapters must be non-null, since both this loop and chapters.size() below
                // dereference it; each chapter is written on its own before the series row.
                for ( VodSeriesChapterDbjo c: chapters ) {
                    mChaptersTable.insert(c);
                }
            // 2) Debemos crear un elemento VOD falso con parental, caratula, categorias y sinopsis, con capitulo "0"
            VodTable vodTable = DbManager.getVodTable(mContextRef.get());
        Log.e(TAG,  " *********VodTable es null? " + (vodTable == null));

        Log.e(TAG, "VodTable: Chapters size " + chapters.size() + " y vodTable null? " + (vodTable == null));
            // A series with zero chapters gets no Vod placeholder, only its VodSeries row.
            if ( chapters.size() > 0 && vodTable != null ) {
               VodDbjo falseVod = new VodDbjo();
               // Genero un contentID para la serie de -1 * idSerie
               falseVod.setTitle(serie.getTitle());
               // Example: series 42 becomes content id -42, so VodTable.queryFullVod(-42) finds
               // this placeholder; the cast makes the multiplication happen in long.
               falseVod.setIdContent((long)-1 * serie.getIdSerie());
               falseVod.setIdParental(serie.getIdParental());
                for ( VodCategoryDbjo category : serie.getCategories() ) {
                    Log.e(TAG, "VodTable Categoria de serie " + category.getIdCategory() + " y subcategoria " +
                            category.getIdSubcategory() + " y parental ID " + category.getParentContentId());
                    // These categories reach the category table only if VodTable.insert finds
                    // isSerieChapter() false for this placeholder.
                    falseVod.addCategory(category);
                }
               falseVod.setShortDescription(serie.getShortDescription());
               falseVod.setLogo(serie.getLogo());
               falseVod.setLogoFilePath(serie.getLogoFilePath());
               falseVod.setRealVod(false);
               falseVod.setSerieId(serie.getIdSerie());
               // Marco que no es un capitulo porque es la propia serie
               falseVod.setSerieChapter(0);
                Log.e(TAG, "VodTable Se va a insertar un vod falso con category " + serie.getCategories().size() +
                ", capitulos " + serie.getChapters().size() + ", titulo " + falseVod.getTitle() + " e id " +
                falseVod.getIdContent());
               // Runs VodTable.insert, so the placeholder's child lists and categories are written
               // before its Vod row.
               vodTable.insert(falseVod);
            }
        // Inserto la serie
        super.insert(serie);
    }

    @Override
    public VodSerieDbjo getFromCursor(Cursor c) {
        return new VodSerieDbjo(c);
    }

    // Query sobre el VODSerie: Se hace una query que devuelve un cursor sobre el vod y luego queryFullVodSerie(cursor)
    public VodSerieDbjo queryFullVodSerie(Cursor vodCur) {
        Log.e(TAG, "Se solicita la informacion de una serie");
        VodSerieDbjo res = new VodSerieDbjo(vodCur);
        long serieId = res.getIdSerie();
        // Query de capitulos
        Cursor c = queryChaptersForSerie(serieId);
        while (c.moveToNext()) {
            res.addChapter(new VodSeriesChapterDbjo().copy(new VodSeriesChapterDbjo(c)));
        }
        c.close();
        return res;
    }

    public VodSerieDbjo queryFullVodSerie(long serieId) {
        Log.e(TAG, "Se solicita la informacion de la serie " + serieId);
        Cursor c = query(null, "id_serie=" + serieId, null, null, null, null);
        VodSerieDbjo res = null;
        // Si el cursor devuelve un elemento hacemos query sobre el campo
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            res = queryFullVodSerie(c);
        } else {
            Log.e(TAG, "No VOD Serie content with ID " + serieId);
            if (c != null) { c.close(); }
        }
        return res;
    }

    // Query de los capitulos de una serie
    public Cursor queryChaptersForSerie(long serieId) {
        // Returns every chapter row of the series; the caller must close the cursor.
        return mChaptersTable.query(null, "id_serie = " + serieId, null, null, null, null);
    }

    /**
     * Example: serie 42 and season 2 give the filter "id_serie = 42 AND season = 2".
     */
    public Cursor queryChaptersForSerieAndSeason(long serieId, int season) {
        return mChaptersTable.query(null, "id_serie = " +
                serieId + " AND season = "
                + season, null, null, null, null);
    }

    // Logos ("caratulas") de las series
    public Map<Long, String> queryLogosUrls() {
        // Devolvemos un mapa del id de la serie a la url de su logo
        Map<Long, String> res = new HashMap<>();
        // Rows with a null logo are left out, and when several rows share an id_serie, the later
        // row overwrites the earlier one in the map.
        Cursor c = query(
                new String[]{ "id_serie", "logo"},
                "logo NOT NULL", null, null, null, null);
        int colId = c.getColumnIndex("id_serie");
        int urlId = c.getColumnIndex("logo");
        while ( c.moveToNext() ) {
            res.put(c.getLong(colId), c.getString(urlId));
        }
        c.close();
        return res;
    }

    // Guarda la ruta local del fichero del logo de la serie
    public int insertLogoFile(long id, String logoFilePath) {
        ContentValues vals = new ContentValues();
        vals.put("logoFilePath", logoFilePath);
        // Sets the path on every row whose id_serie equals id and returns update's int result.
        return update(vals, "id_serie=" + id, null);
    }

    @Override
    public void deleteAll() {
        Log.e(TAG, "Se ejecuta deleteAll");
        // Chapters are cleared before the series rows; placeholder entries in the Vod table are
        // not touched here.
        mChaptersTable.deleteAll();
        super.deleteAll();
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        Log.e(TAG, "Se ejecuta delete");
        // Removes matching series rows only; it does not remove their chapters.
        return super.delete(whereClause, whereArgs);
    }

    // Devolver todas las temporadas
    public List<Integer> getSeasonList(long serieId) {
        Log.e(TAG, "Se solicitan las temporadas para " + serieId);
        // Seasons are computed by the chapters table from the chapter rows of this series.
        return mChaptersTable.getSeasonsList(mContextRef.get(), serieId);
    }

    public VodSeriesChapterDbjo getChapterFromCursor(Cursor c) {
        // Decodes a row using the chapter table's mapping, for cursors such as those returned by
        // queryChaptersForSerie.
        return mChaptersTable.getFromCursor(c);
    }

}
