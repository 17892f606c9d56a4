package com.installshield.ui.controls;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Stand-in for the installer framework's dialog panel. Its controls come from the layout
 * resource "&lt;dialog&gt;.layout" beside the handler class: one control a line, as
 * "type name x y width height", type being flowlabel, html, radio or button.
 */
public class ISPanel extends JPanel implements ISContainer {

    private final Map<String, Component> controls = new LinkedHashMap<>();

    public ISPanel(Class<?> handler, String dialog) throws IOException {
        super(null);
        InputStream layout = handler.getResourceAsStream(dialog + ".layout");
        if (layout == null) {
            throw new IOException("No layout for dialog " + dialog);
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(layout, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.trim().split("\\s+");
                if (f.length != 6 || f[0].startsWith("#")) {
                    continue;
                }
                Component control;
                if (f[0].equals("flowlabel")) {
                    control = new ISFlowLabel(f[1]);
                } else if (f[0].equals("html")) {
                    control = new ISHtmlControl(f[1]);
                } else if (f[0].equals("radio")) {
                    control = new ISRadioButton(f[1]);
                } else if (f[0].equals("button")) {
                    control = new ISButton(f[1]);
                } else {
                    throw new IOException("Unknown control type " + f[0]);
                }
                control.setBounds(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[5]));
                controls.put(f[1], control);
                add(control);
            }
        }
    }

    public Map<String, Component> getControls() {
        return controls;
    }

    public Component getControl(String name) {
        return controls.get(name);
    }

    public ISButton getButton(String name) {
        return (ISButton) controls.get(name);
    }

    public ISRadioButton getRadioButton(String name) {
        return (ISRadioButton) controls.get(name);
    }

    public ISHtmlControl getISHtmlControl(String name) {
        return (ISHtmlControl) controls.get(name);
    }

    public ISFlowLabel getFlowLabelControl(String name) {
        return (ISFlowLabel) controls.get(name);
    }
}
