package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.Date;
import java.util.List;

/**
 * A quick multitable implementation. In this class queries are referred as "special querying
 * operations"
 */
public class SpecialMultitable extends DbTableProvider {

	/**
	 * Passed to the superclass as this provider's table name. The operations below read Channel,
	 * Event, Genre, Vod, Category, VodCategory, CouponSector and Coupon, not a table of this name.
	 */
	public static final String TABLE_NAME = "SpecialMultitable";

	// prefix for channel columns returned together with the current event columns
	public static final String CHANNEL_COLS_PREFIX = "channl_";

	// User queries combining channels and their current events. In addition, it can be selected
	// only channels of a kind of channelType (SPECIAL_OPERATION_CHANNEL_EVENT)
	public static final String SPECIAL_OPERATION_CHANNEL_EVENT = "ChannelCurrentEvents";

	// SELECT OPERATIONS INVOLVING GENRE AND VODS
	public static final String SPECIAL_OPERATION_GENRE_CATCHUP = "GenresWithCatchupEvents";
	public static final String SPECIAL_OPERATION_GENRE_VOD = "GenresWithVodContents";
	public static final String SPECIAL_OPERATION_CATEGORY_VOD = "CategoriesWithVodContents";

	// returns sectors that have coupons
	public static final String SPECIAL_OPERATION_SECTOR_COUPON = "SectorsWithCoupons";

	// returns the contents of a category
	public static final String SPECIAL_OPERATION_VOD_BY_CATEGORY = "VodContentsByCategory";

	private static final String TAG = SpecialMultitable.class.getSimpleName();

	private static final boolean LOG_OPERATIONS = false;

	/**
	 * Both ? are bound to the current time, so the subquery keeps events where init <= now <= end,
	 * inclusive at both ends. The LEFT OUTER JOIN keeps channels with no current event, and their
	 * event columns come back null. A channel appears once per overlapping event. Channel columns
	 * get CHANNEL_COLS_PREFIX so they don't clash with same-named CurrEvent.* columns such as id.
	 * "WHERE 1" lets every optional filter start with " AND".
	 */
	private static final String QUERY_CHANNEL_EVENT_PRE = "SELECT c."
		+ "logoFilePath as " + CHANNEL_COLS_PREFIX + "logoFilePath, c.id as " + CHANNEL_COLS_PREFIX + "id"
			+ ", CurrEvent.* FROM Channel c"
			+ " LEFT OUTER JOIN "
			+ "(SELECT e.* FROM Event e WHERE e."
			+ "init <= ? AND e.end >= ?) as CurrEvent ON CurrEvent."
			+ "idChannel=c.id WHERE 1 ";

	private static final String QUERY_CHANNEL_EVENT_POST = " ORDER BY c.channelNumber ASC";

	/**
	 * The subquery is left open on purpose. Filters appended after this text land inside it and
	 * may refer to alias e. "WHERE 1" lets each filter start with " AND".
	 */
	private static final String QUERY_GENRES_CATCHUP_PRE = "SELECT g.* FROM "
		+ "Genre g WHERE g. id_genre IN "
		+ "(SELECT DISTINCT e. "
		+ "idGenre FROM Event e WHERE 1 ";

	/**
	 * Closes the subquery opened in QUERY_GENRES_CATCHUP_PRE, so it must be appended after every
	 * filter.
	 */
	private static final String QUERY_GENRES_CATCHUP_POST = " AND e.catchupURL NOT NULL);";

	private static final String QUERY_SPECIAL_GENRES_VOD = "SELECT g.* FROM "
		+ "Genre g WHERE g. id_genre IN "
		+ "(SELECT DISTINCT v. id_genre FROM Vod v );";

	private static final String QUERY_SPECIAL_CATEGORIES_VOD = "SELECT c.* FROM "
		+ "Category c WHERE c. id_category IN "
		+ "(SELECT DISTINCT vc. "
		+ "id_category FROM VodCategory vc );";

	private static final String QUERY_SPECIAL_SECTORS_COUPON = "SELECT s.* FROM "
		+ "CouponSector s WHERE s. id_activity IN "
		+ "(SELECT DISTINCT c. "
		+ "id_sector FROM Coupon c );";

