/*
 * Holder for one wheel row, plus a factory that builds rows from an array of names, an array of
 * ids and a list of objects, pairing them by index.
 */
package com.elladex.view.wheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel row: the shown name, an id (may be null) and the object it stands for (may be null).
 */
public class WheelItem {

	private String name;
	private String id;
	private Object tag;

	public WheelItem(String name, String id, Object tag) {
		this.name = name;
		this.id = id;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public Object getTag() {
		return tag;
	}

	public static <T> List<WheelItem> makeItemsFromObjects(List<T> objects, String[] names) {
		// Same as the three-argument form with no ids, so every item's id is null.
		return makeItemsFromObjects(objects, names, null);
	}

	/**
	 * One item per name: names[i] with ids[i] and objects.get(i) as tag. A null list, a null
	 * id array or a list shorter than names leaves the missing tags or ids null; null names give
	 * no items.
	 */
	public static <T> List<WheelItem> makeItemsFromObjects(List<T> objects, String[] names, String[] ids) {
		List<WheelItem> items = new ArrayList<WheelItem>();
		if (names == null)
			return items;
		// names alone sets the count. For example, 3 names, 2 objects and 5 ids give 3 items: the
		// third has a null tag, and ids[3] and ids[4] are never read.
		for (int i = 0; i < names.length; i++) {
			Object tag = objects != null && i < objects.size() ? objects.get(i) : null;
			String id = ids != null && i < ids.length ? ids[i] : null;
			items.add(new WheelItem(names[i], id, tag));
		}
		return items;
	}
}
