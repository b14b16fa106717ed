/*
 * Supplies the current User object to whoever implements it.
 */
package de.sysavel.IMOrder.ui.login;

import de.sysavel.IMOrder.entities.User;

public interface LoginDataSource {

	User getUser();
}
