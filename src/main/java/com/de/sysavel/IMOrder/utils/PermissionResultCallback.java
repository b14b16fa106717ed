/*
 * Callback contract with one method per permission outcome, each keyed by the request code; the
 * partial case also receives the list of granted permission names.
 */
package com.de.sysavel.IMOrder.utils;

import java.util.ArrayList;

public interface PermissionResultCallback{

    public void PermissionGranted(int request_code);
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);
    public void PermissionDenied(int request_code);
    public void NeverAskAgain(int request_code);

}
