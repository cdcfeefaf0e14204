/*
 * Runs StateEngineImpl against door.xmi as parsed by Uml2Parser. It covers the initial transition,
 * guard choice and fallback, a missing effect engine, a round trip through Java serialization, and
 * model errors reported as RuntimeExceptions whose messages begin with "ModelValidation: ". Each
 * test builds a fresh engine and a fresh door.
 */
package net.sf.talrero.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.talrero.model.parser.uml2.Uml2Parser;

import org.junit.Test;

/**
 * The door is a list: the guards that it names hold, and effects are appended to it.
 */
public class StateEngineImplTest
{
	/**
	 * Reparses the resource on each call; stateMachine is the xmi:id looked up in the store.
	 */
	private StateEngineImpl<List<String>> engine(String stateMachine, boolean effects)
	{
		StateEngineImpl<List<String>> engine = new StateEngineImpl<List<String>>();
		engine.setStore(new Uml2Parser().parse(getClass().getResourceAsStream("/door.xmi")));
		engine.setStateMachineIdentififer(stateMachine);
		// The intersection cast makes the method reference serializable, so an engine holding it
		// can be written in the serialization test.
		engine.setGuardMatch((GuardMatch<List<String>> & Serializable)List::contains);
		if (effects)
		{
			engine.setEffectEngine((EffectEngine<List<String>> & Serializable)List::add);
		}
		return engine;
	}

	private static List<String> door(String... items)
	{
		// Copied into an ArrayList because effects add to the door, and a list from Arrays.asList
		// alone would refuse add.
		return new ArrayList<String>(Arrays.asList(items));
	}

	@Test
	public void initialiseFollowsTheInitialTransitionAndRunsItsEffect()
	{
		List<String> door = door();
		assertEquals("closed", engine("door", true).initialise(door, null));
		// The initial transition's effect has been appended.
		assertEquals(door("fitted"), door);
	}

	@Test
	public void oneAcceptedGuardFiresTheTransitionWithItsEffectsInOrder()
	{
		List<String> door = door("hasKey");
		assertEquals("opened", engine("door", true).signal(door, "closed", "open"));
		// The effects come after the existing item and in model order.
		assertEquals(door("hasKey", "unlatch", "swing"), door);
	}

	@Test
	public void withoutAcceptedGuardOrTriggerALaterTransitionFiresOrTheStateStays()
	{
		StateEngineImpl<List<String>> engine = engine("door", true);
		// Each call starts with an empty door, so no guard holds.
		assertEquals("locked", engine.signal(door(), "closed", "open"));
		assertEquals("opened", engine.signal(door(), "opened", "close"));
		assertEquals("closed", engine.signal(door(), "closed", "knock"));
	}

	@Test
	public void withoutEffectEngineTheTransitionStillFires()
	{
		List<String> door = door("unlatched");
		// No effect engine is set, so the door keeps only its own item.
		assertEquals("opened", engine("door", false).signal(door, "closed", "open"));
		assertEquals(door("unlatched"), door);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anEngineReadBackFromItsSerializedFormSignalsOn() throws Exception
	{
		StateEngineImpl<List<String>> engine = engine("door", true);
		// The engine is used once before it is written.
		engine.signal(door(), "closed", "open");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(engine);
		out.close();
		engine = (StateEngineImpl<List<String>>)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		List<String> door = door("hasKey");
		assertEquals("opened", engine.signal(door, "closed", "open"));
		assertEquals(door("hasKey", "unlatch", "swing"), door);
	}

	@Test
	public void faultyModelsAreRefused()
	{
		// The state machine id is missing from the store.
		assertRefused(engine("window", true), "closed", "open", "GUID not found:window");
		StateEngineImpl<List<String>> engine = engine("door", true);
		// The whole message must match, so dots are escaped and ".*" stands for an element id.
		assertRefused(engine, "gone", "open", "State:gone does not have an outgoing transition\\.");
		assertRefused(engine, "locked", "g0", "Guard:.* does not have an expression\\.");
		assertRefused(engine, "locked", "g2", "Guard:.* has more than one expression\\.");
		assertRefused(engine, "locked", "e0", "Transition:.* does not have an expression\\.");
		assertRefused(engine, "locked", "e2", "Transition:.* has more than one expression\\.");
	}

	private void assertRefused(StateEngineImpl<List<String>> engine, String state, String event, String message)
	{
		String thrown = assertThrows(RuntimeException.class, () -> engine.signal(door(), state, event)).getMessage();
		// The actual message is passed as the assertion text, so a failure shows it.
		assertTrue(thrown, thrown.matches("ModelValidation: " + message));
	}
}
