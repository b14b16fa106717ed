/*
 * Checked exception whose four constructors forward an optional message and an optional wrapped
 * cause to Exception, so callers must catch or declare it.
 */
package com.de.sysavel.IMOrder.exceptions;

public class StateListResponseException extends Exception {
    public StateListResponseException() {}
    
    public StateListResponseException(String message, Exception inner) {
        super(message, inner);
    }
    
    public StateListResponseException (String message) {
        super(message);
    }
    
    public StateListResponseException (Exception inner) {
        super(inner);
    }
}
