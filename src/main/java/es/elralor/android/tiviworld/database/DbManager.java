/*
 * Opens the app's SQLite file through SQLiteOpenHelper. It creates all thirteen tables when the
 * file is new, calls each table's upgradeTable when the version changes, and offers static
 * factories that build a new accessor for each table. getInstance keeps one static instance per
 * application context. getDb on any DbManager opens the database through that shared instance, so
 * direct callers and DbContentProvider use the same helper.
 */
package es.elralor.android.tiviworld.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.table.BannerSpotTable;
import es.elralor.android.tiviworld.database.table.CategoryTable;
import es.elralor.android.tiviworld.database.table.ChannelTable;
import es.elralor.android.tiviworld.database.table.CouponRetailerTable;
import es.elralor.android.tiviworld.database.table.CouponSectorTable;
import es.elralor.android.tiviworld.database.table.CouponTable;
import es.elralor.android.tiviworld.database.table.EventTable;
import es.elralor.android.tiviworld.database.table.GenreTable;
import es.elralor.android.tiviworld.database.table.OFBannerTable;
import es.elralor.android.tiviworld.database.table.SchedSpotTable;
import es.elralor.android.tiviworld.database.table.SpecialMultitable;
import es.elralor.android.tiviworld.database.table.TimeSlotTable;
import es.elralor.android.tiviworld.database.table.VodSeriesTable;
import es.elralor.android.tiviworld.database.table.VodTable;

/**
 * Owns the main SQLite file and hands out table accessors. Every DbManager opens the database
 * through one shared instance per application, so the provider and direct queries use the same
 * connection.
 */
public class DbManager extends GenericSqliteDbManager {

    private static final String DB_NAME = "ClicBlue.sqlite";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers the next
     * time the file is opened.
     */
    private static final int DB_VERSION = 1;

    /**
     * The shared helper; it is read and replaced only under the class lock in getInstance.
     */
    private static DbManager sInstance;

    /**
     * The application context, so an Activity passed to the constructor is never kept; getInstance
     * compares it to decide whether the instance can be reused.
     */
    private final Context mAppContext;

    public DbManager(Context ctx) {
        super(ctx.getApplicationContext(), DB_NAME, DB_VERSION);
        mAppContext = ctx.getApplicationContext();
    }

    /**
     * @return the instance shared by the application of ctx
     */
    public static synchronized DbManager getInstance(Context ctx) {
        // A different application context object means a new instance replaces the stored one; the
        // same object reuses the stored one.
        if (sInstance == null || sInstance.mAppContext != ctx.getApplicationContext()) {
            sInstance = new DbManager(ctx);
        }
        return sInstance;
    }

    @Override
    public SQLiteDatabase getDb() {
        // Even a DbManager built with new returns the shared instance's database here instead of
        // opening through itself.
        return getInstance(mAppContext).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside a transaction only for a new file, so if one
        // createTable fails, none of the tables are kept.
        ChannelTable.createTable(db);
        EventTable.createTable(db);
        GenreTable.createTable(db);
        CategoryTable.createTable(db);
        TimeSlotTable.createTable(db);
        SchedSpotTable.createTable(db);
        BannerSpotTable.createTable(db);
        CouponTable.createTable(db);
        CouponRetailerTable.createTable(db);
        CouponSectorTable.createTable(db);
        VodTable.createTable(db);
        VodSeriesTable.createTable(db);
        OFBannerTable.createTable(db);
        Log.d(TAG, "Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table migrates itself from oldVersion to newVersion, in the same order the tables
        // are created.
        ChannelTable.upgradeTable(db, oldVersion, newVersion);
        EventTable.upgradeTable(db, oldVersion, newVersion);
        GenreTable.upgradeTable(db, oldVersion, newVersion);
        CategoryTable.upgradeTable(db, oldVersion, newVersion);
        TimeSlotTable.upgradeTable(db, oldVersion, newVersion);
        SchedSpotTable.upgradeTable(db, oldVersion, newVersion);
        BannerSpotTable.upgradeTable(db, oldVersion, newVersion);
        CouponTable.upgradeTable(db, oldVersion, newVersion);
        CouponRetailerTable.upgradeTable(db, oldVersion, newVersion);
        CouponSectorTable.upgradeTable(db, oldVersion, newVersion);
        VodTable.upgradeTable(db, oldVersion, newVersion);
        VodSeriesTable.upgradeTable(db, oldVersion, newVersion);
        OFBannerTable.upgradeTable(db, oldVersion, newVersion);
        Log.d(TAG, "Database upgraded from version " + oldVersion + " to " + newVersion);
    }

    /*
     * Table factories
     */

    public static ChannelTable getChannelTable(Context ctx) {
        // Each factory builds a new accessor on every call; none is cached.
        return new ChannelTable(ctx);
    }

    public static EventTable getEventTable(Context ctx) {
        return new EventTable(ctx);
    }

    public static GenreTable getGenreTable(Context ctx) {
        return new GenreTable(ctx);
    }

    public static CategoryTable getCategoryTable(Context ctx) {
        return new CategoryTable(ctx);
    }

    public static TimeSlotTable getTimeSlotTable(Context ctx) {
        return new TimeSlotTable(ctx);
    }

    public static SchedSpotTable getSchedSpotTable(Context ctx) {
        return new SchedSpotTable(ctx);
    }

    public static BannerSpotTable getBannerSpotTable(Context ctx) {
        return new BannerSpotTable(ctx);
    }

    public static CouponTable getCouponTable(Context ctx) {
        return new CouponTable(ctx);
    }

    public static CouponSectorTable getCouponSectorTable(Context ctx) {
        return new CouponSectorTable(ctx);
    }

    /**
     * @return null when ctx is null (a released context)
     */
    public static VodTable getVodTable(Context ctx) {
        // Callers of this factory must check the result for null before use.
        return ctx != null ? new VodTable(ctx) : null;
    }

    public static VodSeriesTable getVodSeriesTable(Context ctx) {
        return new VodSeriesTable(ctx);
    }

    public static OFBannerTable getOpenfutbolBannerTable(Context ctx) {
        return new OFBannerTable(ctx);
    }

    public static SpecialMultitable getSpecialMultitable(Context ctx) {
        // Accessor for the joined queries that DbContentProvider routes by URI.
        return new SpecialMultitable(ctx);
    }
}
