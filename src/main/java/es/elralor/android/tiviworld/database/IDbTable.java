package es.elralor.android.tiviworld.database;

import android.database.Cursor;

/**
 * A database table storing items of type T.
 */
public interface IDbTable<T> {

    void insert(T item);

    /**
     * @return the item on the cursor's current row
     */
    T getFromCursor(Cursor c);

    void deleteAll();

    /**
     * @return the number of rows inserted
     */
    int bulkInsert(Object[] items);
}
