/*
 * Declares two callbacks, one for a correct PIN entry and one for a failed one.
 */
package com.norrirex.ui.widget.custom;

public interface PinEntryDelegate {

    public void didEnterCorrectPin();

    public void didFailEnteringCorrectPin();

}
