/*
 * An expression whose body texts are appended, one per body child element.
 */
package org.omg.uml;

import java.util.ArrayList;
import java.util.List;

public class OpaqueExpression extends NamedElement
{
	private List<String> body = new ArrayList<String>();

	public List<String> getBody()
	{
		return body;
	}
}
