/*
 * Holds one channel address whose url is a '#'-separated string; the constructor and setUrl split
 * it into prop, and three getters read positions 0, 1 and 2 of that array. A getter returns null
 * when its position is absent. It also carries a name, an id, location dependence kept as text,
 * logic and batch flags, and a title. toString and valueOfString render these values.
 */
package com.renribex.impls.esb.admin.config.beans;

import com.renribex.interfaces.esb.admin.IPAddress;

public class PAddress implements IPAddress {

	protected String url;
	protected String name;
	/**
	 * Index 0 is the JNDI context factory, 1 the provider URL and 2 the queue connection factory,
	 * as read by the getters below.
	 */
	protected String[] prop;
	protected String locationdepend;
	private String id;
	private boolean logic = false;//是逻辑渠道

	private boolean isBatchMessage = false;//是否批量通道
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isLogic() {
		return logic;
	}

	public void setLogic(boolean logic) {
		this.logic = logic;
	}

	public boolean isBatchMessage() {
		return isBatchMessage;
	}

	public void setBatchMessage(boolean batchMessage) {
		isBatchMessage = batchMessage;
	}

	/**
	 * Only "true", in any letter case, sets the flag; null or any other text clears it.
	 */
	public void setBatchmessage(String batchmessage){
		isBatchMessage = Boolean.parseBoolean(batchmessage);
	}

	public PAddress() {

	}

	/**
	 * 构造方法.
	 * 
	 * @param name
	 * @param url 以#分隔的地址串
	 * @param locationdepend
	 */
	public PAddress(String name, String url, String locationdepend) {
		this.name = name;
		this.url = url;
		this.locationdepend = locationdepend;

		// A null url leaves this.url null but gives prop the single entry "", so
		// getJNDIContextFactory returns "" rather than null.
		if (url == null)
			url = "";
		this.prop = url.split("#");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJNDIContextFactory() {
		if (prop != null && prop[0] != null) {
			return prop[0];
		} else {
			return null;
		}
	}

	public String getProviderURL() {
		// For "a#b#c" this returns "b". String.split drops trailing empty parts, so "a##" yields
		// just ["a"] and this returns null.
		if (prop != null && prop.length > 1) {
			return prop[1];
		} else {
			return null;
		}
	}

	public String getQueueConnFactory() {
		if (prop != null && prop.length > 2) {
			return prop[2];
		} else {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getLocationDepend() {
		return locationdepend;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return this.id;
	}

	/**
	 * Writes "true" or "false" into the same text field that setLocationdepend sets directly.
	 */
	public void setLocationDepend(boolean locationDepend) {
		this.locationdepend = String.valueOf(locationDepend);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocationdepend(String locationdepend) {
		this.locationdepend = locationdepend;
	}

	public void setUrl(String url) {

		// url must not be null here, since it is split before anything else.
		this.prop = url.split("#");
		this.url = url;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("id=" + this.getID());
		sb.append(";QueueConnFactory=" + this.getQueueConnFactory());
		sb.append(";JNDIContextFactory=" + this.getJNDIContextFactory());
		sb.append(";locationdepend=" + this.getLocationDepend());
		sb.append(";name=" + this.getName());
		sb.append(";ProviderURL=" + this.getProviderURL());
		sb.append(";isBatchMessage=" + isBatchMessage);

		return sb.toString();
	}

	/*
	 * 显示字符
	 */
	public String valueOfString() {
		// Parts that are absent print as "null", separated by single spaces.
		return this.getJNDIContextFactory() + " "
				+ this.getProviderURL() + " " + this.getQueueConnFactory()
				+ " " + this.name;
	}

}
