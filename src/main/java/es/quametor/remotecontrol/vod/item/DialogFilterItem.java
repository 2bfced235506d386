/*
 * Pairs an identifier of any type with a name; both are set only by the constructor.
 */
package es.quametor.remotecontrol.vod.item;

public class DialogFilterItem <T>{

	private T mId;
	private String mName;
	
	public DialogFilterItem (T id, String name){
		mId = id;
		mName = name;
	}
	
	public T getId(){
		return mId;
	}
	
	public String getName(){
		return mName;
	}
}
