package com.dc.esc.dao.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generic Hibernate DAO of one entity type, taken from the subclass's type arguments. Every public
 * method runs in a transaction of its own or joins the caller's, so controllers may call a DAO
 * directly. Positional "?" values bind from index 0.
 */
@Transactional
public class HibernateDAO<T, PK extends Serializable> {

	@Autowired
	private SessionFactory sessionFactory;

	private Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public HibernateDAO() {
		// Null unless the subclass binds T to a concrete class, and the "from <entity>" queries
		// need that class.
		Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), HibernateDAO.class);
		if (types != null) {
			entityClass = (Class<T>) types[0];
		}
	}

	public Session getSession() {
		// getCurrentSession needs the transaction that @Transactional opens.
		return sessionFactory.getCurrentSession();
	}

	/** Inserts a new row or updates the row of the entity's id. */
	public void save(T entity) {
		// An entity with a null id is inserted, which is how BindingAdvice's null ids become
		// inserts.
		getSession().saveOrUpdate(entity);
	}

	/** Always inserts. */
	public void insert(T entity) {
		getSession().save(entity);
	}

	public void merge(T entity) {
		// Copies the state onto a managed instance. The argument itself stays detached.
		getSession().merge(entity);
	}

	public void delete(T entity) {
		getSession().delete(entity);
	}

	public void deleteById(PK id) {
		// Loads the entity first, so a missing id deletes nothing and raises no error.
		T entity = getById(id);
		if (entity != null) {
			delete(entity);
		}
	}

	/** The entity of this id, or null when there is no row. */
	public T getById(PK id) {
		return getSession().get(entityClass, id);
	}

	public List<T> getAll() {
		return find("from " + entityClass.getName());
	}

	public List<T> getAll(String property, boolean asc) {
		// The property is placed into the HQL as is, so it must be a property name of the entity.
		return find("from " + entityClass.getName() + " order by " + property + (asc ? " asc" : " desc"));
	}

	@SuppressWarnings("unchecked")
	public List<T> find(String hql, Object... values) {
		return createQuery(hql, values).list();
	}

	public List<T> findBy(String property, Object value) {
		return find("from " + entityClass.getName() + " where " + property + " = ?", value);
	}

	/** Rows whose properties equal all the map's values. */
	public List<T> findBy(Map<String, String> values) {
		// "1=1" lets every condition begin with " and ". An empty map returns all rows.
		StringBuilder hql = new StringBuilder("from " + entityClass.getName() + " where 1=1");
		for (String property : values.keySet()) {
			hql.append(" and ").append(property).append(" = ?");
		}
		// keySet and values of one unchanged map iterate in the same order, so each "?" gets its
		// property's value.
		return find(hql.toString(), values.values().toArray());
	}

	/** Rows of any query, projections included. */
	@SuppressWarnings("rawtypes")
	public List findBy(String hql) {
		return createQuery(hql).list();
	}

	@SuppressWarnings("rawtypes")
	public List findBy(String hql, Page page) {
		return findBy(hql, page, new ArrayList<SearchCondition>());
	}

	@SuppressWarnings("unchecked")
	public List<T> findBy(String hql, Page page, List<SearchCondition> conditions) {
		Query query = createQuery(hql, values(conditions));
		if (page != null) {
			query.setFirstResult(page.getFirstResult());
			query.setMaxResults(page.getPageSize());
		}
		return (List<T>) query.list();
	}

	/** Counts the rows of the query, with any trailing order by left out. */
	public Page findPage(String hql, int pageSize, List<SearchCondition> conditions) {
		// e.g. "select a from X a where a.b=? order by a.c" becomes "from X a where a.b=?". An
		// order by followed by ")" is kept.
		String body = hql.trim().replaceFirst("(?is)\\s+order\\s+by\\s+[^)]*$", "");
		int from = body.toLowerCase().startsWith("from ") ? 0 : body.toLowerCase().indexOf(" from ");
		Object count = createQuery("select count(*) " + body.substring(from).trim(), values(conditions)).uniqueResult();
		// count(*) comes back as a Number, Long in Hibernate, so the cast goes through Number.
		return new Page(((Number) count).longValue(), pageSize);
	}

	public Object findUnique(String hql) {
		return createQuery(hql).uniqueResult();
	}

	/** The first matching entity, or null. */
	public T findUniqueBy(String property, Object value) {
		// Only the first of several matches is returned, with no defined order.
		return first(findBy(property, value));
	}

	public T findUniqueBy(Map<String, String> values) {
		return first(findBy(values));
	}

	/** Runs an update or delete; true when it changed a row. */
	public boolean exeHql(String hql, Object... values) {
		// True when at least one row was changed.
		return createQuery(hql, values).executeUpdate() > 0;
	}

	@SuppressWarnings("rawtypes")
	private Query createQuery(String hql, Object... values) {
		Query query = getSession().createQuery(hql);
		for (int i = 0; i < values.length; i++) {
			query.setParameter(i, values[i]);
		}
		return query;
	}

	private static Object[] values(List<SearchCondition> conditions) {
		List<Object> values = new ArrayList<Object>();
		if (conditions != null) {
			for (SearchCondition condition : conditions) {
				values.add(condition.getValue());
			}
		}
		return values.toArray();
	}

	private T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
