/*
 * Unchecked exception, so writers need not declare it. It is thrown for invalid names and for
 * calls made out of order.
 */
package com.ixdano.xml.output;

public class XmlOutputException extends RuntimeException
{
	public XmlOutputException()
	{
		super();
	}

	public XmlOutputException(String message)
	{
		super(message);
	}

	public XmlOutputException(Throwable exception)
	{
		super(exception);
	}

}
