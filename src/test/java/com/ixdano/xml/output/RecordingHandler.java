/*
 * Turns SAX callbacks into one text line each, appended to _events, which the tests compare as a
 * whole string. Callbacks it does not override fall through to DefaultHandler's empty methods and
 * leave no trace.
 */
package com.ixdano.xml.output;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Records SAX events one a line; each attribute with its index found by qualified name and by
 * URI and local name.
 */
class RecordingHandler extends DefaultHandler
{
	/**
	 * Package-private so tests in the same package read it directly; it grows for the life of the
	 * handler.
	 */
	final StringBuilder _events = new StringBuilder();

	public void startDocument()
	{
		_events.append("startDocument\n");
	}

	public void endDocument()
	{
		_events.append("endDocument\n");
	}

	public void startPrefixMapping(String prefix, String uri)
	{
		_events.append("prefix ").append(prefix).append('=').append(uri).append('\n');
	}

	public void endPrefixMapping(String prefix)
	{
		_events.append("end prefix ").append(prefix).append('\n');
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		_events.append("start {").append(uri).append('}').append(localName).append(' ').append(qName);
		for (int i = 0; atts.getLength() > i; i++)
		{
			// Writes each attribute as [uri|local|qName=value @i,j], where i is the index found by
			// qualified name and j the index found by URI and local name. Both equal the
			// attribute's position when lookup works, for example [|y|y=2 @1,1], and -1 when it
			// fails.
			_events.append(" [").append(atts.getURI(i)).append('|').append(atts.getLocalName(i))
					.append('|').append(atts.getQName(i)).append('=').append(atts.getValue(i))
					.append(" @").append(atts.getIndex(atts.getQName(i)))
					.append(',').append(atts.getIndex(atts.getURI(i), atts.getLocalName(i))).append(']');
		}
		_events.append('\n');
	}

	public void endElement(String uri, String localName, String qName)
	{
		_events.append("end {").append(uri).append('}').append(localName).append(' ').append(qName)
				.append('\n');
	}

	public void characters(char[] ch, int start, int length)
	{
		// Only the slice from start for length chars is written, so each characters call gives its
		// own line.
		_events.append("text ").append(ch, start, length).append('\n');
	}

	public void processingInstruction(String target, String data)
	{
		// Logs the target and data separated by one space, as in "pi pi data".
		_events.append("pi ").append(target).append(' ').append(data).append('\n');
	}

}
