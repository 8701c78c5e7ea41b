/*
 * Enforces well-formed ordering of XmlOutput calls and forwards them to an XmlSink. A state field
 * moves from EMPTY through BEFORE_ROOT, the three element states and TOP_LEVEL to CLOSED. A stack
 * of ElementContext objects tracks the open elements and their namespace declarations. A start tag
 * is held back while namespaces and attributes collect, and it goes to the sink only when content,
 * a child or the end arrives, so the sink is told whether the element is empty.
 */
package com.ixdano.xml.output.impl;

import com.ixdano.xml.output.Attribute;
import com.ixdano.xml.output.AttributeList;
import com.ixdano.xml.output.Namespace;
import com.ixdano.xml.output.XmlNameUtil;
import com.ixdano.xml.output.XmlOutput;
import com.ixdano.xml.output.XmlOutputException;
import com.ixdano.xml.output.XmlSink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * Checks the well-formedness of the output and forwards it to an
 * {@link XmlSink}.
 */
public class XmlValidator implements XmlOutput
{
	/**
	 * Nothing has been written and the sink is not yet opened.
	 */
	private static final int EMPTY = 0;

	/**
	 * The sink is open but no root element has started yet.
	 */
	private static final int BEFORE_ROOT = 1;

	/**
	 * The root element has ended, so any further startElement is rejected.
	 */
	private static final int TOP_LEVEL = 2;

	/**
	 * A start tag is pending: attributes and namespaces may still be added, and nothing about it
	 * has reached the sink.
	 */
	private static final int ELEMENT_STARTED = 3;

	/**
	 * The start tag has been sent. This state is also set after a child element ends.
	 */
	private static final int ELEMENT_OPEN = 4;

	/**
	 * Text has been written in the current element.
	 */
	private static final int ELEMENT_CONTENT = 5;

	/**
	 * Set by a successful close; after that, every writing call throws.
	 */
	private static final int CLOSED = 6;

	/**
	 * Passed to the sink when an element declares no namespaces, so the sink always gets a list
	 * and never null.
	 */
	private static final List EMPTY_LIST = new ArrayList(0);

	private final Stack _elementStack;

	private final XmlSink _sink;

	private int _state = EMPTY;

	/**
	 * Holds the attributes of the pending start tag. The same list is reused and cleared after
	 * each start tag is sent.
	 */
	private AttributeListImpl _attributes = null;

	public XmlValidator(XmlSink sink)
	{
		_elementStack = new Stack();
		_sink = sink;
		_attributes = new AttributeListImpl();

	}

