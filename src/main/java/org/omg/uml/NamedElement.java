package org.omg.uml;

public abstract class NamedElement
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
