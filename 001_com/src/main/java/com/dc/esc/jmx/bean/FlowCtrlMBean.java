/*
 * JMX operations to add, delete and update one flow-control entry by id.
 */
package com.dc.esc.jmx.bean;

public interface FlowCtrlMBean {

	public abstract RetStatus addFlowCtrl(String id);

	public abstract RetStatus deleteFlowCtrl(String id);

	public abstract RetStatus updateFlowCtrl(String id);

}
