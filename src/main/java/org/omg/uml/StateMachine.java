/*
 * A behaviour holding one top region, set from a region child element.
 */
package org.omg.uml;

public class StateMachine extends Behavior
{
	private Region region;

	public Region getRegion()
	{
		return region;
	}
	public void setRegion(Region region)
	{
		this.region = region;
	}
}
