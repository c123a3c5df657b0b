package com.dc.esb.container.log4j.extended;

/**
 * Log category specifies which log the message of a log event is targeted to.
 */
public enum Log4jCategory {
	
	/**
	 * The log a message is written to.
	 */
	NORMAL, TRANSACTION, SERVICE;
}
