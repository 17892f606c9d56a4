package com.installshield.wizard;

/** Stand-in for the installer framework's wizard action: a bean the wizard executes. */
public class WizardAction extends WizardBean {
}
