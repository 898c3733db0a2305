/*
 * Pairs one Element with a tag and x/y values; the no-argument form starts all three at 0 with a
 * new empty Element.
 */
package com.evnozo.avdsmart.hotspot;

/**
 * 该类用来保存简单元素列表
 */
public class ElementGroup {
	private int tag;
	private int x;
	private int y;
	private Element elements;

	public ElementGroup() {
		this.tag = 0;
		this.x = 0;
		this.y = 0;
		this.elements = new Element();
	}

	public ElementGroup(int x, int y, int tag, Element elements) {
		this.x = x;
		this.y = y;
		this.tag = tag;
		// Builds a new Element from the argument instead of keeping the caller's reference.
		this.elements = new Element(elements);
	}

	public Element getElements() {
		return this.elements;
	}

	/**
	 * Returns the same object as getElements.
	 */
	public Element getElement() { return this.elements; }
}
