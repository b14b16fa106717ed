/*
 * Callback pair: one method delivers a String result, the other signals failure without any
 * details.
 */
package de.sysavel.IMOrder.model;

public interface IMStringParameterDelegate {
    void onSuccessWithString(String string);
    void onFailure();
}
