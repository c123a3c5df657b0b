/*
 * Checks that PriorityList keeps its elements sorted by their own compare method, keeps equal
 * elements side by side, and hands back each element on remove, including the smallest, until it
 * is empty.
 */
package com.dc.esb.container.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Comparator;

import org.junit.Test;

public class PriorityListTest {

	/**
	 * Each item is its own comparator, ordered by value. toString gives the bare number, so the
	 * list prints as "[1, 3, 3, 5, 7]".
	 */
	static class Item implements Comparator<Item> {
		final int value;

		Item(int value) {
			this.value = value;
		}

		public int compare(Item o1, Item o2) {
			return Integer.compare(o1.value, o2.value);
		}

		public String toString() {
			return String.valueOf(value);
		}
	}

	@Test
	public void keepsOrderAndRemovesEveryElementIncludingTheSmallest() {
		// Created with 2 although five items follow, so the list must grow past that figure.
		PriorityList<Item> list = new PriorityList<Item>(2);
		Item smallest = new Item(1);
		Item[] items = { new Item(7), new Item(3), smallest, new Item(5), new Item(3) };
		for (Item item : items) {
			list.add(item);
		}
		assertEquals("[1, 3, 3, 5, 7]", list.toString());

		// remove must return the very instance passed in, not just an equal one.
		assertSame(smallest, list.remove(smallest));
		assertEquals("[3, 3, 5, 7]", list.toString());
		assertEquals(7, list.remove(items[0]).value);
		assertEquals(5, list.remove(items[3]).value);
		// The two 3s compare equal but are separate objects. Each remove returns one of them, and
		// the list ends empty.
		assertEquals(3, list.remove(items[1]).value);
		assertEquals(3, list.remove(items[4]).value);
		assertEquals(0, list.size());
	}
}
