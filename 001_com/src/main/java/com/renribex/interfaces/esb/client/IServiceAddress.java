package com.renribex.interfaces.esb.client;

import com.renribex.interfaces.esb.IAddress;

import java.util.ArrayList;

/**
 * Ties a service name to one inbound address and to outbound addresses, which can be set singly or
 * as a list.
 */
public interface IServiceAddress {

	public String getServiceName();

	public IAddress getInAddress();

	public IAddress getOutAddress();
	
	public ArrayList<IAddress> getOutboxSet();

	public void setInAddress(IAddress inAddress);

	public void setOutAddress(ArrayList<IAddress> outAddress);
	
	public void setOutAddress(IAddress outaddress);

}
