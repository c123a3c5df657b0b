/*
 * Declares a single operation, persisting one com.dc.esc.entity.Test instance.
 */
package com.dc.esc.service;

public interface TestService {
	public void save(com.dc.esc.entity.Test test);
}
