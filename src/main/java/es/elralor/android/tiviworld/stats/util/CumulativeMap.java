/*
 * Accumulates int totals per long key in a HashMap, where each addTo adds to the running total, so
 * addTo(5, 3) then addTo(5, 4) leaves 7 under key 5.
 */
package es.elralor.android.tiviworld.stats.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CumulativeMap {
	
	private Map<Long, Integer> mMap = new HashMap<Long, Integer>();
	
	public void addTo(long key, int val) {
		Integer old = mMap.get(key);
		if (old == null) {
			mMap.put(key, val);
		} else {
			mMap.put(key, old + val);
		}
	}
	
	public void clear() {
		mMap.clear();
	}

	public Set<Map.Entry<Long, Integer>>	entrySet() {
		return mMap.entrySet();
	}
		
	/**
	 * Keys are Long, so get(5) with an int literal boxes to Integer and returns null; pass a long
	 * such as 5L.
	 */
	public Integer	get(Object key) {
		return mMap.get(key);
	}
	
	public int size() {
		return mMap.size();
	}

}
