package com.ixdano.xml.output;

import java.util.List;

/**
 * Receives events only after XmlValidator's checks pass. An element with no content gets both
 * startElement and endElement with isEmpty true.
 */
public interface XmlSink
{
	/**
	 * The SINK is being opened.
	 * 
	 * This method is only called when output is about to start being
	 * produced.
	 */
	public void open();

	/**
	 * Called to handle the start of an element with a namespace.
	 * 
	 * <p>
	 * namespaces is a list of all of the Namespaces that have been defined
	 * for this open tag. It is empty if there are no namespaces defined.
	 * </p>
	 */
	public void startElement(Namespace namespace, String name,
			AttributeList attrList, List namespaces, boolean isEmpty);

	/**
	 * Called to handle the end of an element with a namespace.
	 */
	public void endElement(Namespace namespace, String name, List namespaces,
			boolean isEmpty);

	/**
	 * Text arrives exactly as passed to XmlOutput.text, unescaped.
	 */
	public void text(String data);

	public void instruction(String target, String data);

	public void comment(String data);

	/**
	 * The SINK is being closed.
	 * 
	 * This method is only called when the output is close()ed.
	 */
	public void close();

}
