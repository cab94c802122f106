package org.welmeno.inmotion.gold;

import java.util.Vector;

/**
 * The creatures of the current level, in the order they were added.
 */
public class ElementList {
	private Vector elements = new Vector();

	public void add(Object element) {
		elements.addElement(element);
	}

	public int size() {
		return elements.size();
	}

	public Object get(int index) {
		return elements.elementAt(index);
	}
}
