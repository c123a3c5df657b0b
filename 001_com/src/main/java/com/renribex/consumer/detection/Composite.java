/*
 * Identifies a monitored pairing of a channel name and a service name, and gives it value equality
 * so it can serve as a map or set key.
 */
package com.renribex.consumer.detection;

import java.util.Properties;

public class Composite implements IComposite {

	private String channelName;//请求渠道名称
	private String serviceName;//服务名称
	private static final String CHANNEL="channelName";
	private static final String SERVICE="serviceName";
	public Composite(String channel,String service){
		this.channelName=channel;
		this.serviceName=service;
	}
	public Composite(Properties pro){
		// Reads the two values from the channelName and serviceName entries; an absent entry
		// leaves that field null.
		this((String)pro.get(CHANNEL),(String)pro.get(SERVICE));
	}
	
	
	public String getChannel() {
		return channelName;
	}
	public String getService() {
		return serviceName;
	}
	public String toString(){
		return new StringBuilder().append("FromServiceName is [")
				.append(channelName).append("]").append("\n")
				.append("ToServiceName is [")
				.append(serviceName).append("]").toString();
	}
	/**
	 * Sums the hash codes of the two names, so equal composites always hash alike; swapping
	 * channel and service gives the same hash, but equals still tells the two apart.
	 */
	public int hashCode(){
		return channelName.hashCode()+serviceName.hashCode();
	}
	
	public boolean equals(Object o){
		if(o==null)return false;
		if(o instanceof Composite){
			Composite obj=(Composite)o;
			
			if(obj.channelName.equals(this.channelName)&&obj.serviceName.equals(this.serviceName))
				return true;
		}
		
		return false;
	}

	

}