	/**
	 * Implicit join on parentContentId. A content appears once per matching VodCategory row, so
	 * linking it twice to the same category (for example with two subcategories) returns it twice.
	 */
	private static final String QUERY_SPECIAL_VOD_BY_CATEGORY = "SELECT vod.* FROM "
		+ "Vod vod, VodCategory cat WHERE "
		+ "cat.id_category=? AND "
		+ "vod.id_content=cat.parentContentId";

	// Path value meaning that the parameter does not filter the query
	private static final String PARAM_TYPE_ALL = "all";



	public SpecialMultitable(Context ctx) {
		super(ctx, TABLE_NAME);
	}



	/*********************************************************************************************
	 * STATIC DATABASE QUERY METHODS
	 ********************************************************************************************/

	/**
	 * Performs a operation with "special query". See {@link #SPECIAL_OPERATION_CHANNEL_EVENT} and
	 * {@link #SPECIAL_OPERATION_GENRE_CATCHUP}
	 * 
	 * @param pathSegments
	 *            path segments of queried Uri
	 * @param db
	 *            connected database
	 * @return cursor on special query result
	 */
	public static Cursor querySpecial(List<String> pathSegments, SQLiteDatabase db) {
		// Segment 0 is the table, 1 the operation, and 2 onwards the parameters. With fewer
		// segments than an operation reads, get() throws IndexOutOfBoundsException.
		final String operationName = pathSegments.get(1);
		Cursor res = null;

		if (operationName.equals(SPECIAL_OPERATION_CHANNEL_EVENT)) {
			// special query 1
			// "[base_URI]/[TABLE_NAME]/[operation]/[channel_type = integer|all]/[recommended =
			// true|false|all]"
			res = queryChannelCurrentEvents(db, pathSegments.get(2), pathSegments.get(3));
		} else if (operationName.equals(SPECIAL_OPERATION_GENRE_CATCHUP)) {
			// "[base_URI]/[TABLE_NAME]/[operation]/[featured = true|false|all]/[premium =
			// true|false|all]"
			res = queryGenresWithCatchupEvents(db, pathSegments.get(2), pathSegments.get(3));
		} else if (operationName.equals(SPECIAL_OPERATION_GENRE_VOD)) {
			res = queryGenresWithVodContents(db);
		} else if (operationName.equals(SPECIAL_OPERATION_CATEGORY_VOD)) {
			res = queryCategoriesWithVodContents(db);
		} else if (operationName.equals(SPECIAL_OPERATION_SECTOR_COUPON)) {
			res = querySectorsWithCoupons(db);
		} else if (operationName.equals(SPECIAL_OPERATION_VOD_BY_CATEGORY)) {
			res = queryVodsByCategory(db, pathSegments.get(2));
		} else {
			// unsupported operation or path
			Log.e(TAG, "ERROR: unsupported operation: " + operationName);
		}

		// Null for an unknown operation, so callers must handle a null cursor.
		return res;
	}

	// special query 1
	// "[base_URI]/[TABLE_NAME]/[SPECIAL_OPERATION_CHANNEL_EVENT]/[channel_type = integer|all]/[recommended = true|false|all]"
	private static Cursor queryChannelCurrentEvents(SQLiteDatabase db, String strChType, String strRecommended) {
		final StringBuilder querySb = new StringBuilder(QUERY_CHANNEL_EVENT_PRE);

		if (!PARAM_TYPE_ALL.equals(strChType)) {
			// channel type requested, bound as a query argument
			querySb.append(" AND c.channelType=?");
		}

		if (!PARAM_TYPE_ALL.equals(strRecommended)) {
			// parseBoolean is true only for "true" in any case. Any other value that isn't "all"
			// (for example "yes") filters to non-recommended channels.
			boolean recom = Boolean.parseBoolean(strRecommended);
			querySb.append(" AND c.recommended=" + Toolbox.boolToInt(recom));
		}

		querySb.append(QUERY_CHANNEL_EVENT_POST);

		final String sqlQuery = querySb.toString();
		// Epoch milliseconds, so Event.init and Event.end must hold the same unit for the
		// current-event test to match.
		final String currentMsStr = Long.toString(new Date().getTime());

		// current time and the channel type, if requested, are passed as parameters
		final String[] args = PARAM_TYPE_ALL.equals(strChType)
			? new String[] { currentMsStr, currentMsStr }
			: new String[] { currentMsStr, currentMsStr, strChType };
		// Argument order follows placeholder order: the two time ? in the subquery come before the
		// channelType ? appended to the outer WHERE.
		return db.rawQuery(sqlQuery, args);
	}

