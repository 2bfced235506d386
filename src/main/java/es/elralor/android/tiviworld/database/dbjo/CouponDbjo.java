/*
 * Maps a row of the Coupon table, reading each column from mCursor or mConVals according to
 * mIsCursorMode and writing columns only into mConVals. Besides the table columns it keeps an
 * in-memory list of CouponRetailerDbjo objects that the create statement has no column for, and
 * addRetailer stamps each one with this coupon's id_coupon. exp_date is held as epoch milliseconds
 * and converted to and from Date in its accessors. copy replaces both the column values and the
 * retailer list from another instance.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.CouponSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CouponDbjo extends BaseDbjo implements CouponSpec {

    public static final String TABLE_NAME = "Coupon";

    /**
     * Column names here use underscores, such as id_coupon and QR_data, and every accessor must
     * use the identical string. exp_date holds milliseconds as INTEGER, and featured is an INTEGER
     * read back as Integer.
     */
    public static final String SQLITE_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "id_coupon INTEGER DEFAULT NULL,"
            + "id_sector INTEGER DEFAULT NULL,"
            + "coupon_title TEXT DEFAULT NULL,"
            + "coupon_ds TEXT DEFAULT NULL,"
            + "coupon_conditions TEXT DEFAULT NULL,"
            + "coupon_map TEXT DEFAULT NULL,"
            + "coupon_resource TEXT DEFAULT NULL,"
            + "coupon_state TEXT DEFAULT NULL,"
            + "QR TEXT DEFAULT NULL,"
            + "QR_data TEXT DEFAULT NULL,"
            + "exp_date INTEGER DEFAULT NULL,"
            + "id_advertiser INTEGER DEFAULT NULL,"
            + "id_campaign INTEGER DEFAULT NULL,"
            + "campaign_ds TEXT DEFAULT NULL,"
            + "featured INTEGER DEFAULT NULL"
            + ")";

    /**
     * Retailers are kept only in this object, never in mConVals or in the table; the list starts
     * empty and changes through addRetailer, copy, or callers holding the list from getRetailers.
     */
    private List<CouponRetailerDbjo> mRetailersList = new ArrayList<>();

    public CouponDbjo() {
        super();
    }

    public CouponDbjo(ContentValues conVals) {
        super(conVals);
    }

    public CouponDbjo(Cursor cursor) {
        super(cursor);
    }

    //=================================================================
    // BEANS
    //=================================================================

    public Long getIdCoupon() {
        Long res;
        if (mIsCursorMode) {
            // The cursor read unboxes a long and so is never null, but the ContentValues read
            // stays null until setIdCoupon has been called, which matters for addRetailer.
            res = mCursor.getLong(mCursor.getColumnIndex("id_coupon"));
        } else {
            res = mConVals.getAsLong("id_coupon");
        }
        return res;
    }

    /**
     * Changing the id here does not reach retailers already added, since addRetailer copied the
     * old value into each of them.
     */
    public CouponDbjo setIdCoupon(Long idCoupon) {
        if (!mIsCursorMode) {
            mConVals.put("id_coupon", idCoupon);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdSector() {
        Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor.getColumnIndex("id_sector"));
        } else {
            res = mConVals.getAsLong("id_sector");
        }
        return res;
    }

    public CouponDbjo setIdSector(Long idSector) {
        if (!mIsCursorMode) {
            mConVals.put("id_sector", idSector);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCouponTitle() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("coupon_title"));
        } else {
            res = mConVals.getAsString("coupon_title");
        }
        return res;
    }

    public CouponDbjo setCouponTitle(String coupon_title) {
        if (!mIsCursorMode) {
            mConVals.put("coupon_title", coupon_title);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCouponDs() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("coupon_ds"));
        } else {
            res = mConVals.getAsString("coupon_ds");
        }
        return res;
    }

    public CouponDbjo setCouponDs(String couponDs) {
        if (!mIsCursorMode) {
            mConVals.put("coupon_ds", couponDs);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCouponConditions() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("coupon_conditions"));
        } else {
            res = mConVals.getAsString("coupon_conditions");
        }
        return res;
    }

    public CouponDbjo setCouponConditions(String couponConditions) {
        if (!mIsCursorMode) {
            mConVals.put("coupon_conditions", couponConditions);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCouponMap() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("coupon_map"));
        } else {
            res = mConVals.getAsString("coupon_map");
        }
        return res;
    }

    public CouponDbjo setCouponMap(String couponMap) {
        if (!mIsCursorMode) {
            mConVals.put("coupon_map", couponMap);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCouponResource() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("coupon_resource"));
        } else {
            res = mConVals.getAsString("coupon_resource");
        }
        return res;
    }

    public CouponDbjo setCouponResource(String couponResource) {
        if (!mIsCursorMode) {
            mConVals.put("coupon_resource", couponResource);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCouponState() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("coupon_state"));
        } else {
            res = mConVals.getAsString("coupon_state");
        }
        return res;
    }

    public CouponDbjo setCouponState(String couponState) {
        if (!mIsCursorMode) {
            mConVals.put("coupon_state", couponState);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getQR() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("QR"));
        } else {
            res = mConVals.getAsString("QR");
        }
        return res;
    }

    public CouponDbjo setQR(String qr) {
        if (!mIsCursorMode) {
            mConVals.put("QR", qr);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getQrData() {
        String res;
        if (mIsCursorMode) {
            // QR and QR_data are separate columns whose keys differ only by a suffix, so each
            // accessor pair must keep its own key.
            res = mCursor.getString(mCursor.getColumnIndex("QR_data"));
        } else {
            res = mConVals.getAsString("QR_data");
        }
        return res;
    }

    public CouponDbjo setQrData(String qrData) {
        if (!mIsCursorMode) {
            mConVals.put("QR_data", qrData);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Date getExpDate() {
        Date res;
        if (mIsCursorMode) {
            // The stored milliseconds become a Date directly, so 86400000 gives a Date one day
            // after the epoch.
            res = new Date(mCursor.getLong(mCursor.getColumnIndex("exp_date")));
        } else {
            // getAsLong returns null when exp_date is absent, and new Date(long) unboxes it, so
            // exp_date must be set before this is called in ContentValues mode.
            res = new Date(mConVals.getAsLong("exp_date"));
        }
        return res;
    }

    public CouponDbjo setExpDate(Date expDate) {
        if (!mIsCursorMode) {
            // Stores getTime(), milliseconds since the epoch, so expDate must be non-null; the
            // value round-trips exactly through getExpDate.
            mConVals.put("exp_date", expDate.getTime());
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdAdvertiser() {
        Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor.getColumnIndex("id_advertiser"));
        } else {
            res = mConVals.getAsLong("id_advertiser");
        }
        return res;
    }

    public CouponDbjo setIdAdvertiser(Long idAdvertiser) {
        if (!mIsCursorMode) {
            mConVals.put("id_advertiser", idAdvertiser);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdCampaign() {
        Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor.getColumnIndex("id_campaign"));
        } else {
            res = mConVals.getAsLong("id_campaign");
        }
        return res;
    }

    public CouponDbjo setIdCampaign(Long idCampaign) {
        if (!mIsCursorMode) {
            mConVals.put("id_campaign", idCampaign);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getCampaignDs() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("campaign_ds"));
        } else {
            res = mConVals.getAsString("campaign_ds");
        }
        return res;
    }

    public CouponDbjo setCampaignDs(String campaignDs) {
        if (!mIsCursorMode) {
            mConVals.put("campaign_ds", campaignDs);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Returns the live list itself, so anything a caller adds or removes changes this coupon's
     * retailers.
     */
    public List<CouponRetailerDbjo> getRetailers() {
        return mRetailersList;
    }

    public void addRetailer(CouponRetailerDbjo retailer) {
        // The id is copied as it is now, so set id_coupon before adding retailers. The same
        // retailer object is added again if already present, giving two entries.
        retailer.setIdCoupon(getIdCoupon());
        mRetailersList.add(retailer);
    }

    /**
     * featured is returned as the stored Integer, not turned into a Boolean.
     */
    public Integer getFeatured() {
        Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor.getColumnIndex("featured"));
        } else {
            res = mConVals.getAsInteger("featured");
        }
        return res;
    }

    public CouponDbjo setFeatured(Integer featured) {
        if (!mIsCursorMode) {
            mConVals.put("featured", featured);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Copies the fifteen table columns through the setters, so this must be in ContentValues mode.
     * exp_date passes through getExpDate and setExpDate, so otro must have it set. _id is not
     * copied.
     */
    public CouponDbjo copy(CouponDbjo otro) {
        this
            .setCampaignDs(otro.getCampaignDs())
            .setCouponConditions(otro.getCouponConditions())
            .setCouponDs(otro.getCouponDs())
            .setCouponMap(otro.getCouponMap())
            .setCouponResource(otro.getCouponResource())
            .setCouponState(otro.getCouponState())
            .setCouponTitle(otro.getCouponTitle())
            .setExpDate(otro.getExpDate())
            .setFeatured(otro.getFeatured())
            .setIdAdvertiser(otro.getIdAdvertiser())
            .setIdCampaign(otro.getIdCampaign())
            .setIdCoupon(otro.getIdCoupon())
            .setIdSector(otro.getIdSector())
            .setQR(otro.getQR())
            .setQrData(otro.getQrData())
        ;
        // Replaces the retailer list rather than merging into it; afterwards both coupons refer to
        // the same CouponRetailerDbjo objects, and their id_coupon is not re-stamped the way
        // addRetailer does.
        mRetailersList.clear();
        mRetailersList.addAll(otro.mRetailersList);
        return this;
    }

    @Override
    public String toString() {
        // Prints every column plus the retailers through Arrays.toString, which uses each
        // retailer's own toString. Because it calls getExpDate, the same exp_date requirement
        // applies here.
        return CouponDbjo.class.getSimpleName() + "[ "
            + "campaign_ds: " + getCampaignDs()
            + ", coupon_conditions: " + getCouponConditions()
            + ", coupon_ds: " + getCouponDs()
            + ", coupon_map: " + getCouponMap()
            + ", coupon_resource: " + getCouponResource()
            + ", coupon_state: " + getCouponState()
            + ", coupon_title: " + getCouponTitle()
            + ", exp_date: " + getExpDate()
            + ", featured: " + getFeatured()
            + ", id_advertiser: " + getIdAdvertiser()
            + ", id_campaign: " + getIdCampaign()
            + ", id_coupon: " + getIdCoupon()
            + ", id_sector: " + getIdSector()
            + ", QR: " + getQR()
            + ", QR_data: " + getQrData()
            + ", retailers: " + Arrays.toString(getRetailers().toArray())
            + " ]";
    }

}
