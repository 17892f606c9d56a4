package com.installshield.ui.controls;

import javax.swing.JTextArea;

/** Stand-in for the installer framework's flow label: read-only text wrapped at word breaks. */
public class ISFlowLabel extends JTextArea {

    public ISFlowLabel(String name) {
        setName(name);
        setEditable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public void setAccessibleName(String name) {
        getAccessibleContext().setAccessibleName(name);
    }
}
