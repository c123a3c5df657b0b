/*
 * JMX operations on adaptor flows, each naming the flow by id and answering with a RetStatus.
 */
package com.dc.esc.jmx.bean;

public interface AdapterFlowMBean {

	public abstract RetStatus addAdapterFlow(String id);

	public abstract RetStatus deleteAdapterFlow(String id);

	public abstract RetStatus stopAdapterFlow(String id);

	public abstract RetStatus startAdapterFlow(String id);

}
