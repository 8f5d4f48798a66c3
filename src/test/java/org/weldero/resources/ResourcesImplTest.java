/*
 * Reads the real resources folder of the working directory, so it needs
 * resources/org.weldero.about with resources.properties and logo.png, and no org.weldero.none
 * folder.
 */
package org.weldero.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResourcesImplTest {

    @Test
    public void missingResourcesGiveNull() {
        IResources resources = new ResourcesImpl();
        assertEquals("org.weldero.about/logo.png", resources.getBundleResources("org.weldero.about").getProperty("image.logo"));
        assertNull(resources.getBundleResources("org.weldero.none"));
        assertNotNull(resources.getImageIcon("org.weldero.about/logo.png"));
        assertNull(resources.getImageIcon(null));
        assertNull(resources.getImageIcon("org.weldero.none/logo.png"));
    }
}
