/*
 * Counts loaded items page by page: page starts at 1, count and maxCount at 0, and isMax needs a
 * positive maxCount.
 */
package com.elladex.model;

final class PageCounter {
	
	public static final int DEFAULT_PAGE_SIZE = 5;
	
	private int page;
	private int count;
	private int maxCount;
	
	private final int pagesize;

	PageCounter(int pagesize) {
		this.pagesize=pagesize;
		set();
	}

	private void set() {
		setPage(1);
		setCount(0);
		setMaxCount(0);
	}
	
	void reset(){
		set();
	}
	
	/**
	 * e.g. pagesize 5: first call gives count 5, page 2; second gives count 10, page 3.
	 */
	void addPage(){
		setCount(getPage() * getPagesize());
		setPage(getPage() + 1 );
	}

	int getPage() {
		return page;
	}

	void setPage(int page) {
		this.page = page;
	}

	int getCount() {
		return count;
	}

	void setCount(int count) {
		this.count = count;
	}

	int getMaxCount() {
		return maxCount;
	}

	void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	int getPagesize() {
		return pagesize;
	}
	
	boolean isMax(){
		// maxCount 0 means no limit is known, so isMax stays false until it is set.
		return getMaxCount()>0&&getCount()>=getMaxCount();
	}
}
