/*
 * Stand-in for the bus container runtime's base service type, which cannot be had; it adds no
 * members to IService.
 */
package com.dc.esb.container.core.sclite;

public interface IBaseService extends IService {

}
