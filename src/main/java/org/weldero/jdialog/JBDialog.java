package org.weldero.jdialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

/**
 * Class JBDialog is the base class of bundle dialogs in the program. The dialog is not modal,
 * so the bundle's start returns while it is open.
 *
 */
public class JBDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    // File in the bundle's persistent data area, with the saved form parameters
    private final String PARAMS_file = "form.properties";
    private final String PARAMS_width = "width";
    private final String PARAMS_height = "height";

    protected BundleContext context = null;
    protected Locale locale = Locale.getDefault();
    protected JPanel pnlDesk = null;
    protected JPanel pnlButtons = null;
    // Saved form size, null while nothing is saved
    protected Dimension form_dim = null;

    public JBDialog(BundleContext context) {
        this.context = context;
    }

    /**
     * Method createDesk. Creates the main panel of the form.
     * */
    protected void createDesk() {
        pnlDesk = new JPanel();
    }

    /**
     * Method createButtonsPanel. Creates pnlButtons, the panel for the form's buttons.
     * @return JPanel Return panel which holds pnlButtons at the right.
     * */
    protected JPanel createButtonsPanel() {
        pnlButtons = new JPanel(new GridLayout(1, 0, 5, 0));
        return new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    }

    /**
     * Method formCentering. Centres the form of given size on the screen.
     * @param width int
     * @param height int
     * */
    protected void formCentering(int width, int height) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - width) / 2, (screen.height - height) / 2);
    }

    /**
     * Method readComponentParams. Reads the saved form size into form_dim.
     * */
    protected void readComponentParams() {
        File file = context.getDataFile(PARAMS_file);
        if(file == null || !file.isFile()) return;
        Properties params = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            params.load(in);
            form_dim = new Dimension(Integer.parseInt(params.getProperty(PARAMS_width)),
                    Integer.parseInt(params.getProperty(PARAMS_height)));
        } catch (IOException | NumberFormatException ignored) {}
    }

    /**
     * Method saveComponentParams. Saves the form size in the bundle's persistent data area.
     * */
    public void saveComponentParams() {
        File file = context.getDataFile(PARAMS_file);
        if(file == null) return;
        Properties params = new Properties();
        params.setProperty(PARAMS_width, String.valueOf(getWidth()));
        params.setProperty(PARAMS_height, String.valueOf(getHeight()));
        try (OutputStream out = new FileOutputStream(file)) {
            params.store(out, null);
        } catch (IOException ignored) {}
    }
}
