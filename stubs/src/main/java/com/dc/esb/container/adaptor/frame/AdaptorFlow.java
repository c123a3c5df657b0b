/*
 * Stand-in for the bus container runtime's adaptor flow, which cannot be had: its steps in order
 * and the flow's attributes. A step runs even after an error when it has the "forcedExec"
 * attribute.
 */
package com.dc.esb.container.adaptor.frame;

import com.dc.esb.container.core.frame.IAdaptorFlow;
import com.dc.esb.container.core.frame.IAdaptorFlowRaft;
import com.dc.esb.container.core.frame.IFlowAttribute;

import java.util.Properties;

public class AdaptorFlow implements IAdaptorFlow {

	private final IAdaptorFlowRaft[] rafts;
	private final Properties attributes;

	public AdaptorFlow(IAdaptorFlowRaft[] rafts, Properties attributes) {
		this.rafts = rafts;
		this.attributes = attributes == null ? new Properties() : attributes;
	}

	public String[] getNodeServices() {
		String[] services = new String[rafts.length];
		for (int i = 0; i < rafts.length; i++) {
			services[i] = rafts[i].getName();
		}
		return services;
	}

	public IFlowAttribute getAttribute() {
		return attributes::get;
	}

	public boolean forcedExec(int step) {
		return step >= 0 && step < rafts.length && rafts[step].getAttribute("forcedExec") != null;
	}
}
