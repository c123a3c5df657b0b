/*
 * Stand-in for the bus container runtime's SDO data object type, which cannot be had. Values are
 * reached by paths such as "body/list[0]/name"; see com.dc.esb.container.data.ServiceDataObject.
 */
package com.dc.esb.container.core.data;

import java.util.List;

public interface IServiceDataObject {

	Object get(String path);

	void set(String path, Object value);

	List<?> getList(String path);
}
