/*
 * Deletes a file named by a wizard property through the installer's file service, logging whether
 * it was removed now or deferred because it is locked, and logging the stack trace when the
 * service fails.
 */
package com.ibm.dnf.sao.ismp.beans.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class DeleteFile extends WizardAction {

    private String fileName = null;

    public DeleteFile() {
        super();
    }

    public void execute(WizardBeanEvent event) {
        try {
            FileService fileService = (FileService) getService("fileService");
            // The resolved value replaces the stored property, so later reads of getFileName
            // return the resolved path.
            fileName = resolveString(fileName);
            int ret = fileService.deleteFile(fileName);
            // Return codes other than 0 and 1 are not logged.
            if (ret == 0) {
                // SUCCESS 
                logEvent(this, "DNF_INFORMATION", "Successfully deleted SAG Add-On profile " + fileName);
            } else if (ret == 1) {
                // LOCKED 
                logEvent(this, "DNF_INFORMATION", "The SAG Add-On profile " + fileName + " is currently locked, the file deletion is defered");
            }
        } catch (ServiceException e) {
            logEvent(this, "DNF_ERROR", "A ServiceException occured with the following stack trace:");
            // The stack trace is rendered into memory so it can be written as a single log event.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter ps = new PrintWriter(baos);
            e.printStackTrace(ps);
            ps.flush();
            ps.close();
            logEvent(this, "DNF_ERROR", new String(baos.toByteArray()));
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String val) {
        fileName = val;
    }
}
