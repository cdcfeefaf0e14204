package net.sf.talrero.state;

/**
 * Effects are named by string; each implementation decides what a name does to the entity.
 */
public interface EffectEngine<Entity> {
	/** Runs the effect against the object */
	public void invokeEffect(Entity entity, String effect);
}
