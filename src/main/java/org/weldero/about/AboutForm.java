package org.weldero.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;

import org.weldero.jdialog.JBDialog;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.common.VerticalLayout;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Class AboutForm is GUI class in WeldeRo program which shows About dialog.
 *
 */
public class AboutForm extends JBDialog {
    
    private static final long serialVersionUID = 1L;
    // Form default size
    private int DEFAULT_WIDTH = 600;
    private int DEFAULT_HEIGHT = 560;

    // Form GUI elements
    private JEditorPane jepCore = null;
    private JEditorPane jepProgram = null;
    public JButton btnClose = null;
    
    // Resources
    private ResourceBundle resources_incl = null;
    private Properties resources_outer = null;
    private final String RESOURCES_incl = "properties/resources";
    // Color and fonts
    private final Color BACKGROUND = new Color(240, 240, 240);           
    private final String CONTENT_TYPE = "text/html";          
    private String PATH_logo = null;
    // Bundle container fonts           
    private int BUNDLE_EXT_fnt_h = 14;
    // About program fonts
    private int PROGRAM_desc_fnt_h = 16;
    /**
     * Format arguments in order: font size in pt, title, italic subtitle, release.
     */
    private final String PROGRAM_desc = "<p /><span style=\"font-size: %dpt;\"><b>%s</b><br /><i>%s</i><br />%s</span>";
    // OSGi framework fonts
    private int CORE_application_fnt_h = 14;
    /**
     * Format arguments in order: font size in pt, kernel caption, OSGi framework name and version,
     * bundle framework name and version (may be empty).
     */
    private final String CORE_application = "<span style=\"font-size: %dpt;\"><b>%s</b><br />OSGi framework &nbsp;&nbsp;&nbsp;&nbsp;: %s<br />Bundle framework : %s<br /></span>";
    private final String RESOURCES_kernel = "kernel";
    // Resource keys
    private final String RESOURCES_title   = "title";
    private final String RESOURCES_close   = "btn.close";
    private final String RESOURCES_subtitle = "subtitle";
    private final String RESOURCES_release = "release";
    private final String TEMPL_framework = "jframe";
    private final String BASE_JFRAME = ".base-jframe";
    // Symbols
    private final String COMMA_SPACE_v = ", v.";
    // Resource keys
    private final String RESOURCE_image_logo = "image.logo";
    private final String RESOURCE_link_url  = "link.url";
    private final String RESOURCE_link_text = "link.text";

