/*
 * A vertex. An outgoing attribute finds no setter, so it stays as xmi:id references.
 */
package org.omg.uml;

import java.util.ArrayList;
import java.util.List;

public class State extends NamedElement
{
	private List<Transition> outgoing = new ArrayList<Transition>();

	public List<Transition> getOutgoing()
	{
		return outgoing;
	}
}
