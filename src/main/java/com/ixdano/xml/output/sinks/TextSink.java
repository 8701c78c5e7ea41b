package com.ixdano.xml.output.sinks;

import com.ixdano.xml.output.Attribute;
import com.ixdano.xml.output.AttributeList;
import com.ixdano.xml.output.Namespace;
import com.ixdano.xml.output.XmlNameUtil;
import com.ixdano.xml.output.XmlOutputException;
import com.ixdano.xml.output.XmlSink;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a flexible way to write XML to a Writer using a sink implementation
 * 
 * You can specify the following options to control formatting
 * 
 * endOfLineMarker - use this marker at the end of each line
 * indent option - 4 spaces by default
 * usingSingleQuotes - Single and Double quotes are interchangeable for attributes
 * 
 */
public class TextSink implements XmlSink {
	/**
	 * Text with at least this many of '<', '&' and '>' goes into a CDATA section. Text with fewer
	 * has each one replaced by an entity reference.
	 */
	private static final int CDATA_LIMIT = 20;
	private final String _encoding;
	private final String _quote;
	private final boolean _useFormatting;
	private final String _endOfLineMarker;
	private final String _indentSpacer;
	private final Writer _out;
	private int _nestingDepth = 0;
	/**
	 * Set after text until the next end tag. While set, no line break or indent is added before
	 * tags, so no whitespace is inserted into mixed content.
	 */
	private boolean _wroteCharacterContent = false;
	
	/**
	 * Default constructor. Writes all on one line, doesn't format, and uses a 
	 * system default end of line
	 * 
	 * @param out Writer to write text to
	 * @param encoding Encoding to attach to output writer (this sink does not verify, this is for use when the 
	 * XML processor reads the XML back in)
	 */
	public TextSink(Writer out, String encoding) {
		this(out, encoding, false, false, 
			 System.getProperty("line.separator"),
			 "    ");
	}
	/**
	 * Allows you to customize single quote and formatting markers. Must specify each in this case
	 */
	public TextSink(Writer out, String encoding, boolean useSingleQuote, boolean useFormatting) {
		this(out, encoding, useSingleQuote, useFormatting,
			 System.getProperty("line.separator"),
			 "    ");
	}
	
	/**
	 * Customize all options
	 */
	public TextSink(Writer out, String encoding, boolean useSingleQuote, boolean useFormatting, 
			 		String endOfLineMarker, String indentSpacer) 
	{
		_out = out;
		_encoding = encoding;
		_quote = useSingleQuote ? "'" : "\"";
		_useFormatting = useFormatting;
		_endOfLineMarker = endOfLineMarker;
		_indentSpacer = indentSpacer;
	}

	/**
	 * Returns raw writer
	 */
	public Writer getOutput() {
		return _out;
	}
	
	public void open() {
		try {
			// With double quotes and "UTF-8" this writes <?xml version="1.0" encoding="UTF-8"?>.
			_out.write(buildInstruction("xml", 
					buildAttribute("version", "1.0") + 
					" " + buildAttribute("encoding", _encoding)));
		} catch (IOException ex) {
			throw new XmlOutputException(ex);
		}
	}

	public void startElement(Namespace namespace, String localName,
			AttributeList attributes, List namespaceList, boolean isEmpty) 
	{
		try {
			if (!_wroteCharacterContent) {
				writeFormatting();
			}

			_out.write("<");
			_out.write(Namespace.getQName(namespace, localName));
			writeNamespaceAttributes(namespaceList);
			writeAttributes(attributes);
			if (isEmpty) {
				// A self-closing tag; the matching endElement then writes nothing.
				_out.write("/>");
			}
			else {
				_out.write(">");
			}
		} catch (IOException ex) {
			throw new XmlOutputException(ex);
		}
		finally {
			// Depth rises even for a self-closing element or a failed write. endElement always
			// lowers it, so it must be called once for every startElement, self-closing ones
			// included, or indentation drifts.
			_nestingDepth++;
		}
	}
	
	private void writeNamespaceAttributes(List namespaceList) throws IOException {
		for (Iterator it = namespaceList.iterator(); it.hasNext();) {
			Namespace nspace = (Namespace)it.next();
			_out.write(" ");
			StringBuffer attName = new StringBuffer();
			attName.append("xmlns");
			if (nspace.getPrefix().length() != 0) {
				attName.append(":");
				attName.append(nspace.getPrefix());
			}
			_out.write(buildAttribute(attName.toString(), nspace.getName()));
		}
	}
	
	private void writeAttributes(AttributeList attributeList) throws IOException {
		for (Iterator it = attributeList.iterator(); it.hasNext();) {
			Attribute att = (Attribute)it.next();
			_out.write(" ");
            _out.write(buildAttribute(att));
		}
	}

