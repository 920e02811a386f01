/*
 * Names three precedence kinds: straight, priority, and no interaction.
 */
package core.codegenerator.plg;

public enum PrecedenceType
{
	straightPrecedenceType, priorityPrecedenceType, noInteraction;
}
