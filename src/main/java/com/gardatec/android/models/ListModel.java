/*
 * Routes parsed keys either to the open list item or to the list model itself, using one
 * currentItem that startTag opens and endTag closes. Keys that arrive outside any item stay on
 * this object, and newItem decides where each item is stored.
 */
package com.gardatec.android.models;

/**
 * 列表型应答：每个itemTag标签开始一个新的列表项，标签内的字段填入该项，标签外的字段填入本对象。
 */
public abstract class ListModel<T extends BaseModel> extends BaseModel {
	private final String itemTag;
	private T currentItem;

	protected ListModel(String itemTag) {
		this.itemTag = itemTag;
	}

	/**
	 * 新建一个列表项并加入子类的列表
	 */
	protected abstract T newItem();

	@Override
	public void startTag(String tagName) {
		if (itemTag.equals(tagName)) {
			currentItem = newItem();
		}
	}

	@Override
	public void set(String key, String value) {
		if (currentItem == null) {
			super.set(key, value);
		} else {
			currentItem.set(key, value);
		}
	}

	@Override
	public void endTag(String tagName) {
		if (itemTag.equals(tagName)) {
			currentItem = null;
		}
	}
}