	public void text(String string) {
		try {
			//for larger size, cdata content
			if (CDATA_LIMIT <= countIllegalChars(string, "<&>", CDATA_LIMIT)) {
				_out.write("<![CDATA[");
				// A "]]>" in the text is split over two sections so it cannot end the first early.
				_out.write(string.replace("]]>", "]]]]><![CDATA[>"));
				_out.write("]]>");
			}
			//smaller, replace entity references
			else {
				writeText(_out, string, "<&>");
			}
			
			_wroteCharacterContent = true;
		} catch (IOException ex) {
			throw new XmlOutputException(ex);
		}
	}
	
	private int countIllegalChars(String string, String illegal, int limit) {
		// A zero limit, null or empty text, or an empty set of characters all count as 0.
		if (limit == 0) return 0;
		
		if (string == null || string.length() == 0) {
			return 0;
		}
		if (illegal == null || illegal.length() == 0) {
			return 0;
		}
		
		int count = 0;
		
		char[] chars = string.toCharArray();
			
		for (int i = 0; chars.length > i; i++) {
			if ( -1 != illegal.indexOf(chars[i]) ) {
				if(limit == ++count) {
					return count;
				}
			}
		}
		
		return count;
	}

	public void endElement(
			Namespace namespace, 
			String localName,
			List namespaceList, 
			boolean isEmpty) {
		// Lowered before writing so the closing tag gets the same indent as its opening tag.
		_nestingDepth--;
		try {
			if (!isEmpty) {
				if (!_wroteCharacterContent) {
					writeFormatting();
				}
				_out.write("</");
				_out.write(Namespace.getQName(namespace, localName));
				_out.write(">");
			}

		} catch (IOException ex) {
			throw new XmlOutputException(ex);
		}
		finally {
			// Reset even on failure so the parent's closing tag is formatted again.
			_wroteCharacterContent = false;
		}
	}

	public void comment(String comment) {
		try {
			// Comments and instructions always get formatting, even right after text.
			writeFormatting();
			
			_out.write("<!-- ");
			_out.write(comment);
			_out.write(" -->");
		} catch (IOException ex) {
			throw new XmlOutputException(ex);
		}
	}

	public void instruction(String target, String data) {
		try {
			writeFormatting();
			_out.write(buildInstruction(target, data));
		} catch (IOException ex) {
			throw new XmlOutputException(ex);
		}
	}

	/**
	 * No-op, does not close writer
	 */
	public void close() {
		//no-op, do not close
	}
	
	private void writeFormatting() throws IOException {
		if (!_useFormatting) return;
		
		// At depth 2 with the default spacer this writes the line marker plus 8 spaces.
		_out.write(_endOfLineMarker);
		
		for (int i = 0; _nestingDepth > i; i++) {
			_out.write(_indentSpacer);
		}
	}
	
	private String buildAttribute(Attribute attribute) {
		return buildAttribute(
    			Namespace.getQName(attribute.getNamespace(),  attribute.getName()), 
    			attribute.getValue());
	}
	
	/**
	 * Builds a single attribute with appropriate quoting to a single string
	 */
    private String buildAttribute(String name, String value) {
		try {
	    	Writer attWriter = new StringWriter(
	    			name.length() + value.length() + 3);
			attWriter.write(name);
	    	attWriter.write("=");
	    	attWriter.write(_quote);

	    	// The chosen quote and CR/LF are escaped too, so the value cannot end the attribute
	    	// early. A parser's attribute-value normalization would otherwise turn the line breaks
	    	// into spaces.
	    	writeText(attWriter, value, "<&>\r\n" + _quote);
	    	
	    	attWriter.write(_quote);
	    	return attWriter.toString();
		} 
		catch (IOException ex) {
			throw new XmlOutputException("StringWriter failed");
		}
    }
    
    private static String buildInstruction(String instruction, String data) {
    	// Null data still leaves the separating space, giving "<?target ?>".
    	return "<?" + instruction + " " + (data != null ? data : "") + "?>";
    }
    
    private static void writeText(Writer writer, String text, String illegalChars) 
    	throws IOException
    {
		char[] chars = text.toCharArray();
		
    	for (int pos = 0; text.length() > pos; pos++) {
    		if (-1 != illegalChars.indexOf(chars[pos])) {
    			// The illegalChars argument decides which characters are replaced.
    			writer.write(XmlNameUtil.getEntityRef(chars[pos]));
    		}
    		else {
    			writer.write(chars[pos]);
    		}
    	}
    }
}
