/*
 * Presents an element's ordinary attributes and its namespace declarations as one SAX Attributes
 * view without copying them. Indexes 0 to attrSize()-1 map to the AttributeList, and higher
 * indexes map to the namespace list at index minus attrSize(). The index lookups and the
 * name-based getters resolve names through the same rules, so a name found by getIndex reads back
 * the same entry. Either source may be null, in which case it counts as empty.
 */
package com.ixdano.xml.output.sinks;

import com.ixdano.xml.output.Attribute;
import com.ixdano.xml.output.AttributeList;
import com.ixdano.xml.output.Namespace;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Adapts an AttributeList and a list of namespaces to the SAX Attributes
 * interface.
 * 
 * This allows you to provide namespace attributes without having to explicitly
 * add them as attributes in XMLSink implementors.
 * 
 */
public class AttributesAdapter implements Attributes {
	private final AttributeList _list;
	/**
	 * Holds Namespace objects, which are cast on read; each entry reads as an xmlns declaration
	 * attribute.
	 */
	private final List _namespaceList;
	
	public AttributesAdapter(AttributeList list, List namespaceList) {
		_list = list;
		_namespaceList = namespaceList;
	}
	
	public int getLength() {
		return size();
	}
	
	/**
	 * Total entries across both sources. With two attributes and one namespace this is 3, so index
	 * 2 is namespace entry 0 and index 3 is out of range.
	 */
	private int size() {
		int size = 0;
		
		if (_list != null) {
			size += _list.size();
		}
		
		if (_namespaceList != null) {
			size += _namespaceList.size();
		}
		
		return size;
	}

	/**
	 * A namespace declaration reports its prefix as the local name, so a default declaration gives
	 * an empty string.
	 */
	public String getLocalName(int index) {
		if (index < 0) return null;
		
		
		if (_list != null && _list.size() > index) {
			return _list.getAttribute(index).getName();
		}
		else if (size() > index) {
			// Subtracting attrSize() turns the combined index into a position in the namespace
			// list.
			Namespace nspace = (Namespace)_namespaceList.get(index - attrSize());
			return nspace.getPrefix();
		}
		
		return null;
	}

	public String getQName(int index) {
		if (index < 0) return null;

		if (_list != null && _list.size() > index) {
			Attribute att = _list.getAttribute(index);
			return Namespace.getQName(att.getNamespace(), att.getName());
		}
		else if (_namespaceList != null && size() > index) {
			Namespace nspace = (Namespace)_namespaceList.get(index - attrSize());
			if (nspace.getPrefix().length() != 0) {
				return "xmlns:" + nspace.getPrefix();
			}
			else {
				return "xmlns";
			}
		}
		
		return null;
	}

	public String getType(int index) {
		// Every in-range entry, declarations included, is typed CDATA; out-of-range indexes give
		// null.
		if (index < 0 || size() <= index) return null;
		return "CDATA";
	}

	public String getURI(int index) {
		if (index < 0) return null;
		
		
		if (_list != null && _list.size() > index) {
			Attribute att = _list.getAttribute(index);
			return att.getNamespace() == null ? "" : att.getNamespace().getName();
		}
		else if (_namespaceList != null && size() > index) {
			return "";
		}
		
		return null;
	}

	public String getValue(int index) {
		if (index < 0) return null;
		
		if (_list != null && _list.size() > index) {
			return _list.getAttribute(index).getValue();
		}
		else if (_namespaceList != null && size() > index) {
			// A declaration's value is the namespace URI it binds.
			Namespace nspace = (Namespace)_namespaceList.get(index - attrSize());
			return nspace.getName();
		}
		
		return null;
	}

	/**
	 * Ordinary attributes are searched before declarations, so on a duplicate qualified name the
	 * lower index wins; a miss returns -1.
	 */
	public int getIndex(String qname) {
		if (qname == null) {
			throw new IllegalArgumentException("qname can not be null");
		}
		
		//check attributes
		for (int pos = 0; _list != null && _list.size() > pos; pos++) {
			Attribute att = _list.getAttribute(pos);
			String aname = Namespace.getQName(att.getNamespace(), att.getName());
			
			if (qname.equals(aname)) {
				return pos;
			}
		}
		
		//now check namespaces
		for (int pos = 0; _namespaceList != null && _namespaceList.size() > pos; pos++) {
			Namespace nspace = (Namespace)_namespaceList.get(pos);
			String aname = nspace.getPrefix().length() != 0 ? "xmlns:" + nspace.getPrefix() : "xmlns";
			
			if (qname.equals(aname)) {
				return attrSize() + pos;
			}
		}

		return -1;
	}

	public int getIndex(String uri, String localName) {
		if (uri == null) {
			throw new IllegalArgumentException("Namespace can not be null");
		}
		if (localName == null) {
			throw new IllegalArgumentException("local name can not be null");
		}
		
		//check attributes
		for (int pos = 0; _list != null && _list.size() > pos; pos++) {
			Attribute att = _list.getAttribute(pos);
			
			// An attribute without a namespace matches only an empty uri; otherwise the uri must
			// equal its namespace name.
			if (localName.equals(att.getName()) && 
					( (att.getNamespace() == null && uri.length() == 0) ||
					  (att.getNamespace() != null && uri.equals(att.getNamespace().getName())) ) ) 
			{
				return pos;
			}
		}
		
		//now check namespaces
		for (int pos = 0; _namespaceList != null && _namespaceList.size() > pos; pos++) {
			Namespace nspace = (Namespace)_namespaceList.get(pos);
			
			// Declarations match only with an empty uri and the prefix as local name.
			if (uri.length() == 0 && localName.equals(nspace.getPrefix())) {
				return attrSize() + pos;
			}
		}

		return -1;
	}

	/**
	 * A failed lookup yields -1, which getType and getValue turn into null.
	 */
	public String getType(String uri, String localName) {
		return getType(getIndex(uri, localName));
	}

	public String getType(String qName) {
		return getType(getIndex(qName));
	}

	public String getValue(String uri, String localName) {
		return getValue(getIndex(uri, localName));
	}

	public String getValue(String qName) {
		return getValue(getIndex(qName));
	}
	
	private int attrSize() {
		return _list != null ? _list.size() : 0;
	}
}
