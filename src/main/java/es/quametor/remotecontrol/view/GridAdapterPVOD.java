/*
 * Grid adapter that shows a list of VOD items as a title and a cover image. Each cover is fetched
 * over HTTP from a server at the connection gateway address and the port constant. One Volley
 * request queue and image loader per adapter, backed by a small in-memory cache, serve the covers.
 * getView cancels any request still pending for a recycled thumbnail before starting the one for
 * its new item. getVideoURL builds a stream playlist address from an item id on the same host and
 * port.
 */
package es.quametor.remotecontrol.view;

import static es.quametor.remotecontrol.utils.GeneralConstants.APACHE_PORT;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import es.quametor.remotecontrol.service.ConnectionService;
import es.quametor.remotecontrol.vod.item.VodItem;
import es.quametor.remotecontrol.vod.task.GetVodTask;
import es.elralor.android.tiviworld.R;

import java.util.List;

public class GridAdapterPVOD extends BaseAdapter {


    public Context mContext;
    private List<VodItem> vodItemList;
    public GetVodTask getVods;
    private RequestQueue mRequestQueue = null;
    private ImageLoader mImageLoader = null;

    public GridAdapterPVOD(Context context, List<VodItem> vodItemList) {
        mContext = context;
        this.vodItemList = vodItemList;
        mRequestQueue = Volley.newRequestQueue(mContext);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // The default sizeOf counts each entry as 1, so the cache holds up to 20 bitmaps keyed
            // by URL and evicts the least recently used.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }

            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }
        });
    }

    @Override
    public int getCount() {
        return vodItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return vodItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id is the row id and also names its server folder and files.
        return vodItemList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        if (grid == null) {
            grid = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_pvod, null);
        }

        TextView title = (TextView) grid.findViewById(R.id.grid_item_pvod_label);
        ImageView thumbnail = (ImageView) grid.findViewById(R.id.grid_item_pvod_image);
        String id = Long.toString(vodItemList.get(position).getId());
        title.setText(vodItemList.get(position).getTitle());
        String imageUrl = "http://" + ConnectionService.gateway + ":" + APACHE_PORT + "/" + id + "/" + id + "_cover.png";
        // The tag holds the container of this view's last request, so a recycled cell cancels its
        // old cover load and the previous item's image cannot arrive late.
        Object previous = thumbnail.getTag();
        if (previous instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) previous).cancelRequest();
        }
        // The default drawable is shown while the cover loads and when the load fails.
        thumbnail.setTag(mImageLoader.get(imageUrl, ImageLoader.getImageListener(thumbnail,
                R.drawable.default_vod, R.drawable.default_vod)));

        return grid;
    }

    public String getVideoURL(final int id) {
        return "http://" + ConnectionService.gateway + ":" + APACHE_PORT + "/" + id + "/" + id + ".m3u8";
    }
}
