/*
 * Checks the text that TextSink writes behind XmlValidator. The first test covers escaping in
 * attributes and text, the empty-element form and when content is written as CDATA. The second
 * covers a configuration with a line break string, an indent string and single-quoted values.
 */
package com.ixdano.xml.output;

import static org.junit.Assert.assertEquals;

import com.ixdano.xml.output.impl.XmlValidator;
import com.ixdano.xml.output.sinks.TextSink;

import java.io.StringWriter;

import org.junit.Test;

public class TextSinkTest
{
	@Test
	public void testWritesDocument()
	{
		StringWriter writer = new StringWriter();
		XmlOutput out = new XmlValidator(new TextSink(writer, "UTF-8"));
		out.startElement("doc");
		// In the double-quoted value, < & > " are escaped, the apostrophe is left as is, and CR
		// and LF become four-digit hex references.
		out.attribute("a", "x<&>\"'\r\n");
		// A null value writes no attribute at all.
		out.attribute("gone", null);
		out.instruction("pi", "d");
		out.text("1 < 2");
		// Consecutive text calls are joined with no separator.
		out.text(" & 3");
		out.comment("c");
		out.text("!");
		out.startElement("e");
		out.endElement();
		out.startElement("few");
		out.text("<<<<<<<<<<&&&&&&&&&");
		out.endElement();
		out.startElement("many");
		// The only difference from few is the trailing ]]>, and here the content becomes CDATA.
		// That ]]> is split across two sections as ]]]]><![CDATA[>.
		out.text("<<<<<<<<<<&&&&&&&&&]]>");
		out.endElement();
		out.endElement();
		out.close();

		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<doc a=\"x&lt;&amp;&gt;&quot;'&#x000d;&#x000a;\"><?pi d?>1 &lt; 2 &amp; 3<!-- c -->!<e/>"
				+ "<few>&lt;&lt;&lt;&lt;&lt;&lt;&lt;&lt;&lt;&lt;&amp;&amp;&amp;&amp;&amp;&amp;&amp;&amp;&amp;</few>"
				+ "<many><![CDATA[<<<<<<<<<<&&&&&&&&&]]]]><![CDATA[>]]></many></doc>", writer.toString());
	}

	@Test
	public void testFormatting()
	{
		StringWriter writer = new StringWriter();
		// The "\n" and "  " show up as the line break and the indent in the expected text.
		XmlOutput out = new XmlValidator(new TextSink(writer, "UTF-8", true, true, "\n", "  "));
		out.startElement("a");
		// With single-quoted values the apostrophe is escaped as &apos;.
		out.attribute("q", "it's");
		out.startElement("b");
		// Because b holds text, its children stay on one line, <b>x<c/>y</b>. Children of a, which
		// holds no text, each go on their own indented line.
		out.text("x");
		out.startElement("c");
		out.endElement();
		out.text("y");
		out.endElement();
		out.comment("c");
		out.startElement("d");
		out.endElement();
		out.endElement();
		out.close();

		assertEquals("<?xml version='1.0' encoding='UTF-8'?>\n"
				+ "<a q='it&apos;s'>\n"
				+ "  <b>x<c/>y</b>\n"
				+ "  <!-- c -->\n"
				+ "  <d/>\n"
				+ "</a>", writer.toString());
	}

}
