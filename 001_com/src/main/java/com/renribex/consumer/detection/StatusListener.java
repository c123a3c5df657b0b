/*
 * The default IStatusListener, which only logs at debug level the error count reported for each
 * composite in the map it receives.
 */
package com.renribex.consumer.detection;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatusListener implements IStatusListener {

	private static Log log=LogFactory.getLog(StatusListener.class);
	
	public void notify(Map map) {
		Iterator it =map.keySet().iterator();
		while(it.hasNext()){
			// Keys must be Composite and values Integer; the casts run even when debug logging is
			// off, so any other type throws ClassCastException.
			Composite channel_service=(Composite)it.next();
			int errorCount=((Integer)map.get(channel_service)).intValue();
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder().append("Now,").append(errorCount).append(" errors emerging from circuit ").append(channel_service.toString()).toString());
			}
		}
	}


}
