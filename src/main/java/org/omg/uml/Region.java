/*
 * Holds a region's states and transitions in lists that the parser appends to through their
 * getters, in document order.
 */
package org.omg.uml;

import java.util.ArrayList;
import java.util.List;

public class Region extends NamedElement
{
	private List<State> subvertex = new ArrayList<State>();
	private List<Transition> transition = new ArrayList<Transition>();

	public List<State> getSubvertex()
	{
		return subvertex;
	}
	public List<Transition> getTransition()
	{
		return transition;
	}
}
