/*
 * Fetches the VOD list from port 19127 on the host in ConnectionService.gateway and parses it with
 * XMLVodReader off the UI thread. It then passes the list to the listener and keeps it in vodList.
 */
package es.quametor.remotecontrol.vod.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.quametor.remotecontrol.listener.GetVODInfoListener;
import es.quametor.remotecontrol.service.ConnectionService;
import es.quametor.remotecontrol.vod.item.VodItem;
import es.quametor.remotecontrol.vod.utils.XMLVodReader;

import java.util.List;

public class GetVodTask extends AsyncTask<String, Void,  List<VodItem>> {
	
	private static final String TAG = "GetCategoriesTask";
	
	private Context mContext;
	private GetVODInfoListener mListener;
	
	/**
	 * Holds null until onPostExecute has run.
	 */
	public List<VodItem> vodList;
	
	
	public GetVodTask(Context context, GetVODInfoListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected List<VodItem> doInBackground(String... params) {
		Log.e(TAG, "Ejecutado doInBackground");
		XMLVodReader reader = new XMLVodReader("http://"+ConnectionService.gateway+":19127/vods.xml");
		// loadItems runs twice, so the document is fetched and parsed once for this log line and
		// again for the returned list.
		Log.e(TAG, "reader: "+reader.loadItems());
		return reader.loadItems();
	}
	
	@Override
	protected void onPostExecute(List<VodItem> vodList) {
		this.vodList = vodList;
		this.mListener.onFinishReceiving(vodList);
		super.onPostExecute(vodList);
	}

	public List<VodItem> getVodList() {
		return vodList;
	}
}
