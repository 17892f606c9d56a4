package com.installshield.ui.controls;

import javax.swing.JButton;

/** Stand-in for the installer framework's button control, a Swing button. */
public class ISButton extends JButton {

    public ISButton(String name) {
        setName(name);
    }

    public void setAccessibleName(String name) {
        getAccessibleContext().setAccessibleName(name);
    }
}
