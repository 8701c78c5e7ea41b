/*
 * Call-by-call interface for writing one XML document. Elements open and close in nesting order
 * and carry namespaces and attributes, mixed with text, processing instructions and comments, and
 * a final close ends the document.
 */
package com.ixdano.xml.output;

public interface XmlOutput
{
	public void startElement(String name);

	public void startElement(String prefix, String name);

	public void namespace(String prefix, String uri);

	public void attribute(String name, String value);

	public void attribute(String prefix, String name, String value);

	public void endElement();

	public void text(String text);

	public void instruction(String target, String data);

	public void comment(String text);

	public void close();

}
