package com.dc.esc.dao.base;

/**
 * A value bound to the next positional "?" of a query; the field names what it filters.
 */
public class SearchCondition {

	private String field;
	private Object value;

	/**
	 * Position, not field, decides which "?" the value fills, so keep conditions in the query's
	 * order.
	 */
	public SearchCondition(String field, Object value) {
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public Object getValue() {
		return value;
	}
}
