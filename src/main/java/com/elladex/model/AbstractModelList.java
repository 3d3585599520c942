/*
 * Keeps an ordered list of items parsed from JSON responses, together with an optional page
 * counter for paged loading. add() passes the text to the subclass's parseJson. parseJson reads
 * the refresh flag to decide whether a response replaces the list or extends it. The flag starts
 * true. refresh() clears the list and lowers the flag, and the public setRefresh() raises it again
 * and resets the page counter.
 */
package com.elladex.model;

import java.util.LinkedList;

import org.json.JSONException;

public abstract class AbstractModelList<T> {

	private boolean refresh = true;
	protected static final int AS_DEFAULT_PAGE_COUNTER = -1;
	protected static final int AS_NONE_PAGE_COUNTER = -2;
	private LinkedList<T> modes = new LinkedList<T>();
	private PageCounter pageCounter;

	/**
	 * A pageSize of AS_NONE_PAGE_COUNTER creates no counter, AS_DEFAULT_PAGE_COUNTER gives a page
	 * size of 5, and any other value is used as given.
	 */
	protected AbstractModelList(int pageSize) {
		if (pageSize != AS_NONE_PAGE_COUNTER) {
			pageCounter = new PageCounter(pageSize == AS_DEFAULT_PAGE_COUNTER ? 5
					: pageSize);
		}
	}

	public boolean add(String json) throws JSONException {
		return parseJson(json);
	}

	protected abstract boolean parseJson(String json) throws JSONException;

	protected void refresh() {
		clear();
		setRefresh(false);
	}

	protected void setPageCounter() {

	}

	public int size() {
		return modes.size();
	}

	/**
	 * Negative indexes and an empty list get their own exceptions; an index at or past size() is
	 * left to the LinkedList, which throws IndexOutOfBoundsException.
	 */
	public T get(int index) {
		if (illegalArgument(index)) {
			throw new IllegalArgumentException("index must >= 0 ");
		}
		if (noElements()) {
			throw new IndexOutOfBoundsException("cur size is 0 , index invalid ");
		}
		return modes.get(index);
	}

	protected boolean illegalArgument(int index) {
		return index < 0;
	}

	protected boolean noElements() {
		return size() == 0;
	}

	protected void clear() {
		modes.clear();
	}

	/**
	 * Inserts the whole batch at the front and keeps its internal order.
	 */
	protected void addFirst(LinkedList<T> modes) {
		this.modes.addAll(0, modes);
	}

	protected void addFirst(T mode) {
		modes.addFirst(mode);
	}

	protected void addLast(T mode) {
		modes.addLast(mode);
	}

	protected void addLast(LinkedList<T> modes) {
		this.modes.addAll(modes);
	}

	protected boolean isRefresh() {
		return refresh;
	}

	protected void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setRefresh() {
		setRefresh(true);
		resetPageCounter();
	}

	public int getPage() {
		return pageCounter.getPage();
	}

	public void resetPageAndCount() {
		pageCounter.reset();
	}

	public int getPageSize() {
		return pageCounter.getPagesize();
	}

	public int getPageMaxCount() {
		return pageCounter.getMaxCount();
	}

	public int getPageCount() {
		return pageCounter.getCount();
	}

	protected void resetPageCounter() {
		pageCounter.reset();
	}

	protected void pageIncrease() {
		pageCounter.addPage();
	}

	protected void setMaxPageCount(int maxCount) {
		pageCounter.setMaxCount(maxCount);
	}

	public boolean isMax() {
		return pageCounter.isMax();
	}
}
