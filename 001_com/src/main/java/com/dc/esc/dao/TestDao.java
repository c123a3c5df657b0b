/*
 * Contract for saving Test entities; TestDaoImpl fulfils it through its Hibernate base class.
 */
package com.dc.esc.dao;

import com.dc.esc.entity.Test;

public interface TestDao {
	public void save(Test test);
}
