/*
 * A named element with no fields of its own, listed under transitions.
 */
package org.omg.uml;

public class Trigger extends NamedElement
{
}
