/*
 * Pairs a prefix with a namespace name and builds qualified names from them. A static flag, shared
 * by every instance, chooses between the prefix form and the full-name form.
 */
package com.ixdano.xml.output;

public class Namespace
{
	private String _name;

	private String _prefix;

	static boolean _expandQNames = false;

	public Namespace()
	{
	}

	public Namespace(String prefix, String name)
	{
		_name = name;
		_prefix = prefix;
	}

	public String getName()
	{
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}

	public String getPrefix()
	{
		return _prefix;
	}

	public void setPrefix(String prefix)
	{
		_prefix = prefix;
	}

	public static String getQName(Namespace namespace, String name)
	{
		if (namespace == null)
			return name;

		// When the package-wide flag is set, the namespace name replaces the prefix. For example,
		// name "urn:a" with local name "b" gives "urn:a:b".
		if (_expandQNames)
		{
			return namespace._name + ":" + name;
		}

		// A null or empty prefix yields the bare local name, so prefix "" with "b" gives "b".
		if (namespace._prefix == null || namespace._prefix.length() == 0)
			return name;

		return namespace._prefix + ":" + name;
	}

}
