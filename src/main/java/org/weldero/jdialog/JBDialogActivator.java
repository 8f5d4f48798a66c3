package org.weldero.jdialog;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Class JBDialogActivator is the base activator of bundles in the program which show a dialog.
 *
 */
public abstract class JBDialogActivator implements BundleActivator {

    // EventAdmin topic of the program's locale changes and the event property with the Locale
    public static final String LOCALE_topic = "org/weldero/locale";
    public static final String LOCALE_property = "locale";

    protected BundleContext context = null;

    public void start(BundleContext context) throws Exception {
        this.context = context;
    }

    /**
     * Method stop. Saves the form parameters. The framework unregisters the locale subscriber.
     * @param context BundleContext
     * @throws Exception Exception
     * */
    public void stop(BundleContext context) throws Exception {
        saveComponentParams();
    }

    /**
     * Method createLocaleSubscriber. Registers an EventHandler for the locale topic, which calls
     * changeLocale on the Swing event thread.
     * */
    protected void createLocaleSubscriber() {
        Dictionary<String, Object> props = new Hashtable<>();
        props.put(EventConstants.EVENT_TOPIC, LOCALE_topic);
        context.registerService(EventHandler.class, event -> {
            Object locale = event.getProperty(LOCALE_property);
            if(locale instanceof Locale) SwingUtilities.invokeLater(() -> changeLocale((Locale) locale));
        }, props);
    }

    public abstract void changeLocale(Locale locale);

    public abstract void saveComponentParams();
}
