/*
 * An activity whose only behaviour is showing the error_dialog layout as its content view.
 */
package de.sysavel.IMOrder.ui.test;

import android.app.Activity;
import android.os.Bundle;

import de.sysavel.IMOrderGlobal.R;

public class TestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dialog);
    }
}
