/*
 * An EditText that wraps its input connection so that delete and the digits 0 to 9 change the text
 * directly. Every other key event goes on to the normal connection. setRandomBackgroundColor
 * paints the field with a random opaque color.
 */
package de.sysavel.IMOrder.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.Random;

public class IMCustomEditText extends EditText {

    /**
     * One generator per field, reused for every color pick.
     */
    private Random r = new Random();

    public IMCustomEditText(Context context) {
        super(context);
    }

    public IMCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IMCustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRandomBackgroundColor() {
        // nextInt(256) yields 0 to 255 for each channel, covering the full RGB range.
        this.setBackgroundColor(Color.rgb(r.nextInt(256), r.nextInt(256), r
                .nextInt(256)));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection handed out is wrapped, so key events sent through it reach the
        // sendKeyEvent handler below.
        return new DigitInputConnection(
                super.onCreateInputConnection(outAttrs), true);
    }

    private class DigitInputConnection extends InputConnectionWrapper {

        public DigitInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        // Delete and digit key presses are applied directly to the field's text
        public boolean sendKeyEvent(KeyEvent event) {

            boolean handled = true;

            // Only ACTION_DOWN is handled here. The matching ACTION_UP of delete or a digit falls
            // to the last branch and is passed to the wrapped connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                System.out.println("edit" + getText().toString());
                if (getText().length() != 0) {
                    // Removes the last character whatever the cursor position, so "125" becomes
                    // "12"; on empty text nothing changes.
                    int length = getText().length();
                    if (length > 0) {
                        getText().delete(length - 1, length);
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getKeyCode() == KeyEvent.KEYCODE_0
                    || event.getKeyCode() == KeyEvent.KEYCODE_1
                    || event.getKeyCode() == KeyEvent.KEYCODE_2
                    || event.getKeyCode() == KeyEvent.KEYCODE_3
                    || event.getKeyCode() == KeyEvent.KEYCODE_4
                    || event.getKeyCode() == KeyEvent.KEYCODE_5
                    || event.getKeyCode() == KeyEvent.KEYCODE_6
                    || event.getKeyCode() == KeyEvent.KEYCODE_7
                    || event.getKeyCode() == KeyEvent.KEYCODE_8 || event
                    .getKeyCode() == KeyEvent.KEYCODE_9)
                    ) {
                System.out.println("edit" + getText().toString());
                if (getText().length() != 0) {
                    String newString = getText().toString();
                    // Appends the key's label at the end, not at the cursor, then moves the cursor
                    // to the end: "12" plus 5 gives "125" with selection at 3.
                    newString += Character.toString(event.getDisplayLabel());
                    setText(newString);
                    IMCustomEditText.this.setSelection(getText().length());
                } else {
                    // On empty text the label becomes the whole content, and setSelection is not
                    // called in this branch.
                    setText(Character.toString(event.getDisplayLabel()));
                }

            } else {

                // The result is false only when the wrapped connection rejects the event; both
                // handled branches report true.
                if (!super.sendKeyEvent(event)) {
                    handled = false;
                }
            }

            return handled;
        }
    }

}
