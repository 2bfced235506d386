/*
 * Groups accessors that let generic code read a dbjo's id and display name, and copy it, without
 * knowing its concrete type. DbjoCache.fillFromDb keys each row by getId and stores the result of
 * newDbjoCopy, which starts from a new instance of the type rather than the object read from the
 * cursor. Each accessor is bound to one dbjo class by casting.
 */
package es.elralor.android.tiviworld.database.util;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;

/**
 * Utility class for dbjos
 * 
 *
 */
public class DbjoHelper {

	/**
	 * Interface to access the properties of a specific Dbjo type
	 * from a generic manner
	 *
	 */
	public static interface DbjoAccessor {
		public String getName(BaseDbjo dbjo);
		/**
		 * Returns the key DbjoCache stores under; a null id becomes a null key, which a TreeMap
		 * with natural ordering rejects with NullPointerException.
		 */
		public Long getId(BaseDbjo dbjo);
		public BaseDbjo newDbjoCopy(BaseDbjo dbjo);
	}
	
	/**
	 * Accessor for category items
	 */
	public static class CategoryDbjoAccessor implements DbjoAccessor {
		/**
		 * Every method here casts its argument to CategoryDbjo, so passing any other dbjo type
		 * throws ClassCastException.
		 */
		@Override
		public String getName(BaseDbjo dbjo) {
			return ((CategoryDbjo) dbjo).getCategoryName();
		}

		@Override
		public Long getId(BaseDbjo dbjo) {
			return ((CategoryDbjo) dbjo).getIdCategory();
		}
		
		@Override
		public BaseDbjo newDbjoCopy(BaseDbjo dbjo) {
			return new CategoryDbjo().copy((CategoryDbjo) dbjo);
		}
	}
	
	/**
	 * Accessor for genre items
	 */
	public static class GenreDbjoAccessor implements DbjoAccessor {
		@Override
		public String getName(BaseDbjo dbjo) {
			return ((GenreDbjo) dbjo).getDsGenre();
		}

		@Override
		public Long getId(BaseDbjo dbjo) {
			return ((GenreDbjo) dbjo).getIdGenre();
		}
		
		@Override
		public BaseDbjo newDbjoCopy(BaseDbjo dbjo) {
			return new GenreDbjo().copy((GenreDbjo) dbjo);
		}
	}
	
	/**
	 * Accessor for Coupon sector items
	 */
	public static class CouponSectorDbjoAccessor implements DbjoAccessor {
		@Override
		public String getName(BaseDbjo dbjo) {
			return ((CouponSectorDbjo) dbjo).getDsActivity();
		}

		@Override
		public Long getId(BaseDbjo dbjo) {
			return ((CouponSectorDbjo) dbjo).getIdActivity();
		}
		
		@Override
		public BaseDbjo newDbjoCopy(BaseDbjo dbjo) {
			return new CouponSectorDbjo().copy((CouponSectorDbjo) dbjo);
		}
	}
	
}
