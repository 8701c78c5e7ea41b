/*
 * Holds one open element's name, its prefix or resolved namespace, and the namespaces declared on
 * it. The validator keeps one instance per open element on a stack. Declarations are added through
 * addNamespace and looked up by prefix, or by prefix and URI together.
 */
package com.ixdano.xml.output.impl;

import com.ixdano.xml.output.Namespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ElementContext
{
	/**
	 * Stays null until a declaration on this element or resolveNamespaces binds the element's
	 * prefix.
	 */
	public Namespace _namespace;

	public String _prefix;

	public String _name;

	/**
	 * Created by the first addNamespace call, so it stays null for elements that declare no
	 * namespaces.
	 */
	public List _namespaceDefnList;
	
	public ElementContext(String prefix, String name)
	{
		_prefix = prefix;
		_name = name;
	}

	public ElementContext(Namespace namespace, String name)
	{
		_namespace = namespace;
		_name = name;
	}

	public void addNamespace(Namespace namespace)
	{
		// Binds the element to a namespace declared on itself whose prefix matches exactly.
		if (_namespace == null && _prefix != null && _prefix.equals(namespace.getPrefix()) == true) {
			_namespace = namespace;
		}
		
		if (_namespaceDefnList == null) {
			_namespaceDefnList = new ArrayList();			
		}

		// Declarations are kept in the order they were added.
		_namespaceDefnList.add(namespace);
	}

	public Namespace findNamespace(String prefix)
	{
		return findNamespaceImpl(prefix, null);
	}

	public Namespace findNamespace(String prefix, String uri)
	{
		// A null URI returns null here, instead of falling through to the prefix-only match that
		// findNamespaceImpl performs when its uri is null.
		if (uri == null)
			return null;

		return findNamespaceImpl(prefix, uri);
	}

	private Namespace findNamespaceImpl(String prefix, String uri)
	{
		if (_namespaceDefnList == null)
			return null;

		Iterator iterator = _namespaceDefnList.iterator();
		while (iterator.hasNext())
		{
			Namespace namespace = (Namespace) iterator.next();

			// Stored prefixes must be non-null, and the validator turns a null prefix into ""
			// before storing it. With no URI given, the first declaration with that prefix wins.
			if (namespace.getPrefix().equals(prefix) == true)
			{
				if (uri == null || namespace.getName().equals(uri) == true)
					return namespace;
			}
		}
		return null;
	}




}
