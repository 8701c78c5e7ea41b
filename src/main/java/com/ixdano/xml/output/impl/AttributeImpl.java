package com.ixdano.xml.output.impl;

import com.ixdano.xml.output.Attribute;
import com.ixdano.xml.output.Namespace;

/**
 * Holds either a resolved Namespace or, before resolution, a bare prefix.
 */
class AttributeImpl implements Attribute
{
	private Namespace _namespace = null;

	private String _name = null;

	private String _value = null;

	/** This value is only set when we don't have a Namespace object. */
	private String _prefix = null;

	public AttributeImpl()
	{
	}

	/**
	 * Creates an attribute without an associated Namespace.
	 */
	public AttributeImpl(String name, String value)
	{
		_name = name;
		_value = value;
	}

	public AttributeImpl(Namespace namespace, String name, String value)
	{
		_namespace = namespace;
		_name = name;
		_value = value;
	}

	public AttributeImpl(String prefix, String name, String value)
	{
		_prefix = prefix;
		_name = name;
		_value = value;
	}

	/**
	 * Once a namespace is set, its prefix wins over the raw one.
	 */
	public String getPrefix()
	{
		if (_namespace != null)
		{
			return _namespace.getPrefix();
		}
		return _prefix;

	}

	/**
	 * @see com.ixdano.xml.output.Attribute#getNamespace()
	 */
	public Namespace getNamespace()
	{
		return _namespace;
	}

	/**
	 * @see com.ixdano.xml.output.Attribute#getName()
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * @see com.ixdano.xml.output.Attribute#getValue()
	 */
	public String getValue()
	{
		return _value;
	}

	/**
	 * Clearing _prefix leaves the namespace as the single source for getPrefix after resolution.
	 */
	public void setNamespace(Namespace namespace)
	{
		_namespace = namespace;
		_prefix = null;
	}


}
