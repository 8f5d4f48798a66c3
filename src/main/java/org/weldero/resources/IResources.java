package org.weldero.resources;

import java.awt.Image;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Interface IResources gives the program's resources, kept in the folder resources/ of the
 * working directory.
 *
 */
public interface IResources {

    /**
     * @param symbolicName String bundle symbolic name
     * @return Properties of resources/&lt;symbolicName&gt;/resources.properties, null when missing
     * */
    Properties getBundleResources(String symbolicName);

    /**
     * @param path String image path relative to resources/
     * @return ImageIcon Return the image, null when the path is null or the file is missing
     * */
    ImageIcon getImageIcon(String path);

    /**
     * @return Image Return the program icon
     * */
    Image getAppIcon();

    /**
     * @return float Return the screen's resolution over 96 dpi
     * */
    float getFont_ratio_height();
}
