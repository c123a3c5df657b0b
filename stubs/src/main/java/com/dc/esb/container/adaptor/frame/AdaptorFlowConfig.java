/*
 * Stand-in for the bus container runtime's adaptor flow registry, which cannot be had. A registered
 * flow replaces any earlier flow of the same name in AdaptorFactory's frame; a deleted one leaves it.
 */
package com.dc.esb.container.adaptor.frame;

import com.dc.esb.container.core.frame.IAdaptorFlowRaft;

import java.util.Properties;

public class AdaptorFlowConfig {

	private static final AdaptorFlowConfig INSTANCE = new AdaptorFlowConfig();

	public static AdaptorFlowConfig getInstance() {
		return INSTANCE;
	}

	/**
	 * The third argument is null at every caller; the stand-in has no use for it.
	 */
	public void registerFlow(String name, IAdaptorFlowRaft[] rafts, Object unused, Properties attributes) {
		AdaptorFactory.getAdaptorFrame().getAdaptorFlow().put(name, new AdaptorFlow(rafts, attributes));
	}

	public void deleteFlow(String name) {
		AdaptorFactory.getAdaptorFrame().getAdaptorFlow().remove(name);
	}
}
