/*
 * Replays output events as calls on a SAX ContentHandler. open and close bracket the stream with
 * startDocument and endDocument. startElement declares each listed prefix before starting the
 * element, and endElement ends those prefixes after ending it. Each SAXException from the handler
 * is rethrown wrapped in XmlOutputException, and comments are dropped.
 */
package com.ixdano.xml.output.sinks;

import com.ixdano.xml.output.AttributeList;
import com.ixdano.xml.output.Namespace;
import com.ixdano.xml.output.XmlOutputException;
import com.ixdano.xml.output.XmlSink;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * SAX sink allows you to implement the {@link ContentHandler} interface 
 * and react to events from the output.
 *
 */
public class SaxSink implements XmlSink {
	/**
	 * When true, namespace declarations are also passed as xmlns attributes of the element.
	 */
	private final boolean _addNamespaceAttributes;
	private final ContentHandler _out;
	
	public SaxSink(ContentHandler out, boolean isAddNamespaceAttributes) {
		_out = out;
		_addNamespaceAttributes = isAddNamespaceAttributes;
	}
	
	public void open() {
		try {
			_out.startDocument();
		} catch (SAXException ex) {
			throw new XmlOutputException(ex);
		}
	}

	/**
	 * Comments are not reported to the caller
	 */
	public void comment(String comment) {
	}

	/**
	 * namespaceList must be non-null. Prefixes are ended in list order after the element, matching
	 * what startElement declared for it.
	 */
	public void endElement(Namespace namespace, String localName,
			List namespaceList, boolean isEmpty) 
	{
		try {
			_out.endElement(
					namespace != null ? namespace.getName() : "",
					localName, 
					Namespace.getQName(namespace, localName));

			//we have to pop off the namespace after writing the end element
			for (Iterator it = namespaceList.iterator(); it.hasNext();) {
				Namespace nspace = (Namespace)it.next();
				_out.endPrefixMapping(nspace.getPrefix());
			}
			
		} catch (SAXException ex) {
			throw new XmlOutputException(ex);
		}
	}

	public void instruction(String target, String data) {
		try {
			_out.processingInstruction(target, data);
		} catch (SAXException ex) {
			throw new XmlOutputException(ex);
		}
	}

	/**
	 * namespaceList must be non-null, and isEmpty is not used. A missing element namespace is
	 * reported as an empty URI.
	 */
	public void startElement(Namespace namespace, String localName,
			AttributeList attributes, List namespaceList, boolean isEmpty) 
	{
		try {
			for (Iterator it = namespaceList.iterator(); it.hasNext();) {
				Namespace nspace = (Namespace)it.next();
				_out.startPrefixMapping(nspace.getPrefix(), nspace.getName());
			}
			
			// Passing null leaves only ordinary attributes visible to the handler.
			Attributes attribs = new AttributesAdapter(attributes, _addNamespaceAttributes ? namespaceList : null);
			
			_out.startElement(
					namespace != null ? namespace.getName() : "",
					localName, 
					Namespace.getQName(namespace, localName), 
					attribs);
		} catch (SAXException ex) {
			throw new XmlOutputException(ex);
		}
	}

	public void text(String text) {
		try {
			// The whole string goes to the handler as a single characters call.
			_out.characters(text.toCharArray(), 0, text.length());
		} catch (SAXException ex) {
			throw new XmlOutputException(ex);
		}
	}

	public void close() {
		try {
			_out.endDocument();
		} catch (SAXException ex) {
			throw new XmlOutputException(ex);
		}
	}
}
