package net.sf.talrero.state;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import net.sf.talrero.model.parser.uml2.ElementStore;
import net.sf.talrero.model.parser.uml2.ModelElement;

import org.omg.uml.Behavior;
import org.omg.uml.Constraint;
import org.omg.uml.NamedElement;
import org.omg.uml.OpaqueBehavior;
import org.omg.uml.OpaqueExpression;
import org.omg.uml.Pseudostate;
import org.omg.uml.PseudostateKind;
import org.omg.uml.Region;
import org.omg.uml.State;
import org.omg.uml.StateMachine;
import org.omg.uml.Transition;
import org.omg.uml.Trigger;

/**
 * Implementation of a state engine.
 */
public class StateEngineImpl<Entity> implements StateEngine<Entity>, Serializable
{
	/**
	 * Map key for the initial pseudostate, so it can be found without a name; initialise() starts
	 * from it.
	 */
	private static final String INITIAL_STATE = ".!intial";
	private ElementStore store;
	private String stateMachineIdentifier;
	private GuardMatch<Entity> guardMatch;
	private EffectEngine<Entity> effectEngine;
	/**
	 * Built lazily from the store on first lookup; being transient, it is null again after
	 * deserialization and is then rebuilt.
	 */
	private transient Map<String, State> statesByName;
	
	/* (non-Javadoc)
	 * @see net.sf.talrero.state.StateEngine#initialise(java.lang.Object, java.lang.String)
	 */
	public String initialise(Entity target, String trigger)
	{
		return signal(target, INITIAL_STATE, trigger);
	}
	/* (non-Javadoc)
	 * @see net.sf.talrero.state.StateEngine#signal(java.lang.Object, java.lang.String, java.lang.String)
	 */
	public String signal(Entity target, String stateName, String trigger)
	{
		State state = getState(stateName);
		List<Transition> transitions = resolveTransitions(state);
		// Transitions are tried in outgoing-list order and the first match wins, so later
		// transitions with overlapping guards never fire.
		for(Transition transition : transitions)
		{
			if (matchTransition(transition, target, trigger))
			{
				// Effects run before the target state is resolved, so a failing effect leaves the
				// caller's state unchanged.
				raiseEffect(transition, target);
				String targetStateRef = transition.getTarget();
				ModelElement element = store.get(targetStateRef);
				return ((State)element.getElement()).getName();
			}
		}
		
		// When nothing matches, the entity stays in its current state.
		return stateName;
	}
	
	protected void raiseEffect(Transition transition, Entity target)
	{
		// Without an effect engine, transitions still fire but their effects are skipped.
		if (effectEngine == null)
		{
			return;
		}
		for(Behavior behavior : transition.getEffect())
		{
			// Each effect must carry exactly one body, or a ModelValidation exception is thrown.
			List<String> bodies = ((OpaqueBehavior)behavior).getBody();
			if (bodies.isEmpty())
			{
				throw new RuntimeException("ModelValidation: Transition:" + transition.getName() + " does not have an expression.");
			}
			if (bodies.size() > 1)
			{
				throw new RuntimeException("ModelValidation: Transition:" + transition.getName() + " has more than one expression.");
			}
			effectEngine.invokeEffect(target, bodies.get(0));
		}
	}
	/**
	 * @param store the store to set
	 */
	public void setStore(ElementStore store)
	{
		this.store = store;
	}
	/**
	 * @param guardMatch the guardMatch to set
	 */
	public void setGuardMatch(GuardMatch<Entity> guardMatch)
	{
		this.guardMatch = guardMatch;
	}
	/**
	 * @param stateMachineIdentifier the stateMachineIdentifier to set
	 */
	public void setStateMachineIdentififer(String stateMachineIdentifier)
	{
		this.stateMachineIdentifier = stateMachineIdentifier;
	}
	/**
	 * @param effectEngine the effectEngine to set
	 */
	public void setEffectEngine(EffectEngine<Entity> effectEngine)
	{
		this.effectEngine = effectEngine;
	}
	protected State getState(String stateName)
	{
		synchronized(this)
		{
			if (statesByName == null)
			{
				loadDefinition();
				
			}
		}
		return statesByName.get(stateName);
	}
	protected void loadDefinition()
	{
		ModelElement stateMachineElement = store.get(stateMachineIdentifier);
		if (stateMachineElement == null)
		{
			throw new RuntimeException("ModelValidation: GUID not found:" + stateMachineIdentifier);
		}
		StateMachine stateMachine = (StateMachine)stateMachineElement.getElement();
		Region region = stateMachine.getRegion();
		statesByName = new HashMap<String, State>();
		for(State state : region.getSubvertex())
		{
			if (state instanceof Pseudostate)
			{
				// Only the initial pseudostate gets the fixed key; other pseudostates are stored
				// under their own name. A duplicate name replaces the earlier state.
				if (((Pseudostate)state).getKind() == PseudostateKind.INITIAL)
				{
					statesByName.put(INITIAL_STATE, state);
					continue;
				}
			}
			statesByName.put(state.getName(), state);
		}
	}
	
