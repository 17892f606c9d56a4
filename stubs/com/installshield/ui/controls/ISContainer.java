package com.installshield.ui.controls;

/** Stand-in for the installer framework's container of a dialog's controls, looked up by name. */
public interface ISContainer {

    ISButton getButton(String name);

    ISRadioButton getRadioButton(String name);

    ISHtmlControl getISHtmlControl(String name);

    ISFlowLabel getFlowLabelControl(String name);
}
