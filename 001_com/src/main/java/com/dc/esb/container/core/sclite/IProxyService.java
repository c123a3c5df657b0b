/*
 * Marker interface: a proxy service is an IService with no extra methods.
 */
package com.dc.esb.container.core.sclite;

public interface IProxyService extends IService {

}
