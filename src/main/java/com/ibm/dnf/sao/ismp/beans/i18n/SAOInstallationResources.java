/*
 * Supplies the base-locale texts of the system information panel as a list resource bundle, one
 * key and one message per row, found by key through the standard ResourceBundle lookup.
 */
package com.ibm.dnf.sao.ismp.beans.i18n;

import java.util.ListResourceBundle;

/**
 * Texts of the SAG Add-On installation panels; {0}, {1}, .. are the arguments that each $L(..)
 * passes.
 */
public class SAOInstallationResources extends ListResourceBundle {

    /**
     * Each row holds a key, then its message. Placeholders are numbered per message, so
     * foundOlderSagAddOnInstallation takes four arguments, {0} to {3}, while foundNewerSagAddOn
     * uses {0} twice and needs three. The two endSentence texts give the closing sentence for
     * continuing or for cancelling.
     */
    private static final Object[][] contents = {
        {"SystemInfoPanel.noLocalSagAddOnInstallation",
            "No level of the SWIFTAlliance Gateway Add-On is installed on this system."},
        {"SystemInfoPanel.foundOlderSagAddOnInstallation",
            "Level {0} of the SWIFTAlliance Gateway Add-On is installed in {1}. The wizard cannot overwrite this level: "
            + "uninstall it first with {2}, then install level {3}."},
        {"SystemInfoPanel.foundOlderSagAddOnRegistry",
            "Level {0} of the SWIFTAlliance Gateway Add-On is still registered, but its uninstaller is gone. "
            + "The registry has leftovers of that level."},
        {"SystemInfoPanel.foundNewerSagAddOn",
            "Level {0} of the SWIFTAlliance Gateway Add-On, installed in {1}, is more recent than level {2}. "
            + "Uninstall level {0} before you install level {2}."},
        {"SystemInfoPanel.installedSagAddOnInfo",
            "Level {0} of the SWIFTAlliance Gateway Add-On is installed in {1}. It will be overwritten in that directory; "
            + "an existing profile (dnfcssao.cfg) is kept."},
        {"SystemInfoPanel.installedCrteInfo",
            "Found {0}, version {1}, in {2}."},
        {"SystemInfoPanel.wrongCrteVersionInfo",
            "Found {0}, version {1}, in {2}. The SWIFTAlliance Gateway Add-On needs {3}, version {4}."},
        {"SystemInfoPanel.noLocalCrteInstallation",
            "{0}, version {1}, is not installed. The SWIFTAlliance Gateway Add-On needs it."},
        {"SystemInfoPanel.installedWmqInfo",
            "Found {0}, version {1}, in {2}."},
        {"SystemInfoPanel.wrongWmqVersionInfo",
            "Found {0}, version {1}, in {2}. The SWIFTAlliance Gateway Add-On needs {3}, version {4}."},
        {"SystemInfoPanel.noLocalWmqInstallation",
            "{0} is not installed. To use WebSphere MQ, install {0}, version {1}."},
        {"SystemInfoPanel.endSentenceContinue",
            "Click Next to continue the installation."},
        {"SystemInfoPanel.endSentenceAbort",
            "Click Cancel to end the installation."}};

    /**
     * Returns the shared array itself, which ListResourceBundle reads when it first builds its
     * lookup table.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
