/*
 * Every public method forwards straight to the DAO that a subclass returns from getDAO, with the
 * same arguments and result. A subclass therefore only has to supply that one method. getDAO is
 * called again on each operation and is never cached here, so the DAO a subclass holds at call
 * time is the one used.
 */
package com.dc.esc.service.support;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Base of the services: the generic operations of the entity's DAO, given by getDAO().
 */
public abstract class AbstractBaseService<T, PK extends Serializable> {

	/**
	 * Must not return null, because each operation dereferences the result at once.
	 */
	public abstract HibernateDAO<T, PK> getDAO();

	public void save(T entity) {
		getDAO().save(entity);
	}

	public void insert(T entity) {
		getDAO().insert(entity);
	}

	public void merge(T entity) {
		getDAO().merge(entity);
	}

	public void delete(T entity) {
		getDAO().delete(entity);
	}

	public void deleteById(PK id) {
		getDAO().deleteById(id);
	}

	public T getById(PK id) {
		return getDAO().getById(id);
	}

	public List<T> getAll() {
		return getDAO().getAll();
	}

	public List<T> getAll(String property, boolean asc) {
		return getDAO().getAll(property, asc);
	}

	public List<T> find(String hql, Object... values) {
		return getDAO().find(hql, values);
	}

	public List<T> findBy(String property, Object value) {
		return getDAO().findBy(property, value);
	}

	public List<T> findBy(Map<String, String> values) {
		return getDAO().findBy(values);
	}

	@SuppressWarnings("rawtypes")
	public List findBy(String hql) {
		return getDAO().findBy(hql);
	}

	public List<T> findBy(String hql, Page page, List<SearchCondition> conditions) {
		return getDAO().findBy(hql, page, conditions);
	}

	public Page findPage(String hql, int pageSize, List<SearchCondition> conditions) {
		return getDAO().findPage(hql, pageSize, conditions);
	}

	public T findUniqueBy(String property, Object value) {
		return getDAO().findUniqueBy(property, value);
	}

	public T findUniqueBy(Map<String, String> values) {
		return getDAO().findUniqueBy(values);
	}

	public boolean exeHql(String hql, Object... values) {
		return getDAO().exeHql(hql, values);
	}

	/** True when no row has all the map's values. */
	public boolean uniqueValid(Map<String, String> values) {
		// The whole list of matches is fetched, and only whether it is empty is used.
		return getDAO().findBy(values).isEmpty();
	}
}
