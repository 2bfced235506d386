/*
 * Grid adapter for an app drawer built from an XML file in which each app element has an id
 * attribute and name, package and Base64 icon children. The constructor parses the file into
 * appXML and starts the inner ImageLoader task. That task decodes every icon in id order into
 * iconsArray and then sets imagesLoaded. getView spins until the flag is set, then binds the icon
 * at the item's position and the name found by XPath. getPackageName returns the package for a
 * position. Positions are used directly as id values, so items bind correctly when the ids run
 * from 0 up to one less than the number of app elements.
 */
package es.quametor.remotecontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GridAdapterAppDrawer extends BaseAdapter {

    /**
     * Stays null if parsing fails, and getCount then reports an empty grid.
     */
    public Document appXML;
    /**
     * Static, so every adapter instance and its loader task compile expressions with this one
     * object.
     */
    private static XPath xPath = XPathFactory.newInstance().newXPath();
    private final Context mContext;
    /**
     * Filled only by the loader task with one entry per app in id order, holding null where an app
     * has no icon.
     */
    private List<Bitmap> iconsArray = new ArrayList<Bitmap>();
    private ImageView icon;
    private TextView name;
    /**
     * volatile so the UI thread spinning in getView sees the write the loader makes after its
     * loop.
     */
    private volatile boolean imagesLoaded = false;

    public GridAdapterAppDrawer(Context c, File apps) {
        mContext = c;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(apps);
            appXML = doc;
            // Started only after appXML is assigned, because the loader's getCount and getImage
            // calls read that field and not the document passed to it.
            new ImageLoader(doc, iconsArray).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPackageName(int position) {
        // Returned unchanged when the XPath lookup fails or finds no such app.
        String packagename = "";
        try {
            String expression = "/applications/app[@id='" + position + "']/package";
            Node node = (Node) xPath.compile(expression).evaluate(appXML, XPathConstants.NODE);
            if (node != null) {
                packagename = node.getTextContent();
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return packagename;
    }

    public Bitmap decodeToBitmap(String stringData) {
        byte[] decodedString = Base64.decode(stringData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public int getCount() {
        if (appXML == null) {
            return 0;
        }
        // The count comes from a fresh document walk on every call, including each loop test in
        // the loader.
        NodeList nodes = appXML.getElementsByTagName("app");

        return nodes.getLength();
    }

    /**
     * Returns no item
     *
     * @param position Item position
     * @return null
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Return default item id
     *
     * @param position Item position
     * @return 1 always
     */
    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Wait until the background loader has decoded every icon
        while(!imagesLoaded);
        View grid = convertView;
        ViewHolderItem viewHolder;

        // A new cell is inflated only when no view is recycled, and the holder stored in its tag
        // lets recycled cells skip findViewById.
        if (convertView == null) {
            grid = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_app_drawer, null);

            viewHolder = new ViewHolderItem();
            viewHolder.icon = (ImageView) grid.findViewById(R.id.grid_item_app_drawer_image);
            viewHolder.name = (TextView) grid.findViewById(R.id.grid_item_app_drawer_label);
            grid.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // position indexes the list directly, which works because the loader added one entry for
        // each id from 0 up.
        viewHolder.icon.setImageBitmap(iconsArray.get(position));
        // The name query runs on the UI thread at every bind; a missing app gives null, which the
        // TextView shows as empty.
        viewHolder.name.setText(getAppName(position));

        return grid;
    }

    public Bitmap getImage(int pos) {
        Bitmap app_icon_bmp = null;

        String expression = "/applications/app[@id='" + pos + "']/icon";
        Node image;

        try {
            XPathExpression expr;
            expr = xPath.compile(expression);
            image = (Node) expr.evaluate(appXML, XPathConstants.NODE);
            // A missing icon element gives a null bitmap instead of an exception, and the loader
            // stores that null in the app's slot.
            if (image != null) {
                String data = image.getTextContent();
                app_icon_bmp = decodeToBitmap(data);
            }

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return app_icon_bmp;
    }

    public String getAppName(int pos) {

        String expression = "/applications/app[@id='" + pos + "']/name";

        String app_name_tv = null;
        Node app_name_node;
        XPathExpression expr;

        try {
            expr = xPath.compile(expression);
            app_name_node = (Node) expr.evaluate(appXML, XPathConstants.NODE);
            if (app_name_node != null) {
                app_name_tv = app_name_node.getTextContent();
            }

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return app_name_tv;
    }

    /**
     * Takes no execute arguments and returns null; its only output is the shared list and the
     * flag.
     */
    private class ImageLoader extends AsyncTask<Integer, Void, Bitmap> {

        private final Document xml;
        private Bitmap icon;
        private List<Bitmap> iconsArray;

        public ImageLoader(Document doc, List<Bitmap> icons) {
            xml = doc;
            iconsArray = icons;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // With three app elements this adds getImage(0), getImage(1) and getImage(2), then
            // sets the flag.
            for (int i = 0; i < getCount(); i++) {
                Log.e("remote", "for: " + i);
                icon = getImage(i);
                iconsArray.add(icon);
            }
            imagesLoaded = true;
            return null;
        }

    }


    /**
     * Caches the icon and label views of one grid cell in that cell's tag.
     */
    static class ViewHolderItem {
        ImageView icon;
        TextView name;
    }
}
