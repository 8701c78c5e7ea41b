/*
 * Checks the exact XmlOutputException messages that XmlValidator throws for bad names, calls out
 * of order, namespace errors, duplicate attributes and bad comments. Some faults are reported only
 * on the call that completes the start tag, not on the faulty call itself.
 */
package com.ixdano.xml.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixdano.xml.output.impl.XmlValidator;
import com.ixdano.xml.output.sinks.TextSink;

import java.io.StringWriter;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class XmlValidatorTest
{
	/**
	 * Gives each check a fresh validator, so the state left by one refused call cannot affect the
	 * next check.
	 */
	private static XmlOutput newOutput()
	{
		return new XmlValidator(new TextSink(new StringWriter(), "UTF-8"));
	}

	/**
	 * Fails unless the call throws XmlOutputException with exactly this message.
	 */
	private static void assertRefused(String message, ThrowingRunnable call)
	{
		XmlOutputException e = assertThrows(XmlOutputException.class, call);
		assertEquals(message, e.getMessage());
	}

	@Test
	public void testRefusesInvalidNames()
	{
		assertRefused("Invalid 0 length name", () -> newOutput().startElement(""));
		// The message names the offending character, here the leading 1.
		assertRefused("Names can not start with 1", () -> newOutput().startElement("1a"));
		XmlOutput out = newOutput();
		out.startElement("a");
		// The offending character here is a space, hence the two spaces in the message.
		assertRefused("Names can not contain  ", () -> out.attribute("b c", "v"));
	}

	@Test
	public void testRefusesCallsOutOfPlace()
	{
		XmlOutput out = newOutput();
		// Before any element is open, both ending an element and writing text are refused.
		assertRefused("There is no open element to end", out::endElement);
		assertRefused("Character data is only allowed within element bodies", () -> out.text("x"));
		out.startElement("a");
		out.text("x");
		// Once text follows startElement, both attributes and namespace declarations are refused
		// for that element.
		assertRefused("Attributes can only be added directly after a call to startElement",
				() -> out.attribute("b", "v"));
		assertRefused("Namespace definitions can only be added to elements",
				() -> out.namespace("p", "urn:p"));
		out.endElement();
		// After the root closes, neither text nor a second root is accepted.
		assertRefused("Character data is only allowed within element bodies", () -> out.text("y"));
		assertRefused("Too many root elements", () -> out.startElement("b"));
		out.close();
		// After close, every call is refused, including comment.
		assertRefused("The document is closed", () -> out.comment("c"));

		// Closing before any element was written reports a missing root.
		assertRefused("Missing root element", newOutput()::close);
		XmlOutput open = newOutput();
		open.startElement("a");
		// Closing with an element still open names that element in quotes.
		assertRefused("The element 'a' has not been closed", open::close);
	}

	@Test
	public void testRefusesNamespaceErrors()
	{
		XmlOutput twice = newOutput();
		twice.startElement("p", "e");
		twice.namespace("p", "urn:1");
		XmlOutputException e = assertThrows(XmlOutputException.class, () -> twice.namespace("p", "urn:2"));
		// Only the end of the message is checked here.
		assertTrue(e.getMessage().endsWith(" has already been defined for p:e"));

		XmlOutput element = newOutput();
		element.startElement("q", "e");
		// The undeclared element prefix q is reported when endElement completes the start tag.
		assertRefused("The element name q:e is invalid because a namespace with the prefix q "
				+ "has not been defined", element::endElement);

		XmlOutput attribute = newOutput();
		attribute.startElement("e");
		attribute.attribute("q", "a", "v");
		// The undeclared attribute prefix is reported only when the next startElement completes
		// e's start tag.
		assertRefused("The attribute name q:a is invalid because a namespace with the prefix q "
				+ "has not been defined", () -> attribute.startElement("f"));
	}

	@Test
	public void testRefusesDuplicateAttributes()
	{
		XmlOutput plain = newOutput();
		plain.startElement("e");
		plain.attribute("a", "1");
		plain.attribute("a", "2");
		// The duplicate is reported when the tag completes, not on the second attribute call.
		assertRefused("Duplicate attribute: a", plain::endElement);

		XmlOutput byUri = newOutput();
		byUri.startElement("e");
		byUri.namespace("p", "urn:x");
		byUri.namespace("q", "urn:x");
		byUri.attribute("p", "id", "1");
		byUri.attribute("q", "id", "2");
		// Since p and q are bound to the same URI, p:id and q:id clash, and the clash is reported
		// as uri:local, urn:x:id.
		assertRefused("Duplicate attribute: urn:x:id", byUri::endElement);
	}

	@Test
	public void testRefusesBadComments()
	{
		XmlOutput out = newOutput();
		// A comment ending in a dash is refused, as is one that contains -->.
		assertRefused("Comments can not end with a dash (-)", () -> out.comment("a-"));
		assertRefused("Comments can not contain '-->'", () -> out.comment("a-->b"));
	}

}
