/*
 * A checked exception for a bad configuration attribute, whose message is built from the attribute
 * name it is given.
 */
package com.renribex.consumer.detection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DetectionConfingException extends Exception {

	private static Log log=LogFactory.getLog(DetectionConfingException.class);
	public DetectionConfingException(String attribute) {
		super(new StringBuilder().append("Config attribute ").append(attribute).append("error in consumer_monitor.properties").toString());
	}
	
}
