/*
 * Looks up bundle properties and images as files under the relative folder resources, so every
 * lookup depends on the process working directory. getAppIcon reuses getImageIcon for the fixed
 * name app.png.
 */
package org.weldero.resources;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Class ResourcesImpl reads the program's resources from the folder resources/ of the
 * working directory.
 *
 */
public class ResourcesImpl implements IResources {

    private final String RESOURCES_dir = "resources";
    private final String RESOURCES_file = "resources.properties";
    private final String APP_icon = "app.png";
    private final float BASE_dpi = 96f;

    public Properties getBundleResources(String symbolicName) {
        File file = new File(new File(RESOURCES_dir, symbolicName), RESOURCES_file);
        // A missing file, or a directory at that path, gives null rather than an empty Properties.
        if(!file.isFile()) return null;
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            // A read failure also gives null, dropping any keys loaded before the error.
            return null;
        }
        return properties;
    }

    public ImageIcon getImageIcon(String path) {
        // Without this guard, new File(dir, null) would throw NullPointerException.
        if(path == null) return null;
        File file = new File(RESOURCES_dir, path);
        return file.isFile() ? new ImageIcon(file.getPath()) : null;
    }

    public Image getAppIcon() {
        ImageIcon icon = getImageIcon(APP_icon);
        return icon != null ? icon.getImage() : null;
    }

    public float getFont_ratio_height() {
        // Example: a 144 dpi screen gives 144 / 96 = 1.5; the float divisor keeps the fraction
        // that integer division would cut to 1.
        return Toolkit.getDefaultToolkit().getScreenResolution() / BASE_dpi;
    }
}