    public AboutForm(BundleContext context) {
        super(context);
        // Enable Look'n'Feel Window Decoration
        getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
        // Load included resources for current locale
        resources_incl = ResourceBundle.getBundle(RESOURCES_incl, locale);
        // Read outer resources
        readExternalResources();
        // Set fonts
        setFonts();
        
        String title = "";
        // Set form attributes
        if(resources_incl != null) title = resources_incl.getString(RESOURCES_title);
        setTitle(title);
        // Default size
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        Container container = getContentPane();
        // Create GUI
        createGUI();
        // pnlDesk is set up by createGUI through createDesk, so it is only available after that
        // call.
        container.add(pnlDesk, BorderLayout.CENTER);
        container.add(createButtons(locale), BorderLayout.SOUTH);
        // Set current locale
        changeLocale(locale);
        setAlwaysOnTop(true);
        IResources resources = new ResourcesImpl();
        if (resources != null) {
            setIconImage(resources.getAppIcon());
        }
        // Form centering
        formCentering(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    
    /**
     * Method setFonts.
     * */
    private void setFonts() {
        float flt_height = 1;
        IResources rsc = new ResourcesImpl();
        if (rsc != null) {
        	flt_height = rsc.getFont_ratio_height();
        	PROGRAM_desc_fnt_h = Math.round(PROGRAM_desc_fnt_h * flt_height);
        	// The product with the double .8 is a double, so Math.round returns a long, hence the
        	// cast. For example, a ratio of 1.25 gives 16 → 20 for the program font and 14 → 14
        	// for the core font.
        	CORE_application_fnt_h = (int)Math.round(CORE_application_fnt_h * flt_height * .8);
        	BUNDLE_EXT_fnt_h = Math.round(BUNDLE_EXT_fnt_h * flt_height);
        }
    }

    /**
     * Method readExternalResources. This method read resources from bundle resources.properties file. 
     * */    
    private void readExternalResources() {
        // My basic properties
        IResources resources = new ResourcesImpl();
        if(resources != null) {
            // Properties are looked up by this bundle's symbolic name. PATH_logo stays null when
            // the file or the logo key is missing.
            resources_outer = resources.getBundleResources(context.getBundle().getSymbolicName());
            if(resources_outer != null) if(resources_outer.containsKey(RESOURCE_image_logo)) PATH_logo = resources_outer.getProperty(RESOURCE_image_logo);
        }
    }
    
    /**
     * Method createGUI. Creates frame GUI. 
     * */
    private void createGUI() {
        // Create desk by base class method
        super.createDesk();
        pnlDesk.setLayout(new BorderLayout());
        pnlDesk.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        // Read saved form parameters
        readComponentParams();
        
        if(form_dim != null) {
            setSize(form_dim);
            // A saved size replaces the defaults, so the later centering uses the restored size.
            DEFAULT_WIDTH = form_dim.width;
            DEFAULT_HEIGHT = form_dim.height;
        }
        pnlDesk.add(createPanelGUI(), BorderLayout.CENTER);
    }
    
    /**
     * Method createButtons. This method creates panel with the close button. 
     * @param locale Locale
     * @return JPanel Return panel with the close button.
     * */
    private JPanel createButtons(Locale locale) {
        // The caption starts empty and is filled by changeLocale.
        btnClose = new JButton("");
        JPanel flow = super.createButtonsPanel();
        Border margin = BorderFactory.createEmptyBorder(4, 4, 6, 10);
        pnlButtons.setBorder(margin);
        flow.add(pnlButtons);

        // Add buttons into panel
        pnlButtons.add(btnClose);
        return flow;
    }

    /**
     * Method createProgramText. Create HTML text with about program information
     * @return String Return HTML text 
     * */    
    private String createProgramText() {
        String content = "";
        if(resources_outer != null) {
            // A missing key yields null from getProperty, and String.format prints "null". Without
            // outer resources, the key names themselves are shown.
            content = String.format(PROGRAM_desc, PROGRAM_desc_fnt_h, resources_outer.getProperty(RESOURCES_title), 
                    resources_outer.getProperty(RESOURCES_subtitle), resources_outer.getProperty(RESOURCES_release));
        }
        else content = String.format(PROGRAM_desc, PROGRAM_desc_fnt_h, RESOURCES_title, RESOURCES_subtitle, RESOURCES_release);
        return content;
    }
    
    /**
     * Method createCoreText. Create HTML text with core OSGi information
     * @return String Return HTML text 
     * */    
    private String createCoreText() {
        String content = "";
        
        // Felix framework properties
        Bundle bundle = context.getBundles()[0];
        // Index 0 is taken as the framework bundle, which is why the search below starts at 1.
        String felix = bundle.getSymbolicName() + COMMA_SPACE_v + bundle.getVersion();
        
        // Bundle framework properties
        Bundle[] bundles = context.getBundles();
        bundle = null;
        // Skip the framework bundle and look for a 'jframe' bundle other than the base-jframe one
        for(int i = 1; i < bundles.length; i++) {
            // A name must contain "jframe" after its first character, so a name that starts with
            // it never matches. Names containing ".base-jframe" are skipped. The first match wins.
            if(bundles[i].getSymbolicName().indexOf(TEMPL_framework) > 0 && bundles[i].getSymbolicName().indexOf(BASE_JFRAME) == -1) {
                bundle = bundles[i];
                break;
            }
        }
        if(bundle != null) {
            String frmwork = bundle.getSymbolicName() + COMMA_SPACE_v + bundle.getVersion();
            // getString throws MissingResourceException if the kernel key is absent from the
            // locale bundle.
            content = String.format(CORE_application, CORE_application_fnt_h, resources_incl.getString(RESOURCES_kernel), felix, frmwork);
        }
        else content = String.format(CORE_application, CORE_application_fnt_h, resources_incl.getString(RESOURCES_kernel), felix, "");
        return content;
    }
    
    /**
     * Method createPanelGUI. Create panel and main GUI elements: label with logo, label with program title
     * and label with core system components information
     * @return JPanel Return frame panel 
     * */
    private JPanel createPanelGUI() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 20, 8, 8));
        
