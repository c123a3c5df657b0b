/*
 * Supplies one string that PatternLayout inserts into formatted log lines.
 */
package com.dc.esb.container.log4j.extended;

public interface IAttributeGetter 
{
	public String  getAttribute();
	
}
