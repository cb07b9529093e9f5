/*
 * Paging settings and results as a plain bean: page starts at 1 and pageSize at 10, while rows and
 * totalPage stay 0 until set.
 */
package io.selvolio.uas.manager.api;

public class Page {
	private int page = 1;
	private int pageSize = 10;
	private int rows;
	private int totalPage;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
