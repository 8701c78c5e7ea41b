/*
 * Keeps the attributes of one start tag in a raw ArrayList in the order they are added, and serves
 * them through the AttributeList size, index and iterator views.
 */
package com.ixdano.xml.output.impl;

import com.ixdano.xml.output.Attribute;
import com.ixdano.xml.output.AttributeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The attributes of one start tag, kept in call order.
 */
class AttributeListImpl implements AttributeList
{
	private final List _attributes = new ArrayList();

	public void add(AttributeImpl attribute)
	{
		_attributes.add(attribute);
	}

	public void clear()
	{
		// Empties the list in place, so the same instance can hold another tag's attributes.
		_attributes.clear();
	}

	/**
	 * @see com.ixdano.xml.output.AttributeList#iterator()
	 */
	public Iterator iterator()
	{
		// The list's own iterator, so it fails fast if add or clear runs during iteration.
		return _attributes.iterator();
	}

	/**
	 * @see com.ixdano.xml.output.AttributeList#getAttribute(int)
	 */
	public Attribute getAttribute(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
		return (Attribute) _attributes.get(index);
	}

	/**
	 * @see com.ixdano.xml.output.AttributeList#size()
	 */
	public int size()
	{
		return _attributes.size();
	}

}
