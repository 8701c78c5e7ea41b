/*
 * Gives indexed and iterable read access to the attributes that are passed with one start tag.
 */
package com.ixdano.xml.output;

import java.util.Iterator;

public interface AttributeList
{
	public Iterator iterator();

	public Attribute getAttribute(int index);

	public int size();

}
