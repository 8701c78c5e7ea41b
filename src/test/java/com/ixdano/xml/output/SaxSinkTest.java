/*
 * Feeds XmlValidator output through a SaxSink into two SAX consumers: a JAXP TransformerHandler
 * that serializes to a string, and RecordingHandler that logs each event. With the SaxSink flag
 * false, no xmlns attribute is passed. With it true, xmlns:p appears as an extra last attribute
 * with an empty URI and local name p.
 */
package com.ixdano.xml.output;

import static org.junit.Assert.assertEquals;

import com.ixdano.xml.output.impl.XmlValidator;
import com.ixdano.xml.output.sinks.SaxSink;

import java.io.StringWriter;

import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;

public class SaxSinkTest
{
	@Test
	public void testFeedsTransformerHandler() throws Exception
	{
		// A TransformerHandler made with no stylesheet applies the identity transform, so the
		// string shows the events as plain XML.
		TransformerHandler handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance())
				.newTransformerHandler();
		StringWriter writer = new StringWriter();
		handler.setResult(new StreamResult(writer));
		XmlOutput out = new XmlValidator(new SaxSink(handler, false));
		out.startElement("p", "root");
		out.namespace("p", "urn:p");
		out.attribute("a", "1");
		out.startElement("kid");
		out.text("x");
		out.endElement();
		out.endElement();
		out.close();

		// Attributes carry no xmlns:p here, so the serializer takes it from the prefix mapping
		// event.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<p:root xmlns:p=\"urn:p\" a=\"1\"><kid>x</kid></p:root>", writer.toString());
	}

	@Test
	public void testReportsEventsAndNamespaceAttributes()
	{
		RecordingHandler handler = new RecordingHandler();
		XmlOutput out = new XmlValidator(new SaxSink(handler, true));
		out.startElement("p", "root");
		out.namespace("p", "urn:p");
		out.attribute("p", "x", "1");
		out.attribute("y", "2");
		out.text("a");
		// The comment produces no SAX event, and the texts a and b reach the handler as two
		// separate characters calls.
		out.comment("not reported");
		out.text("b");
		// The instruction is passed to processingInstruction as target pi with data data.
		out.instruction("pi", "data");
		out.endElement();
		out.close();

		assertEquals("startDocument\n"
				+ "prefix p=urn:p\n"
				+ "start {urn:p}root p:root [urn:p|x|p:x=1 @0,0] [|y|y=2 @1,1] [|p|xmlns:p=urn:p @2,2]\n"
				+ "text a\n"
				+ "text b\n"
				+ "pi pi data\n"
				+ "end {urn:p}root p:root\n"
				+ "end prefix p\n"
				+ "endDocument\n", handler._events.toString());
	}

}