	public XmlSink getSink()
	{
		return _sink;
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#startElement(java.lang.String)
	 */
	public void startElement(String name)
	{
		// A plain name uses the empty prefix. resolveNamespaces binds it to a default namespace if
		// one is in scope, and otherwise sets the prefix to null.
		startElement("", name);
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#startElement(java.lang.String,
	 *      java.lang.String)
	 */
	public void startElement(String prefix, String name)
	{
		checkClosed();
		XmlNameUtil.validateName(name);

		// Only one root element is allowed, and TOP_LEVEL means it has already ended.
		if (TOP_LEVEL == _state)
			throw new XmlOutputException("Too many root elements");

		open();
		// The parent's pending start tag must be sent before the child is pushed, because
		// finishElementStart reads the top of the stack.
		finishElementStart();
		_elementStack.push(new ElementContext(prefix, name));
		_state = ELEMENT_STARTED;
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#namespace(java.lang.String,
	 *      java.lang.String)
	 */
	public void namespace(String prefix, String name)
	{
		// Declarations can only attach to the pending start tag.
		if (ELEMENT_STARTED != _state)
			throw new XmlOutputException("Namespace definitions can only "
					+ "be added to elements");

		// A null prefix is stored as "", which later equals comparisons rely on.
		if (prefix == null)
			prefix = "";

		ElementContext ctx = (ElementContext) _elementStack.peek();
		Namespace contextNamespace = ctx.findNamespace(prefix);

		// Declaring the same prefix twice on one element fails, even with the same URI.
		if (contextNamespace != null)
			throw new XmlOutputException("The namespace "
					+ contextNamespace
					+ " has already been defined "
					+ "for "
					+ ctx._prefix
					+ ":"
					+ ctx._name);

		// The same prefix and URI already in scope is dropped; a different URI shadows the
		// ancestor's, so only the innermost binding of the prefix is compared.
		Namespace stackNamespace = findNamespace(_elementStack, prefix);
		if (stackNamespace != null && stackNamespace.getName().equals(name)) {
			// Already defined identically by an enclosing element
			return;
		}

		ctx.addNamespace(new Namespace(prefix, name));
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#attribute(java.lang.String,
	 *      java.lang.String)
	 */
	public void attribute(String name, String value)
	{
		// A null prefix marks an unqualified attribute. resolveNamespaces skips it, so unlike an
		// element it never picks up a default namespace.
		attribute(null, name, value);
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#attribute(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void attribute(String prefix, String name, String value)
	{
		checkClosed();
		if (ELEMENT_STARTED != _state)
			throw new XmlOutputException("Attributes can only be added directly"
					+ " after a call to startElement");

		XmlNameUtil.validateName(name);

		// A null value drops the attribute silently, but only after its name has passed
		// validation.
		if (value == null)
			return;

		open();

		_attributes.add(new AttributeImpl(prefix, name, value));
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#endElement()
	 */
	public void endElement()
	{
		checkClosed();
		if (ELEMENT_STARTED != _state && ELEMENT_OPEN != _state
				&& ELEMENT_CONTENT != _state)
			throw new XmlOutputException("There is no open element to end");

		open();
		endAnyOpenElement();
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#text(java.lang.String)
	 */
	public void text(String text)
	{
		checkClosed();

		open();
		// A pending start tag is sent first, so text right after startElement finds ELEMENT_OPEN
		// and passes the check below.
		finishElementStart();

		// Text is accepted only within an element body, after a start tag, a child or other text.
		if (ELEMENT_OPEN != _state && ELEMENT_CONTENT != _state)
			throw new XmlOutputException("Character data is only allowed "
					+ "within element bodies");

		_sink.text(text);
		_state = ELEMENT_CONTENT;
	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#instruction(java.lang.String,
	 *      java.lang.String)
	 */
	public void instruction(String target, String data)
	{
		checkClosed();
		// Instructions are accepted before, inside and after the root element. Only the target is
		// checked, never the data.
		XmlNameUtil.validateName(target);

		open();
		finishElementStart();

		_sink.instruction(target, data);

	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#comment(java.lang.String)
	 */
	public void comment(String text)
	{
		checkClosed();
		// The text must be non-null, because endsWith throws NullPointerException on null.
		if (text.endsWith("-"))
			throw new XmlOutputException("Comments can not end with a dash (-)");

		// Checked before the plain '--' test, which would also match, so "a-->b" gets this more
		// specific message and "a--b" gets the next one.
		if (-1 != text.indexOf("-->"))
			throw new XmlOutputException("Comments can not contain '-->'");

		if (-1 != text.indexOf("--"))
			throw new XmlOutputException("Comments can not contain '--'");

		open();
		finishElementStart();

		_sink.comment(text);

	}

	/**
	 * @see com.ixdano.xml.output.XmlOutput#close()
	 */
	public void close()
	{
		checkClosed();

		// An element still open makes close fail. The innermost element is popped to name it in
		// the message, which leaves the stack one shorter.
		if (!_elementStack.empty())
		{
			ElementContext ctx = (ElementContext) _elementStack.pop();

			throw new XmlOutputException("The element '" + ctx._name
					+ "' has not been closed");
		}

		// Fails if no root element was written, whether or not the sink was opened.
		if (_state == EMPTY || _state == BEFORE_ROOT)
		{
			throw new XmlOutputException("Missing root element");
		}

		_sink.close();
		_state = CLOSED;

	}

	/**
	 * Runs before any sink call so that sink.open comes first; once the state has left EMPTY, it
	 * does nothing.
	 */
	private void open()
	{
		if (_state == EMPTY)
		{
			_sink.open();
			_state = BEFORE_ROOT;
		}
	}

	private void checkClosed()
	{
		if (CLOSED == _state)
			throw new XmlOutputException("The document is closed");
	}

	/**
	 * Acts only when a start tag is pending. It resolves the tag's prefixes, rejects duplicate
	 * attributes and sends the tag to the sink as non-empty.
	 */
	private void finishElementStart()
	{
		if (ELEMENT_STARTED == _state)
		{
			ElementContext ctx = (ElementContext) _elementStack.peek();

			resolveNamespaces(ctx, _attributes, _elementStack);
			checkForDuplicateAttributes(_attributes);

			List namespaceList = (ctx._namespaceDefnList != null) ? ctx._namespaceDefnList
					: EMPTY_LIST;
			_sink.startElement(ctx._namespace, ctx._name, _attributes,
					namespaceList, false);
			// Cleared right after the sink call, so a sink must not keep the attribute list once
			// startElement returns.
			_attributes.clear();
			_state = ELEMENT_OPEN;
		}
	}

	private void endAnyOpenElement()
	{
		if (ELEMENT_STARTED == _state || ELEMENT_OPEN == _state
				|| ELEMENT_CONTENT == _state)
		{
			ElementContext ctx = (ElementContext) _elementStack.peek();

			List namespaceList = (ctx._namespaceDefnList != null) ? ctx._namespaceDefnList
					: EMPTY_LIST;
			// An element ended while its start tag is still pending is sent as empty. Both
			// startElement and endElement then get isEmpty set to true.
			boolean isEmpty = (ELEMENT_STARTED == _state);
			if (isEmpty)
			{
				resolveNamespaces(ctx, _attributes, _elementStack);
				checkForDuplicateAttributes(_attributes);

				_sink.startElement(ctx._namespace, ctx._name, _attributes,
						namespaceList, isEmpty);
				_attributes.clear();
			}

			_sink.endElement(ctx._namespace, ctx._name, namespaceList, isEmpty);
			_elementStack.pop();
			// Popping the root gives TOP_LEVEL. Otherwise the parent returns to ELEMENT_OPEN, even
			// if it held text before this child.
			if (_elementStack.empty())
				_state = TOP_LEVEL;

			else
				_state = ELEMENT_OPEN;
		}
	}

	private static void resolveNamespaces(ElementContext ctx,
			AttributeList attrList, Stack elementStack)
			throws XmlOutputException
	{
		// The element's prefix is resolved only if no declaration on the element has bound it
		// already. For example, startElement("a", "x") with no namespace("a", uri) in scope throws
		// when the tag is sent, while an unbound "" prefix becomes null.
		if (ctx._prefix != null && ctx._namespace == null)
		{
			// The element's own context is the stack top, so the search also sees declarations
			// made on the element itself.
			Namespace namespace = findNamespace(elementStack, ctx._prefix);
			if (namespace != null)
			{
				ctx._namespace = namespace;
			}
			else if (ctx._prefix.length() != 0)
			{
				throw new XmlOutputException("The element name "
						+ ctx._prefix + ":" + ctx._name + " is invalid "
						+ "because a namespace with the prefix "
						+ ctx._prefix + " has not " + "been defined");

			}
			else
			{
				ctx._prefix = null;
			}
		}

		for (Iterator iter = attrList.iterator(); iter.hasNext();)
		{
			// The cast requires every attribute in the list to be an AttributeImpl, which holds
			// because attribute() builds them.
			AttributeImpl attr = (AttributeImpl) iter.next();

			if (attr.getPrefix() == null)
				continue;

			Namespace namespace = findNamespace(elementStack, attr.getPrefix());

			if (namespace != null)
			{
				// setNamespace clears the stored prefix, so getPrefix now reads from the
				// namespace.
				attr.setNamespace(namespace);
			}
			else
			{
				throw new XmlOutputException("The attribute name "
						+ attr.getPrefix() + ":"
						+ attr.getName() + " is invalid "
						+ "because a namespace with the " + "prefix "
						+ attr.getPrefix() + " has not "
						+ "been defined");
			}

		}
	}

	/**
	 * Stack keeps its top last, so walking backwards from size() returns the innermost declaration
	 * of the prefix, letting inner declarations shadow outer ones.
	 */
	private static Namespace findNamespace(Stack elementStack, String prefix)
	{
		ElementContext ctx;
		Namespace namespace;

		for (ListIterator iter = elementStack.listIterator(elementStack.size()); iter
				.hasPrevious();)
		{
			ctx = (ElementContext) iter.previous();

			namespace = ctx.findNamespace(prefix);
			if (null != namespace)
				return namespace;
		}
		return null;
	}

	/**
	 * This runs the same innermost-first walk, but a declaration matches only when its URI also
	 * equals uri; a null uri matches nothing.
	 */
	private static Namespace findNamespace(Stack elementStack, String prefix,
			String uri)
	{
		ElementContext ctx;
		Namespace namespace;

		for (ListIterator iter = elementStack.listIterator(elementStack.size()); iter
				.hasPrevious();)
		{
			ctx = (ElementContext) iter.previous();

			namespace = ctx.findNamespace(prefix, uri);
			if (null != namespace)
				return namespace;
		}
		return null;
	}

	/**
	 * Attributes are keyed by namespace name plus local name, so two prefixes bound to one URI
	 * still clash: a:id and b:id under URI u both give "u:id". Unqualified attributes are keyed by
	 * their bare name.
	 */
	private static void checkForDuplicateAttributes(AttributeList attrList)
	{
		HashMap map = new HashMap();
		String name;

		for (Iterator iter = attrList.iterator(); iter.hasNext();)
		{
			Attribute attr = (Attribute) iter.next();

			if (attr.getNamespace() != null)
			{
				name = attr.getNamespace().getName() + ":" + attr.getName();
			}
			else
			{
				name = attr.getName();
			}

			if (map.containsKey(name))
				throw new XmlOutputException("Duplicate attribute: " + name);

			map.put(name, null);
		}
	}

}
