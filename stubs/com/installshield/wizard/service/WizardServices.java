package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Stand-in for the installer framework's wizard services: services by name, the variable
 * database, the log, string resolution ($V and $L), the installer archive (a folder with an
 * index) and the uninstaller resources (a folder kept for a later uninstall run).
 */
public class WizardServices {

    private final Map<String, Object> services = new LinkedHashMap<>();
    private final ISDatabase database = new ISDatabase();
    private final List<String> log = new ArrayList<>();
    private final Map<String, String> pendingUninstallerResources = new LinkedHashMap<>();
    private final ProductTree productTree = new ProductTree();
    private final File archive;
    private File uninstallFolder;

    public WizardServices(File archive, File uninstallFolder) {
        this.archive = archive;
        this.uninstallFolder = uninstallFolder;
        services.put(FileService.NAME, new FileService());
        services.put("productService", new ProductService(productTree));
        services.put("registryService", new RegistryService());
        services.put("systemUtilService", new SystemUtilService());
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("No such service: " + name);
        }
        return service;
    }

    public ISDatabase getISDatabase() {
        return database;
    }

    public ProductTree getProductTree() {
        return productTree;
    }

    public File getArchive() {
        return archive;
    }

    public synchronized void logEvent(Object source, String type, Object message) {
        String text;
        if (message instanceof Throwable) {
            StringWriter trace = new StringWriter();
            ((Throwable) message).printStackTrace(new PrintWriter(trace));
            text = trace.toString();
        } else {
            text = String.valueOf(message);
        }
        log.add(type + ": " + text);
    }

    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    /** Resolves every $V(variable) and $L(bundle, key, arg, ...) in the string. */
    public String resolveString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            int start = value.indexOf('$', i);
            // Only the $V and $L forms are resolved in this stub. Any other $ form, such as the
            // framework's $P, $W or $J, is copied through as literal text instead of being
            // resolved.
            if (start < 0 || start + 2 >= value.length() || value.charAt(start + 2) != '('
                    || "VL".indexOf(value.charAt(start + 1)) < 0) {
                int next = start < 0 ? value.length() : start + 1;
                out.append(value, i, next);
                i = next;
                continue;
            }
            int depth = 0;
            int end = start + 2;
            for (; end < value.length(); end++) {
                char c = value.charAt(end);
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    break;
                }
            }
            if (end >= value.length()) {
                out.append(value.substring(start));
                break;
            }
            out.append(value, i, start);
            String body = value.substring(start + 3, end);
            out.append(value.charAt(start + 1) == 'V' ? variable(body.trim()) : localized(body));
            i = end + 1;
        }
        return out.toString();
    }

    private String variable(String name) {
        try {
            return database.getVariableValue(name);
        } catch (ServiceException e) {
            return "";
        }
    }

    private String localized(String body) {
        String[] parts = body.split(",");
        Object[] args = new Object[parts.length - 2 < 0 ? 0 : parts.length - 2];
        for (int i = 0; i < args.length; i++) {
            args[i] = parts[i + 2].trim();
        }
        ResourceBundle bundle = ResourceBundle.getBundle(parts[0].trim());
        return MessageFormat.format(bundle.getString(parts[1].trim()), args);
    }

    public ArchiveIndexAccessor getArchiveIndexAccessor() throws IOException {
        return new ArchiveIndexAccessor(archive);
    }

    public URL getApplicationResource(String name) throws IOException {
        File file = new File(archive, name);
        if (!file.isFile()) {
            throw new IOException("Not in the installer archive: " + name);
        }
        return file.toURI().toURL();
    }

    public URL getExternalResource(int index) throws IOException {
        return getArchiveIndexAccessor().getFile(index).toURI().toURL();
    }

    /** An uninstaller resource kept by an earlier install run. */
    public URL getResource(String name) throws IOException {
        File file = new File(uninstallFolder, name);
        if (!file.isFile()) {
            throw new IOException("No uninstaller resource: " + name);
        }
        return file.toURI().toURL();
    }

    /** Where the uninstaller resources go, as the install location is resolved. */
    public synchronized void setUninstallFolder(File uninstallFolder) {
        this.uninstallFolder = uninstallFolder;
    }

    public synchronized void putUninstallerResource(String file, String name) {
        pendingUninstallerResources.put(name, file);
    }

    /** Ends an install: copies the uninstaller resources, as they are now, into the uninstall folder. */
    public synchronized void finishInstall() throws IOException {
        for (Map.Entry<String, String> resource : pendingUninstallerResources.entrySet()) {
            File target = new File(uninstallFolder, resource.getKey());
            target.getParentFile().mkdirs();
            Files.copy(new File(resource.getValue()).toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        pendingUninstallerResources.clear();
    }
}
