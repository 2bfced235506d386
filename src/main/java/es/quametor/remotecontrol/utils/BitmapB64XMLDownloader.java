/*
 * Loads one app's icon and label from an already-parsed XML app list off the UI thread, then shows
 * them in a pair of views. The caller passes the views and the document to the constructor and the
 * app's id as the first execute argument. doInBackground looks up the name and the Base64 icon
 * with XPath queries that match app elements on their id attribute. It keeps the name in a field
 * and returns the decoded bitmap. onPostExecute runs on the UI thread and writes both results into
 * whichever views still exist.
 */
package es.quametor.remotecontrol.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Clase ASYNCTASK para cargar la imagen y el nombre de cada App desde el XML, con la imagen en formato B64
 */
public class BitmapB64XMLDownloader extends AsyncTask<Integer, Void, Bitmap> {

    /**
     * Held weakly so a pending task does not keep a discarded view alive; get() returns null once
     * the view has been collected, and that view is then skipped.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final WeakReference<TextView> textViewReference;
    private final Document appList;
    private final XPath xPath = XPathFactory.newInstance().newXPath();
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs after the
     * background work, so the name is set before it is shown.
     */
    private String appName;

    public BitmapB64XMLDownloader(ImageView iv, TextView tv, Document appList) {

        imageViewReference = new WeakReference<ImageView>(iv);
        textViewReference = new WeakReference<TextView>(tv);
        this.appList = appList;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {

        // params[0] is the app id and the only argument used, so execute must be given at least
        // one value.
        this.appName = getAppName(params[0]);
        return getImage(params[0]);
    }

@Override
    protected void onPostExecute(Bitmap image) {
        if (isCancelled()) {
            image = null;
        }
        if (imageViewReference != null) {
            ImageView iv = imageViewReference.get();
            if (iv != null) {
                iv.setImageBitmap(image);
            }
        }
        if (textViewReference != null) {
            TextView tv = textViewReference.get();
            if (tv != null) {
                tv.setText(appName);
            }
        }

    }

    /**
     * Decode B64 to bytes to Bitmap
     *
     * @param stringData Input B64 Data
     * @return Bitmap Image
     */
    private Bitmap decodeToBitmap(String stringData) {
        byte[] decodedString = Base64.decode(stringData, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes do not form a supported image, so the task
        // can deliver a null bitmap.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Read a B64 image from the received XML
     *
     * @param pos Position of the App in the list
     * @return Bitmap Icon Image
     */
    public Bitmap getImage(int pos) {
        Bitmap app_icon_bmp = null;

        // For pos 3 the query is /applications/app[@id='3']/icon, which selects the first icon
        // child of the app whose id attribute is 3.
        String expression = "/applications/app[@id='" + pos + "']/icon";
        Node image;

        try {
            XPathExpression expr;
            expr = xPath.compile(expression);
            image = (Node) expr.evaluate(appList, XPathConstants.NODE);
            String data = image.getTextContent();
            app_icon_bmp = decodeToBitmap(data);

        } catch (XPathExpressionException e) {
            // On an expression error the stack trace is printed and the method returns null.
            e.printStackTrace();
        }

        return app_icon_bmp;
    }

    public String getAppName(int pos) {

        // This is the same id match as getImage, but it selects the name child, whose text becomes
        // the label.
        String expression = "/applications/app[@id='" + pos + "']/name";

        String app_name_tv = null;
        Node app_name_node;
        XPathExpression expr;

        try {
            expr = xPath.compile(expression);
            app_name_node = (Node) expr.evaluate(appList, XPathConstants.NODE);
            app_name_tv = app_name_node.getTextContent();

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return app_name_tv;
    }

}
