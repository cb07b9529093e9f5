/*
 * Tree node that holds one item, a parent link and a child list created on first use. append adds
 * a child and points that child back at this node. setParent instead creates a new parent node
 * that does not list this node as a child.
 */
package io.selvolio.uas.manager.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TreeItem<T> {
	private TreeItem<T> parent;
	private List<TreeItem> children;
	private T item;

	public TreeItem(T t) {
		this.item = t;
	}

	/**
	 * The new parent node has no children, so getChildren on it will not include this node.
	 */
	public TreeItem<T> setParent(T value) {
		this.parent = new TreeItem<>(value);
		return parent;
	}

	public TreeItem<T> append(T value) {
		TreeItem<T> t = new TreeItem<>(value);
		t.parent = this;
		if (children == null)
			children = new ArrayList<>();
		children.add(t);
		return t;
	}

	/**
	 * The child is not removed from any earlier parent's list, so a node appended twice is listed
	 * under both parents.
	 */
	public TreeItem<T> append(TreeItem<T> child) {
		child.parent = this;
		if (children == null)
			children = new ArrayList<>();
		children.add(child);
		return child;
	}

	public T get() {
		return item;
	}

	public List<T> getParents() {
		List<T> plist = new LinkedList<>();
		TreeItem<T> pt = this;
		// stops when the chain leads back to this item or to a parent already listed
		while ((pt = pt.parent) != null && (item == null || !item.equals(pt.get())) && !plist.contains(pt.get()))
			plist.add(pt.get());
		// Items are collected from the nearest parent upward and then reversed so the root comes
		// first: for a chain c to b to a, calling it on c gives [a, b].
		Collections.reverse(plist);
		return plist;
	}

	/**
	 * Returns only the items of direct children, and an empty list when no child was ever
	 * appended.
	 */
	public List<T> getChildren() {
		List<T> plist = new ArrayList<>();
		if (children != null) {
			for (TreeItem<T> i : children)
				plist.add(i.get());
		}
		return plist;
	}

	public T getParent() {
		if (parent == null)
			return null;
		return parent.get();
	}

}
