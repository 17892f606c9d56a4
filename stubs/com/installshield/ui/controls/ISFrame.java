package com.installshield.ui.controls;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** Stand-in for the installer framework's wizard frame: the current panel above the navigation buttons. */
public class ISFrame extends JFrame {

    private final Map<String, ISButton> buttons = new LinkedHashMap<>();

    public ISFrame(String title) {
        super(title);
        JPanel navigation = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        String[][] names = {{"previous", "< Back"}, {"next", "Next >"}, {"cancel", "Cancel"}};
        for (String[] name : names) {
            ISButton button = new ISButton(name[0]);
            button.setText(name[1]);
            buttons.put(name[0], button);
            navigation.add(button);
        }
        getContentPane().add(navigation, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(640, 520);
    }

    public ISButton getButton(String name) {
        return buttons.get(name);
    }

    public void setPanel(ISPanel panel) {
        BorderLayout layout = (BorderLayout) getContentPane().getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null) {
            getContentPane().remove(layout.getLayoutComponent(BorderLayout.CENTER));
        }
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().validate();
        repaint();
    }
}
