/*
 * Looks up a coupon by the ID stored in the fragment arguments and fills a layout with its title,
 * expiry date, QR data text and QR image, the image being loaded through the app's ImageManager.
 * The conditions button opens the coupon's conditions URL externally; the map button opens
 * CouponExchangeMapDialog when isSupported reports support for the current activity, and otherwise
 * opens the coupon's map URL externally. newInstance is the way to create it, since onCreateView
 * reads the ID only from the arguments that newInstance sets.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.CouponDbjo;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.util.Toolbox;

import java.text.DateFormat;

/**
 * Shows all the needed information about the given coupon ID so the user can exchange it at the
 * store.
 *
 */
public class CouponExchangeDialog extends DialogFragment {
    public static final String TAG = CouponExchangeDialog.class.getSimpleName();
    /**
     * Prefixing the key with the class name keeps it apart from other keys in the same argument
     * Bundle.
     */
    private static final String ARG_COUPON_ID = TAG + ".couponId";


    public static CouponExchangeDialog newInstance(long couponId) {
        CouponExchangeDialog res = new CouponExchangeDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_COUPON_ID, couponId);
        res.setArguments(args);
        return res;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_MinWidth);
        // Cancelable, so back or a tap outside closes it.
        dlg.setCancelable(true);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 is the fallback when no ID was stored; since only IDs of zero or more pass the check
        // below, a missing ID ends in a null view. Example: newInstance(42) stores 42 and the
        // lookup runs, while an absent entry yields -1 and skips it.
        final long couponId = getArguments().getLong(ARG_COUPON_ID, -1);
        View view = null;

        if (couponId >= 0) {
            Context ctx = inflater.getContext();
            CouponDbjo coupon = DbManager.getCouponTable(ctx).queryById(couponId);

            if (coupon != null) {
                Log.d(TAG, "Creating dialog view for coupon: " + couponId);
                view = inflater.inflate(R.layout.dialog_coupon_exchange, container, false);
                TextView textHeadView = (TextView)view.findViewById(R.id.exchTextHead);
                TextView textSubheadView = (TextView)view.findViewById(R.id.exchTextSubhead);
                TextView textCodeView = (TextView)view.findViewById(R.id.exchTextCode);
                ImageView image2dCodeView = (ImageView)view.findViewById(R.id.exchImage2dCode);
                Button buttConditionsView = (Button)view.findViewById(R.id.exchButtonConditions);
                Button buttMapView = (Button)view.findViewById(R.id.exchButtonMap);

                textHeadView.setText(coupon.getCouponTitle());
                // The subtitle is the prefix string, a space, then the expiry date in the default
                // locale's default date format.
                textSubheadView.setText(ctx.getString(R.string.exchange_expiration_date_prefix) + " " + DateFormat.getDateInstance().format(coupon.getExpDate()));
                textCodeView.setText(coupon.getQrData());
                ImageManager imgManager = ClicBlueApp.fromContext(ctx).getImageManager();
                // The image is set or loaded asynchronously, so the QR code may appear only after
                // this view has been returned.
                imgManager.setOrLoadAsyncImage(coupon.getQR(), image2dCodeView, false);

                final String conditionsUrl = coupon.getCouponConditions();
                buttConditionsView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Clicked on conditions button, opening " + conditionsUrl);
                        Toolbox.openExternalUrl(getActivity(), conditionsUrl);
                    }
                });


                // Title and map URL are read into final locals so the click handler needs nothing
                // from the coupon after it is closed below.
                final String couponTitle = coupon.getCouponTitle();
                final String mapUrl = coupon.getCouponMap();
                buttMapView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Activity ctxAct = getActivity();

                        // When the map dialog cannot be used, the map URL opened externally serves
                        // as the fallback.
                        if (CouponExchangeMapDialog.isSupported(ctxAct)) {
                            Log.d(TAG, "Clicked on map button, opening map dialog");
                            CouponExchangeMapDialog.newInstance(couponId, couponTitle).show(ctxAct.getFragmentManager().beginTransaction(), null);
                        } else {
                            Log.w(TAG, "Clicked on map button, but GMaps isn't supported. Opening external URL: " + mapUrl);
                            Toolbox.openExternalUrl(ctxAct, mapUrl);
                        }
                    }
                });

                // close is called only after every value the view and both handlers need has been
                // read out.
                coupon.close();
            } else {
                Log.e(TAG, "ERROR: Coupon ID not found in DB: " + couponId);
            }
        } else {
            Log.e(TAG, "ERROR: Coupon ID not passed to dialog, returning null view");
        }

        // The view is null when the ID was absent or not found in the database, leaving the dialog
        // with no content view.
        return view;
    }

}
