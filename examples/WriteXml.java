/*
 * Writes a small namespaced document to standard output through an XmlValidator that wraps a
 * TextSink on a PrintWriter, then ends the line and flushes.
 */
import com.ixdano.xml.output.XmlOutput;
import com.ixdano.xml.output.impl.XmlValidator;
import com.ixdano.xml.output.sinks.TextSink;

import java.io.PrintWriter;

/**
 * Writes a small formatted document to standard output.
 * Run after building: java -cp target/classes examples/WriteXml.java
 */
public class WriteXml
{
	public static void main(String[] args)
	{
		PrintWriter writer = new PrintWriter(System.out);
		XmlOutput out = new XmlValidator(new TextSink(writer, "UTF-8", false, true));

		out.startElement("b", "books");
		// A namespace is declared directly after startElement and before any content; once text
		// has been written the validator refuses it.
		out.namespace("b", "urn:example:books");
		out.comment("a short list");
		out.startElement("b", "book");
		out.attribute("id", "1");
		out.startElement("b", "title");
		// The ampersand is escaped as &amp; in the written text.
		out.text("Streams & Tags");
		out.endElement();
		out.startElement("b", "cover");
		out.endElement();
		out.endElement();
		out.endElement();
		out.close();

		writer.println();
		// A PrintWriter built on System.out this way has no automatic flushing, so nothing appears
		// until this flush.
		writer.flush();
	}
}