	private List<Transition> resolveTransitions(State state)
	{
		// Lock on the state so concurrent callers do not both append the same references. Once
		// filled, the list is non-empty and is returned directly.
		synchronized(state)
		{
			List<Transition> transitions = state.getOutgoing();
			if (transitions.size() != 0)
			{
				return transitions;
			}
			
			ModelElement stateElement = store.reverse(state);
			List<String> refs = stateElement.getReferences(new QName("outgoing"));
			if (refs == null)
			{
				throw new RuntimeException("ModelValidation: State:" + state.getName() + " does not have an outgoing transition.");
			}
			for(String ref : refs)
			{
				ModelElement outgoing = store.get(ref);
				Transition transition = (Transition)outgoing.getElement();
				transitions.add(transition);
			}
			return transitions;
		}
	}
	private List<Trigger> resolveTriggers(Transition transition)
	{
		synchronized(transition)
		{
			List<Trigger> triggers = transition.getTrigger();
			if (triggers.size() != 0)
			{
				return triggers;
			}
			
			ModelElement transitionElement = store.reverse(transition);
			List<String> refs = transitionElement.getReferences(new QName("trigger"));
			// Unlike states, a transition may have no triggers; the empty list is returned and the
			// store is queried again on the next call.
			if (refs == null)
			{
				return triggers;
			}
			for(String ref : refs)
			{
				ModelElement triggerElement = store.get(ref);
				Trigger trigger = (Trigger)triggerElement.getElement();
				triggers.add(trigger);
			}
			return triggers;
		}
	}
	
	protected <T extends NamedElement> T findElement(List<T> elements, String name)
	{
		for(T element : elements)
		{
			// Element names must be non-null; the first element with an equal name is returned.
			if (element.getName().equals(name))
			{
				return element;
			}
		}
		return null;
	}
	/**
	 * This method checks the trigger and the guards of a transition in order to decide whether it is matched
	 * 
	 * @param transition the transition inspected
	 * @param target the instance sent in by the state engine. The state engine contains no reference to any instance
	 * @param triggerName the trigger name passed in by the state engine. If given, the transition must have a trigger of that name, otherwise false is returned
	 * @return true if the trigger matches and the transition has no guards or one of its guards matches the target
	 */
	protected boolean matchTransition(Transition transition, Entity target, String triggerName)
	{
		// A null trigger skips the trigger check, so only the guards decide.
		if (triggerName != null)
		{
			List<Trigger> triggers = resolveTriggers(transition);
			Trigger trigger = findElement(triggers, triggerName);
			if (trigger == null)
			{
				return false;
			}
		}
		List<Constraint> guards = transition.getGuard();
		if (guards.isEmpty())
		{
			return true;
		}
		// Guards are alternatives: one matching guard is enough. A guardMatch must be set whenever
		// guards exist.
		for(Constraint guard : guards)
		{
			List<String> bodies = ((OpaqueExpression)guard.getSpecification()).getBody();
			if (bodies.isEmpty())
			{
				throw new RuntimeException("ModelValidation: Guard:" + guard.getName() + " does not have an expression.");
			}
			if (bodies.size() > 1)
			{
				throw new RuntimeException("ModelValidation: Guard:" + guard.getName() + " has more than one expression.");
			}
			if (guardMatch.match(target, bodies.get(0)))
			{
				return true;
			}
		}
		return false;
	}
}
