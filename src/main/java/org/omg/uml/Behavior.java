/*
 * Abstract named base of behaviours, the declared type of transition effects.
 */
package org.omg.uml;

public abstract class Behavior extends NamedElement
{
}
