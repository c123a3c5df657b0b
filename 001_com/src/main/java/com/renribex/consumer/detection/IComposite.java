package com.renribex.consumer.detection;

/**
 * <p>To contain the service name and its consumer_channel </p>
 */
public interface IComposite {
	/**
	 * Name of the requesting consumer channel.
	 */
	String getChannel();
	String getService();
}