	private static Cursor queryGenresWithCatchupEvents(SQLiteDatabase db, String strFeatured, String strPremium) {
		final StringBuilder sb = new StringBuilder(QUERY_GENRES_CATCHUP_PRE);

		// Same parsing as recommended: anything but "true" or "all" filters to non-featured
		// events.
		if (!PARAM_TYPE_ALL.equals(strFeatured)) {
			sb.append(" AND e.featured="
				+ Toolbox.boolToInt(Boolean.parseBoolean(strFeatured)));
		}

		if (!PARAM_TYPE_ALL.equals(strPremium)) {
			boolean premium = Boolean.parseBoolean(strPremium);

			// true keeps eventType 2 only. false keeps eventType 1 or NULL. Events of any other
			// type are counted only when premium is "all".
			if (premium) {
				// premium events only
				sb.append(" AND e.eventType=2");
			} else {
				// only basic events
				sb.append(" AND (e.eventType IS NULL OR e.eventType=1)");
			}
		}

		sb.append(QUERY_GENRES_CATCHUP_POST);

		final String sqlQuery = sb.toString();
		// No arguments are needed because every filter is appended as a literal 0/1 or a fixed
		// type value.
		return db.rawQuery(sqlQuery, null);
	}

	private static Cursor queryVodsByCategory(SQLiteDatabase db, String categoryIdStr) {
		// The category id is bound as an argument. A non-numeric segment matches no category
		// rather than failing.
		return db.rawQuery(QUERY_SPECIAL_VOD_BY_CATEGORY, new String[] { categoryIdStr });
	}

	private static Cursor queryGenresWithVodContents(SQLiteDatabase db) {
		return db.rawQuery(QUERY_SPECIAL_GENRES_VOD, null);
	}

	private static Cursor queryCategoriesWithVodContents(SQLiteDatabase db) {
		return db.rawQuery(QUERY_SPECIAL_CATEGORIES_VOD, null);
	}

	private static Cursor querySectorsWithCoupons(SQLiteDatabase db) {
		return db.rawQuery(QUERY_SPECIAL_SECTORS_COUPON, null);
	}

	/*********************************************************************************************
	 * PUBLIC CURSOR LOADER BUILDING FOR SPECIAL QUERY METHODS
	 ********************************************************************************************/
	/**
	 * Init a loader to consult channels and their current events
	 * 
	 * @param chType
	 *            channel type requested. Set to null to select all of them
	 * @param recommended
	 *            Specify if recommended channels are included. Set to null to include them and the
	 *            whole set of channels
	 * 
	 * @return loader which query new uri on initialization or null if context was released
	 */
	public CursorLoader clQueryChannelCurrentEvents(Integer chType, Boolean recommended) {
		CursorLoader res = null;

		final Context ctx = mContextRef.get();

		// The Uri is table Uri / operation / channel type / recommended. Segment order must match
		// the indices querySpecial reads. A null parameter becomes "all", which means no filter.
		if (ctx != null) {
			// contexts is not null
			final Uri finalUri = mTableUri.buildUpon().appendPath(SPECIAL_OPERATION_CHANNEL_EVENT)
				.appendPath((chType != null ? Integer.toString(chType) : PARAM_TYPE_ALL))
				.appendPath((recommended != null ? Boolean.toString(recommended) : PARAM_TYPE_ALL))
				.build();

			// Projection, selection and sort are null because this operation takes its filters
			// only from the path.
			res = new CursorLoader(ctx, finalUri, null, null, null, null);
		} else {
			// context is released! impossible to return channels
			Log.e(TAG, "Context was released before current events query on " + mTableUri);
		}

		return res;
	}

