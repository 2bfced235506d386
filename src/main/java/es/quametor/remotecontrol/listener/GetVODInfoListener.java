/*
 * Callback that receives the finished list of VOD items.
 */
package es.quametor.remotecontrol.listener;

import es.quametor.remotecontrol.vod.item.VodItem;

import java.util.List;

public interface GetVODInfoListener {
	public void onFinishReceiving(List<VodItem> listVod);
}
