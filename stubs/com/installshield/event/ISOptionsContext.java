package com.installshield.event;

import java.util.Vector;

/**
 * Stand-in for the installer framework's context of an options file event: the kind of value
 * asked for (TEMPLATE: defaults, RECORD: the values of this run) and the entries collected.
 */
public class ISOptionsContext {

    public static final int TEMPLATE = 1;
    public static final int RECORD = 2;

    private final int valueType;
    private final Vector optionEntries = new Vector();

    public ISOptionsContext(int valueType) {
        this.valueType = valueType;
    }

    public int getValueType() {
        return valueType;
    }

    public Vector getOptionEntries() {
        return optionEntries;
    }
}
