/*
 * A transition. setTarget takes a String, so the target attribute is set as plain text, while
 * triggers, guards and effects are appended in document order from child elements.
 */
package org.omg.uml;

import java.util.ArrayList;
import java.util.List;

public class Transition extends NamedElement
{
	/** The target state's xmi:id */
	private String target;
	private List<Trigger> trigger = new ArrayList<Trigger>();
	private List<Constraint> guard = new ArrayList<Constraint>();
	private List<Behavior> effect = new ArrayList<Behavior>();

	public String getTarget()
	{
		return target;
	}
	public void setTarget(String target)
	{
		this.target = target;
	}
	public List<Trigger> getTrigger()
	{
		return trigger;
	}
	public List<Constraint> getGuard()
	{
		return guard;
	}
	public List<Behavior> getEffect()
	{
		return effect;
	}
}
