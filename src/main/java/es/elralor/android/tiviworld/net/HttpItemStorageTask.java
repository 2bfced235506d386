/*
 * Extends the download task so that each parsed item is also stored in a database table. Before
 * downloading, the table is emptied unless clearing was turned off. Items are then either inserted
 * one at a time or buffered and bulk-inserted in batches, with a final flush after the parent's
 * download ends. Listeners that implement the nested interface are also told about each bulk
 * batch.
 */
package es.elralor.android.tiviworld.net;

import android.util.Log;

import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.net.api.parser.Parser;

import java.util.ArrayList;
import java.util.List;

public class HttpItemStorageTask<T> extends HttpItemDownloadTask<T> {

    /**
     * This interface has the same name as the parent's and extends it, so a listener of this type
     * receives the normal item callbacks plus bulk notices.
     */
    public static interface IItemRxListener<T> extends HttpItemDownloadTask.IItemRxListener<T> {
        /**
         * To be called when a list of elements have been inserted in bulk mode
         * @param insertedItems the inserted items
         */
        public void onBulkInsertion(List<T> insertedItems);
    }

    protected final IDbTable<T> mDbTable;
    protected final List<T> mBufferList;
    /**
     * Flush threshold. With 1,234 items, parsing triggers two flushes of 500, and doInBackground
     * does a last flush of 234.
     */
    protected final int OBJ_BUFFER_SIZE = 500;
    private boolean mClearDbBeforeInsert = true;
    private boolean mUseBulkInsert = true;

    public HttpItemStorageTask(String url, Parser<T> parser, IDbTable<T> db) {
        super(url, parser);
        mDbTable = db;
        mBufferList = new ArrayList<T>(OBJ_BUFFER_SIZE);
    }

    public HttpItemStorageTask<T> setClearDbBeforeDownload(boolean flagClear) {
        mClearDbBeforeInsert = flagClear;
        return this;
    }

    /**
     * Enabled by default. When enabled, received items are buffered and inserted
     * into the database in bulk.
     */
    public HttpItemStorageTask<T> setUseBulkInsert(boolean flagBulk){
        mUseBulkInsert = flagBulk;
        return this;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        Thread currentThread = Thread.currentThread();
        String oldName = currentThread.getName();
        currentThread.setName(TAG);

        // Clearing runs on the worker thread before any network access, so the table stays empty
        // when the download then fails.
        if( mClearDbBeforeInsert) {
            mDbTable.deleteAll();
            if( isCancelled() ) {
                Log.w(TAG, "Task cancelled after deleting DB table, exiting");
                currentThread.setName(oldName);
                return false;
            }

        }

        boolean res = super.doInBackground(urls);
        // Flushes whatever remains even after a failed or cancelled download, so the items parsed
        // before the stop are kept.
        if( mUseBulkInsert )
            flushDbBuffer();
        currentThread.setName(oldName);
        return res;
    }

    @Override
    public void onElementParsed(T item) {
        if( mUseBulkInsert ) {
            // buffer all received items to later insert them in bulk
            mBufferList.add(item);
            if( mBufferList.size() >= OBJ_BUFFER_SIZE )
                flushDbBuffer();
        }
        else
            // insert each item to the database separately as each item is received
            mDbTable.insert(item);
        // Each item is stored or buffered before the parent counts it and publishes it to the
        // listener.
        super.onElementParsed(item);
    }

    private void flushDbBuffer() {
        int numObjs = mBufferList.size();
        if (numObjs > 0) {
            Log.d(TAG, "Bulk inserting " + numObjs + " objects");
            mDbTable.bulkInsert(mBufferList.toArray());

            HttpItemDownloadTask.IItemRxListener<T> listener = getListener();
            // Only listeners of the nested interface get bulk callbacks; other listeners see items
            // only through onItemReceived.
            if( listener != null && listener instanceof IItemRxListener) {
                Log.d(TAG, "Calling onBulkInsertion callback");
                ((IItemRxListener<T>) listener).onBulkInsertion(mBufferList);
            }
            mBufferList.clear();
        }
    }
}
