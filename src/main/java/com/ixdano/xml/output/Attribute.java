/*
 * Read-only view of one attribute: the namespace it resolved to, its local name and its value.
 */
package com.ixdano.xml.output;

public interface Attribute
{
	public Namespace getNamespace();

	public String getName();

	public String getValue();

}