	/**
	 * Retrieves a cursor loader to consult genres having catchup events and that match request
	 * parameters
	 * 
	 * @param featured
	 *            making null the value does not filter by featured. If it is set to false or true
	 *            the query will consider events that will be resp not-featured or featured
	 * @param premium
	 *            making null the value does not filter by event type. If it is set to false it will
	 *            include only basic events and with true then pay per views
	 * @return
	 *         loader which query new Uri on initialization or null if context was released
	 */
	public CursorLoader clQueryGenresWithCatchup(Boolean featured, Boolean premium) {
		CursorLoader res = null;

		final Context ctx = mContextRef.get();

		// The Uri is table Uri / operation / featured / premium. A null parameter becomes "all",
		// which skips that filter.
		if (ctx != null) {
			// contexts is not null
			final Uri finalUri = mTableUri.buildUpon().appendPath(SPECIAL_OPERATION_GENRE_CATCHUP)
				.appendPath((featured != null ? Boolean.toString(featured) : PARAM_TYPE_ALL))
				.appendPath((premium != null ? Boolean.toString(premium) : PARAM_TYPE_ALL))
				.build();

			res = new CursorLoader(ctx, finalUri, null, null, null, null);
		} else {
			// context is released! impossible to build the loader
			Log.e(TAG, "Context was released before genres with catchup query on " + mTableUri);
		}

		return res;
	}

	/**
	 * Retrieves a cursor loader to consult genres having vod contents
	 * 
	 * @return loader which query new Uri on initialization or null if context was released
	 */
	public CursorLoader clQueryGenresWithVod() {
		CursorLoader res = null;

		final Context ctx = mContextRef.get();

		// No parameter segments, since querySpecial reads none for this operation.
		if (ctx != null) {
			// contexts is not null
			final Uri finalUri = mTableUri.buildUpon().appendPath(SPECIAL_OPERATION_GENRE_VOD)
				.build();

			res = new CursorLoader(ctx, finalUri, null, null, null, null);
		} else {
			// context is released! impossible to build the loader
			Log.e(TAG, "Context was released before genres with VoD query on " + mTableUri);
		}

		return res;
	}

	/**
	 * Retrieves a cursor loader to consult categories having vod contents
	 * 
	 * @return loader which query new Uri on initialization or null if context was released
	 */
	public CursorLoader clQueryCategoriesWithVod() {
		CursorLoader res = null;

		final Context ctx = mContextRef.get();

		// No parameter segments, since querySpecial reads none for this operation.
		if (ctx != null) {
			// contexts is not null
			final Uri finalUri = mTableUri.buildUpon().appendPath(SPECIAL_OPERATION_CATEGORY_VOD)
				.build();

			res = new CursorLoader(ctx, finalUri, null, null, null, null);
		} else {
			// context is released! impossible to build the loader
			Log.e(TAG, "Context was released before categories with VoD query on " + mTableUri);
		}

		return res;
	}

	/**
	 * Retrieves a cursor loader to consult sectors having coupons
	 * 
	 * @return loader which query new Uri on initialization or null if context was released
	 */
	public CursorLoader clQuerySectorsWithCoupon() {
		CursorLoader res = null;

		final Context ctx = mContextRef.get();

		// No parameter segments, since querySpecial reads none for this operation.
		if (ctx != null) {
			// contexts is not null
			final Uri finalUri = mTableUri.buildUpon().appendPath(SPECIAL_OPERATION_SECTOR_COUPON)
				.build();

			res = new CursorLoader(ctx, finalUri, null, null, null, null);
		} else {
			// context is released! impossible to build the loader
			Log.e(TAG, "Context was released before sectors with coupon query on " + mTableUri);
		}

		return res;
	}


	/**
	 * Retrieves a cursor loader to consult the content of a specific category
	 * 
	 * @param categoryId id of queried category
	 * @return loader which query new Uri on initialization or null if context was released
	 */
	public CursorLoader clQueryVodByCategory(long categoryId) {
		CursorLoader res = null;

		final Context ctx = mContextRef.get();

		// The id goes into segment 2 as a decimal string, for example 42 becomes
		// ".../VodContentsByCategory/42".
		if (ctx != null) {
			// contexts is not null
			final Uri finalUri = mTableUri.buildUpon().appendPath(SPECIAL_OPERATION_VOD_BY_CATEGORY)
				.appendPath(Long.toString(categoryId)).build();

			Log.d(TAG, "Returning cursor loader for URI " + finalUri);

			res = new CursorLoader(ctx, finalUri, null, null, null, null);
		} else {
			// context is released! impossible to build the loader
			Log.e(TAG, "Context was released before VoD by category on " + mTableUri);
		}

		return res;
	}

}
