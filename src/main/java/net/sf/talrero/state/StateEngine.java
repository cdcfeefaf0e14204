package net.sf.talrero.state;

/**
 * States travel only as names, so callers pass the current one into each signal call.
 */
public interface StateEngine<Entity> {

	/** Returns the starting state name */
	public String initialise(Entity bean, String eventName);
	
	/** signal an event in a state and return the new state name */
	public String signal(Entity bean, String stateName, String eventName);

}
