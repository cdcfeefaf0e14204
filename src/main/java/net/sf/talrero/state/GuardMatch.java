package net.sf.talrero.state;

/**
 * Guards are named by string; each implementation decides how a name is tested.
 */
public interface GuardMatch<Entity> {
	/** True if the object matches the Guard */
	public boolean match(Entity entity, String guard);
}
