package com.dc.esc.dao.base;

/**
 * One page of a result: the total row count, the page size and the current page (from 1).
 */
public class Page {

	private long resultCount;
	private int pageSize;
	private int page = 1;

	/**
	 * No bounds are checked here; the current page starts at 1 until setPage is called.
	 */
	public Page(long resultCount, int pageSize) {
		this.resultCount = resultCount;
		this.pageSize = pageSize;
	}

	public long getResultCount() {
		return resultCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPage(int page) {
		// Pages below 1 are raised to 1, so getFirstResult never goes negative.
		this.page = page < 1 ? 1 : page;
	}

	/**
	 * Index of the first row of the current page.
	 */
	public int getFirstResult() {
		// Example: page 3 with pageSize 20 starts at row 40.
		return (page - 1) * pageSize;
	}
}