        JPanel pnlTop = new JPanel(new BorderLayout());
        
        JLabel lblImage = new JLabel("");
        IResources resources = new ResourcesImpl();
        ImageIcon icon = resources.getImageIcon(PATH_logo);
        if(icon != null) lblImage.setIcon(icon);
        
        jepProgram = new JEditorPane();
        jepProgram.setContentType(CONTENT_TYPE);
        jepProgram.setEditable(false);
        jepProgram.setBackground(BACKGROUND);
        jepProgram.setText(createProgramText());
        jepProgram.setSize(400, 150);
        
        JLinkButton lnkButton = createLinkButton();
        JPanel pnlProgram = new JPanel(new VerticalLayout());
        pnlProgram.add(jepProgram);
        if(lnkButton != null) pnlProgram.add(lnkButton);
        
        pnlTop.add(lblImage, BorderLayout.WEST);
        pnlTop.add(pnlProgram, BorderLayout.CENTER);
        jepCore = new JEditorPane();
        jepCore.setContentType(CONTENT_TYPE);
        jepCore.setEditable(false);
        jepCore.setBackground(BACKGROUND);

        panel.add(pnlTop, BorderLayout.NORTH);
        // jepCore starts empty here; changeLocale fills it.
        panel.add(jepCore, BorderLayout.SOUTH);
        return panel;
    }
    
    /**
     * Method changeLocale. Change caption of form, button and subscribers information
     * @param locale Locale   
     * */
    public void changeLocale(Locale locale) {
        resources_incl = ResourceBundle.getBundle(RESOURCES_incl, locale);
        
        if(resources_incl != null) {
            setTitle(resources_incl.getString(RESOURCES_title));
            // The "<html>" prefix makes Swing render the caption as HTML, so the normal font
            // weight applies.
            btnClose.setText("<html><span style=\"font-weight:normal\">" + resources_incl.getString(RESOURCES_close));
            jepCore.setText(createCoreText());
            // Re-read properties
            readExternalResources();
            jepProgram.setText(createProgramText());
        }
    }
    
    /**
     * Method createLinkButton. Create button which opens the link from bundle resources in default browser.
     * @return JLinkButton Return link button   
     * */
    private JLinkButton createLinkButton() {
        JLinkButton button = new JLinkButton();
        String url = null;
        String text = null;
        try {
            if(resources_outer != null) {
                // The link needs both keys. Otherwise the button is returned without text or
                // listener.
                if(resources_outer.containsKey(RESOURCE_link_url) && resources_outer.containsKey(RESOURCE_link_text)) {
                    url = resources_outer.getProperty(RESOURCE_link_url);
                    text = resources_outer.getProperty(RESOURCE_link_text);
                    // A malformed URL throws here, before setText, which leaves the button blank.
                    // The exception is ignored.
                    final URI uri = new URI(url);
                    button.setText(text);
                    button.setBorderPainted(false);
                    button.setBackground(BACKGROUND);
                    button.addActionListener(new ActionListener() {
                        
                        public void actionPerformed(ActionEvent e) {
                            // Where Desktop is unsupported, a click does nothing.
                            if (Desktop.isDesktopSupported()) {
                                Desktop desktop = Desktop.getDesktop();
                                try {
                                    // The link is marked visited before browse, so it stays marked
                                    // even if opening the browser fails.
                                    button.setLinkVisited(true);
                                    desktop.browse(uri);
                                } catch (Exception ignored) {}
                            }
                        }
                    });
                }
            }
        } catch (URISyntaxException ignored) {}
        
        return button;
    }
}
