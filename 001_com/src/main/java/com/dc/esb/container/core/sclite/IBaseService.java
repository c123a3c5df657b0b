/*
 * Stand-in for the bus container runtime's base service type, which cannot be had: a service that
 * is started before it is invoked and stopped when it is taken out.
 */
package com.dc.esb.container.core.sclite;

public interface IBaseService extends IService {

	/**
	 * Called before the service takes invocations. stop undoes it.
	 */
	public void start() throws ServiceMaintainException;

	public void stop() throws ServiceMaintainException;
}
