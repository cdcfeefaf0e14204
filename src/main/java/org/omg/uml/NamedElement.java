/*
 * Serializable base of all model beans; its name comes from a String attribute.
 */
package org.omg.uml;

import java.io.Serializable;

public abstract class NamedElement implements Serializable
{
	private String name;

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
}
