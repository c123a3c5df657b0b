/*
 * Stand-in for the bus container runtime's SDO factory, which cannot be had.
 */
package com.dc.esb.container.data;

import com.dc.esb.container.core.data.IServiceDataObject;

public class DataFactory {

	public static IServiceDataObject newServiceDataObject() {
		return new ServiceDataObject();
	}
}
