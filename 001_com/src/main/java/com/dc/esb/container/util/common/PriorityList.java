/*
 * Keeps elements in ascending order using a growable array, where each element's own compare
 * method does the ordering. add binary-searches for the slot just after any elements that compare
 * equal, so equal elements keep insertion order, then shifts the tail right. indexOf
 * binary-searches for any equal element, and remove shifts the tail left. size marks the used
 * prefix of array, and the slots from size on hold null.
 */
package com.dc.esb.container.util.common;

import java.util.Comparator;
import java.util.Random;

/**
 * <pre>
 * 功能描述：顺序队列
 * 比较元素相等时，按顺序添加
 * </pre>
 */
@SuppressWarnings("unchecked")
public class PriorityList<E extends Comparator<? super E>> {
	private static final int DEFAULT_CAPACITY = 16;
	private int size = 0;
	/**
	 * Serves as both the initial length and the growth step: a full array grows by this many
	 * slots, so a default list goes 16, 32, 48.
	 */
	private int capacity;
	private Object[] array;
	
	public PriorityList() {
		this(DEFAULT_CAPACITY);
	}
	
	public PriorityList(int capacity) {
		this.capacity = capacity;
	 	array = new Object[capacity];
	}
	
	public void add(E e) {
		int index = prejudgeIndexOf(e);
		if (index != -1) {
			add(index, e);
		}
	}
	
	public E get(int index) {
		if (index >= 0 && index <= size-1) {
			return (E)array[index];
		}
		return null;
	}
	
	public E remove(E e) {
		int index = indexOf(e);
		if (index != -1) {
			return remove(index);
		}
		return null;
	}
	
	/**
	 * Returns null and changes nothing when index is outside 0..size-1; nulling the old last slot
	 * keeps every slot past size null.
	 */
	public E remove(int index) {
		E element = get(index);
		if (element != null) {
			for (; index < size-1; index++) {
				array[index] = array[index+1];
			}
			array[size-1] = null;
			size--;
			return element;
		}
		return element;
	}
	
	public int size() {
		return this.size;
	}
	
	/**
	 * Binary search over the used prefix that returns the position of some element comparing equal
	 * to e, not necessarily the first, or -1 if there is none. For [10,20,30] and 30: pos is 1, 30
	 * > 20 so pre becomes 1 and pos 2, which matches, so it returns 2.
	 */
	public int indexOf(E e)	{
		int index  = -1;
		int pre = 0;
		int post = size;
		int pos = (pre + post) >> 1;
		for (;pos>=0&&pos<=(size-1)&&post>pre;) {
			if (e.compare(e, (E)array[pos]) > 0) {
				if (post == pre+1) {
					pos = post;
					post = pre;
				} else {
					pre = pos;
					pos = (post + pre) >> 1;
				}
			} else if (e.compare(e, (E)array[pos]) < 0) {
				if (post == pre+1) {
					pos = pre;
					post = pre;
				} else {
					post = pos;
					pos = (pre + post) >> 1;
				}
			} else {
				index = pos;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Finds the insertion slot just past every element that compares equal to e; an empty list
	 * gives 0. For [10,20,20,30] and 20: pos 2 holds 20 and the next element, 30, is greater, so
	 * pos becomes 3 and the new 20 goes after both existing ones.
	 */
	private int prejudgeIndexOf(E e)	{
		int pre = 0;
		int post = size;
		int pos = (pre + post) >> 1;
		for (;post>pre;) {
			if (e.compare(e, (E)array[pos]) >= 0) {
				if (pos < size-1 && e.compare(e, (E)array[pos+1]) >= 0) {
					if (post == pre+1) {
						pos = post;
						post = pre;
					} else {
						pre = pos;
						pos = (post + pre) >> 1;
					}
				} else {
					pos += 1;
					break;
				}
				
			} else {
				if (pos == 0 || (pos > 0 && e.compare(e, (E)array[pos-1]) >= 0)) {
					break;
				}
				if (post == pre+1) {
					pos = pre;
					post = pre;
				} else {
					post = pos;
					pos = (pre + post + 1) >> 1;
				}
			}
		}
		return pos;
	}
	
	private void add(int index, E e) {
		if (array.length <= size) {
			appendCapacity();
		}
		for (int i = size; i > index; i--) {
			array[i] = array[i-1];
		}
		array[index] = e;
		size++;
	}
	
	private void appendCapacity() {
		Object[] temp = new Object[size + capacity];
		System.arraycopy(array, 0, temp, 0, size);
		array = temp;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < size; i++) {
			sb.append(array[i]);
			if (i != size -1) {
				sb.append(", ");
			}
		}
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Demo that inserts the seed 30 and ten random values below 100, prints the sorted list, then
	 * removes an element comparing equal to the seed and prints again.
	 */
	public static void main(String[] args) {
		Random r = new Random();
		class CCC implements Comparator<CCC> {
			int i = 0;
			CCC(int i) {
				this.i = i;
			}
			int get() {
				return i;
			}
			public int compare(CCC o1, CCC o2) {
				return o1.get() < o2.get() ? -1 : o1.get() == o2.get() ? 0 : 1;
			}
			public String toString() {
				return new StringBuilder("i=").append(i).toString();
			}
		}
		PriorityList<CCC> list = new PriorityList<CCC>();
		CCC seed = new CCC(30);
		list.add(seed);
		for(int i = 0; i < 10; i++) {
			int l = r.nextInt(100);
			list.add(new CCC(l));
		}
		
		System.out.println(list);
		list.remove(seed);
		System.out.println(list);
	}
}
