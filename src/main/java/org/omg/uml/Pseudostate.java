/*
 * A state with a kind, which stays INITIAL unless a kind attribute sets it.
 */
package org.omg.uml;

public class Pseudostate extends State
{
	private PseudostateKind kind = PseudostateKind.INITIAL;

	public PseudostateKind getKind()
	{
		return kind;
	}
	public void setKind(PseudostateKind kind)
	{
		this.kind = kind;
	}
}
