/*
 * Checks how XmlValidator resolves prefixes to URIs through nested elements, using a SaxSink whose
 * events RecordingHandler logs, and that a prefix with no declaration is refused. The expected log
 * shows each declaration reported before its element's start, and its end reported after that
 * element's end.
 */
package com.ixdano.xml.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixdano.xml.output.impl.XmlValidator;
import com.ixdano.xml.output.sinks.SaxSink;
import com.ixdano.xml.output.sinks.TextSink;

import java.io.StringWriter;

import org.junit.Test;

public class NamespaceTest
{
	@Test
	public void testResolvesInnermostDeclaration()
	{
		RecordingHandler handler = new RecordingHandler();
		XmlOutput out = new XmlValidator(new SaxSink(handler, false));
		out.startElement("p", "root");
		out.namespace("p", "urn:1");
		// The empty prefix declares the default namespace, which the unprefixed element plain
		// later takes as urn:d.
		out.namespace("", "urn:d");
		out.attribute("p", "at", "v");
		out.startElement("p", "same");
		// Redeclaring p with the URI it already has in scope produces no second prefix event in
		// the expected log.
		out.namespace("p", "urn:1");
		out.startElement("p", "inner");
		// Rebinding p to urn:2 makes the inner attribute resolve to urn:2; that mapping ends right
		// after inner ends, before same ends.
		out.namespace("p", "urn:2");
		out.attribute("p", "at", "w");
		out.startElement("plain");
		out.endElement();
		out.endElement();
		out.endElement();
		out.endElement();
		out.close();

		// When root ends, its two mappings end in declaration order: p first, then the empty
		// prefix.
		assertEquals("startDocument\n"
				+ "prefix p=urn:1\n"
				+ "prefix =urn:d\n"
				+ "start {urn:1}root p:root [urn:1|at|p:at=v @0,0]\n"
				+ "start {urn:1}same p:same\n"
				+ "prefix p=urn:2\n"
				+ "start {urn:2}inner p:inner [urn:2|at|p:at=w @0,0]\n"
				+ "start {urn:d}plain plain\n"
				+ "end {urn:d}plain plain\n"
				+ "end {urn:2}inner p:inner\n"
				+ "end prefix p\n"
				+ "end {urn:1}same p:same\n"
				+ "end {urn:1}root p:root\n"
				+ "end prefix p\n"
				+ "end prefix \n"
				+ "endDocument\n", handler._events.toString());
	}

	@Test
	public void testPrefixesAreCaseSensitive()
	{
		XmlOutput out = new XmlValidator(new TextSink(new StringWriter(), "UTF-8"));
		out.startElement("A", "e");
		// The declared prefix a does not cover A, so A:e stays undeclared.
		out.namespace("a", "urn:1");

		// The error surfaces on the next call after startElement, here endElement.
		XmlOutputException e = assertThrows(XmlOutputException.class, out::endElement);
		assertEquals("The element name A:e is invalid because a namespace with the prefix A "
				+ "has not been defined", e.getMessage());
	}

}
