/*
 * A guard constraint that holds one named specification, set through setSpecification.
 */
package org.omg.uml;

public class Constraint extends NamedElement
{
	private NamedElement specification;

	public NamedElement getSpecification()
	{
		return specification;
	}
	public void setSpecification(NamedElement specification)
	{
		this.specification = specification;
	}
}
