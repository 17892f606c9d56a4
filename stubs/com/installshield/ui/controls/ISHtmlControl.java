package com.installshield.ui.controls;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Stand-in for the installer framework's text display control: read-only wrapped text in a scroll pane. */
public class ISHtmlControl extends JScrollPane {

    private final JTextArea text = new JTextArea();

    public ISHtmlControl(String name) {
        setName(name);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        setViewportView(text);
    }

    /** The text is always shown as given. */
    public void setResolveFileContents(boolean resolve) {
    }

    public void setText(String value) {
        text.setText(value);
        text.setCaretPosition(0);
    }

    public String getText() {
        return text.getText();
    }

    public void setAccessibleName(String name) {
        getAccessibleContext().setAccessibleName(name);
    }
}
