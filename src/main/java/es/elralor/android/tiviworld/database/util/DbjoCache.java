package es.elralor.android.tiviworld.database.util;

import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A general cache for Dbjo objects. Used to avoid DB accesses
 * when requested data is unlikely to change.
 * The fillFromDb() method is not thread safe so you must
 * ensure that operations on these objects are synchronized
 * 
 * 
 * @param <T> The type of the Dbjo
 * 
 */
public class DbjoCache<T extends BaseDbjo> {
	
	/**
	 * TreeMap keeps entries sorted by id, so getValues() iterates in ascending key order. A
	 * TreeMap throws NullPointerException on a null key.
	 */
	private static final String TAG = DbjoCache.class.getSimpleName();

	private boolean mIsFilled = false;
	private final Map<Long, T> mCacheTable;
	private final DataSetObservable mDataSetObservable;
	
	/**
	 * Creates a new Dbjo cache instance
	 */
	public DbjoCache() {
		mCacheTable = new TreeMap<Long, T>();
		mDataSetObservable = new DataSetObservable();
	}
	
	/**
	 * Adds an item to the cache
	 * 
	 * @param key The key (as defined by the {@link DbjoHelper.DbjoAccessor}) to use
	 * @param dbjo The dbjo to cache
	 * @return The cached dbjo
	 */
	public T putDbjo(Long key, T dbjo) {
		// Replaces any entry with the same key. Observers are notified on every put, so filling N
		// rows fires N change events.
		mCacheTable.put(key, dbjo);
		mDataSetObservable.notifyChanged();
		return dbjo;
	}

	/**
	 * Gets a cached dbjo
	 * 
	 * @param id The id of the Dbjo to obtain
	 * @return The cached dbjo
	 */
	public T getDbjo(Long id) {
		return mCacheTable.get(id);
	}

	/**
	 * Fills the cache with data obtained from a provider
	 * 
	 * @param tableProvider The table query provider
	 * @param table The table specification
	 * @param dbjoAccessor The dbjo's accessor
	 * @return This object
	 */
	@SuppressWarnings("unchecked")
	public DbjoCache<T> fillFromDb(DbTableProvider tableProvider, IDbTable<T> table, DbjoHelper.DbjoAccessor dbjoAccessor) {
		Cursor c = tableProvider.queryAll();
		if (c != null) {
			int itemCount = c.getCount();
			Log.d(TAG, "Filling cache from DB with " + itemCount + " items");
			
			// Old data is dropped only once a non-null cursor is in hand. A null cursor leaves the
			// previous contents and filled flag untouched.
			clear(); //trash old data
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				T item = (T) table.getFromCursor(c);
				// The cache stores the accessor's copy, not the object read from the cursor. When
				// rows share an id, the last one wins.
				putDbjo(dbjoAccessor.getId(item), ((T) dbjoAccessor.newDbjoCopy(item))); 
				c.moveToNext();
			}
			
			c.close();
			// An empty table leaves the cache unfilled, so callers that check isFilled() will go
			// to the DB again.
			setIsFilled(itemCount > 0); //only mark as filled if there was data
		} else {
			Log.e(TAG, "Null cursor returned by table provider");
		}
		return this;
	}
	
	/**
	 * Clears the cached data table
	 */
	public void clear() {
		mCacheTable.clear();
		mIsFilled = false;
		Log.d(TAG, "Dbjo cache cleared");
		// Clearing sends notifyInvalidated rather than notifyChanged. Every non-null fill starts
		// with one.
		mDataSetObservable.notifyInvalidated();
	}
	
	/**
	 * Gets the values of this cache
	 */
	public Collection<T> getValues() {
		// Returns the map's live view, which reflects later puts and clears.
		return mCacheTable.values();
	}

	/**
	 * Checks whether the cache is filled or not. It's up to the user
	 * of this object to mark whether the data is complete with the
	 * {@link #setIsFilled(boolean)} method
	 * 
	 * @return True if marked as filled, false otherwise
	 */	
	public boolean isFilled() {
		return mIsFilled;
	}
	
	/**
	 * Mark whether this cache has all DB data.
	 * Setting to false wont clear the data
	 * 
	 * @param isFilled The filled state to set
	 */
	public void setIsFilled(boolean isFilled) {
		mIsFilled = isFilled;
	}
	
	/**
	 * Gets the number of entries of this cache
	 * 
	 * @return The number of entries this cache has
	 */
	public int size() {
		return mCacheTable.size();
	}
	
	/**
	 * Registers an observer to this cache change events
	 * 
	 * @param observer The observer to fire every time this cache receives changes
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}
	
	/**
	 * Unregisters an observer from this cache change events
	 * 
	 * @param observer The observer to fire every time this cache receives changes
	 */	
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}
	
}
