/*
 * Builds a list dialog of the retailers that take a coupon and opens a geo: intent for the one
 * tapped. newInstance stores the coupon id and title in the arguments. onCreateDialog queries that
 * coupon's retailers and keeps only those with both a latitude and a longitude. It holds their
 * names and places in two lists whose indexes match. isSupported lets callers check beforehand
 * that some activity answers geo: intents.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.CouponRetailerDbjo;
import es.elralor.android.tiviworld.database.table.CouponRetailerTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the retailers where a coupon can be exchanged. A tap shows the retailer's place in the
 * device's map application.
 */
public class CouponExchangeMapDialog extends DialogFragment {
    private static final String TAG = CouponExchangeMapDialog.class.getSimpleName();
    /**
     * The argument keys are prefixed with the class name.
     */
    private static final String ARG_COUPON_ID = TAG + ".couponId";
    private static final String ARG_COUPON_TITLE = TAG + ".couponTitle";

    /**
     * True when some application shows geo: places.
     */
    public static boolean isSupported(Activity act) {
        // Probes with the place 0,0 and an empty label; the only check is whether some activity
        // resolves the intent.
        return geoIntent(0, 0, "").resolveActivity(act.getPackageManager()) != null;
    }

    public static DialogFragment newInstance(long couponId, String couponTitle) {
        final CouponExchangeMapDialog res = new CouponExchangeMapDialog();
        final Bundle args = new Bundle();
        args.putLong(ARG_COUPON_ID, couponId);
        args.putString(ARG_COUPON_TITLE, couponTitle);
        res.setArguments(args);
        return res;
    }

    private static Intent geoIntent(double lat, double lon, String label) {
        // The URI points at the coordinates and queries them again with the encoded label in
        // brackets. For example, lat 1.5, lon 2.5 and label "Shop A" give
        // geo:1.5,2.5?q=1.5,2.5(Shop%20A).
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(label) + ")"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final List<String> names = new ArrayList<String>();
        final List<double[]> places = new ArrayList<double[]>();
        // A null cursor leaves both lists empty, giving a dialog with a title and no items.
        final Cursor c = new CouponRetailerTable(getActivity()).queryByCouponId(args.getLong(ARG_COUPON_ID));
        if (c != null) {
            while (c.moveToNext()) {
                final CouponRetailerDbjo retailer = new CouponRetailerDbjo(c);
                // Retailers missing either coordinate are skipped from both lists together, so
                // index i of names and of places always describes the same retailer.
                if (retailer.getLat() != null && retailer.getLon() != null) {
                    names.add(retailer.getDsNombre());
                    places.add(new double[] { retailer.getLat(), retailer.getLon() });
                }
            }
            c.close();
        }
        Log.d(TAG, "Retailers with a place: " + names.size());
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_COUPON_TITLE))
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index, and it matches the same index in
                        // places and names.
                        final double[] place = places.get(which);
                        startActivity(geoIntent(place[0], place[1], names.get(which)));
                    }
                })
                .create();
    }
}
