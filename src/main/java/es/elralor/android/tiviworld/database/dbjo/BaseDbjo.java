/*
 * Holds one table row in one of two fixed modes: read-only over a Cursor, or read-write over a
 * ContentValues map. Subclasses branch on mIsCursorMode in every accessor.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class BaseDbjo {

	protected Cursor mCursor = null;
	protected ContentValues mConVals = null;
	protected boolean mIsCursorMode = false;
	
	public BaseDbjo() {
		mIsCursorMode = false;
		mConVals = new ContentValues();
	}
	
	/**
	 * Keeps the caller's map itself, so both share later writes.
	 */
	public BaseDbjo(ContentValues cv) {
		mIsCursorMode = false;
		mConVals = cv;
	}
	
	public BaseDbjo(Cursor c) {
		mIsCursorMode = true;
		mCursor = c;
	}

	public Cursor getCursor() {
		return mCursor;
	}

	public ContentValues getContentValues() {
		return mConVals;
	}
	
	/**
	 * Merges with putAll, overwriting keys already present.
	 */
	public BaseDbjo putContentValues(ContentValues cv) {
		if(!mIsCursorMode) {
			mConVals.putAll(cv);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	/**
	 * After closing, getters fail on the null cursor, and setters still throw.
	 */
	public void close() {
		if(mIsCursorMode) {
			mCursor.close();
			mCursor = null;
		}
	}
	
	protected void throwUnsupportedOpException() {
		throw new UnsupportedOperationException("Cannot set fields when " + this.getClass().getSimpleName() + " is in cursor mode");
	}
}
