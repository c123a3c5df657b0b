/*
 * Stand-in for the bus container runtime's service types, which cannot be had.
 */
package com.dc.esb.container.service;

public enum ServiceType {
	BASE, BUSINESS, PROXY
}
