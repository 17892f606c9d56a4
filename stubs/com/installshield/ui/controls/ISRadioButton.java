package com.installshield.ui.controls;

import javax.swing.JRadioButton;

/** Stand-in for the installer framework's radio button control, a Swing radio button. */
public class ISRadioButton extends JRadioButton {

    public ISRadioButton(String name) {
        setName(name);
    }

    public void setAccessibleName(String name) {
        getAccessibleContext().setAccessibleName(name);
    }
}
