/*
 * Base context that adds a serial string and a close operation.
 */
package com.dc.esb.container.core.sclite;

public interface ISystemicContext extends IBaseContext{
	public String getSerial();
	public void close();
}
