/*
 * Checks characters and names against a simplified form of the XML name rules and builds character
 * references for output. validateName uses getCharType, which in turn uses the Character-based
 * letter and digit tests. Any break in the rules raises XmlOutputException. getEntityRef maps one
 * char to its escaped form.
 */
package com.ixdano.xml.output;

public class XmlNameUtil
{
	public static final int INVALID = 0;

	public static final int LETTER = 1;

	public static final int BASE_CHAR = 2;

	public static final int IDEOGRAPHIC = 3;

	public static final int COMBINING_CHAR = 4;

	public static final int DIGIT = 5;

	public static final int EXTENDER = 6;

	private XmlNameUtil()
	{
	}

	/**
	 * Only letters and digits are classified. Every other char yields INVALID, so this method
	 * never returns the other type codes.
	 */
	public static int getCharType(char chr)
	{
		if (isLetter(chr))
			return LETTER;

		if (isDigit(chr))
			return DIGIT;

		return INVALID;

	}

	public static boolean isLetter(char chr)
	{
		return Character.isLetter(chr);
	}

	public static boolean isBaseChar(char chr)
	{
		return false;
	}

	public static boolean isIdeographic(char chr)
	{
		return false;
	}

	public static boolean isCombiningChar(char chr)
	{
		return false;
	}

	public static boolean isDigit(char chr)
	{
		return Character.isDigit(chr);
	}

	public static boolean isExtender(char chr)
	{
		return false;
	}


	/**
	 * Throws for a null or empty name, for a first char that is not '_', ':' or a letter, and for
	 * any later char that is not a letter, digit, '.', '-', '_' or ':'. For example, "1a" fails on
	 * its first char and "a b" fails on the space.
	 */
	public static void validateName(String name)
	{
		char chr = 0;

		if (name == null)
			throw new XmlOutputException("Invalid name " + "<null>");
		if (name.length() == 0)
			throw new XmlOutputException("Invalid 0 length name");

		// The first char is checked on its own because digits, '.' and '-' are allowed only after
		// it.
		chr = name.charAt(0);
		if ('_' != chr && ':' != chr && !isLetter(chr))
			throw new XmlOutputException("Names can not start with " + chr);

		for (int i = 1; name.length() > i; i++)
		{
			chr = name.charAt(i);

			int chrType = getCharType(chr);

			if (LETTER != chrType && DIGIT != chrType && EXTENDER != chrType
					&& COMBINING_CHAR != chrType && '.' != chr
					&& '-' != chr && '_' != chr && ':' != chr)
				throw new XmlOutputException("Names can not contain " + chr);
		}

	}

	/**
	 * Five markup characters get named entities, and CR and LF get fixed references; any other
	 * char becomes a hex reference, e.g. a tab gives "&#x9;".
	 */
	public static String getEntityRef(char chr)
	{
		String entRef = null;
		switch (chr)
		{
		case '&':
			entRef = "&amp;";
			break;

		case '"':
			entRef = "&quot;";
			break;

		case '\'':
			entRef = "&apos;";
			break;

		case '<':
			entRef = "&lt;";
			break;

		case '>':
			entRef = "&gt;";
			break;

		case 0x000D:
			entRef = "&#x000d;";
			break;

		case 0x000A:
			entRef = "&#x000a;";
			break;

		default:
			// Integer.toHexString gives lowercase hex with no padding, so 0x7F gives "&#x7f;".
			entRef = "&#x" + Integer.toHexString(chr) + ";";
		}
		return entRef;
	}

}
