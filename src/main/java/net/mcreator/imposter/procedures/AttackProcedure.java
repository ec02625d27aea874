/*
 * Declares an empty static execute entry point that does nothing.
 */
package net.mcreator.imposter.procedures;

public class AttackProcedure {
	public static void execute() {
	}
}
