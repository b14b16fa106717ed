/*
 * Sorts states by name, ignoring case; states with null names sort after all named ones, and two
 * null names compare equal.
 */
package de.sysavel.IMOrder.ui.checkout;

import de.sysavel.IMOrder.entities.State;

import java.util.Comparator;

public class IMStateComparator implements Comparator<State>{

	@Override
	public int compare(State lhs, State rhs) {
		return rhs.getStateName()==null && lhs.getStateName()==null ? 0
		        : lhs.getStateName()==null ? 1
		        : rhs.getStateName()==null ? -1
		        : lhs.getStateName().compareToIgnoreCase(rhs.getStateName());
	}

}
