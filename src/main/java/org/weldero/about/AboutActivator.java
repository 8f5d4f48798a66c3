package org.weldero.about;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JDialog;

import org.weldero.jdialog.JBDialogActivator;
import org.osgi.framework.BundleContext;

/**
 * Class AboutActivator is activator class in WeldeRo program which shows About dialog.
 *
 */
public class AboutActivator extends JBDialogActivator {
   
    // About dialog form
    private AboutForm about = null;
	/**
	 * Method start. Start method of OSGi bundle activator. It creates About form GUI and
	 * shows dialog.
	 * @param context BundleContext   
	 * @throws Exception Exception
	 * */	
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Must run before the dialog is created, because Swing applies this setting only to
        // dialogs constructed afterwards.
        JDialog.setDefaultLookAndFeelDecorated(true);
        about = new AboutForm(context);
        about.addWindowListener(new WindowAdapter(){
            
            public void windowClosing(WindowEvent e){
                // Closing the window hides the dialog and stops this bundle. Failures from stop
                // are swallowed so that closing never throws into the event thread.
                about.setVisible(false);
                // Stop our bundle
                try {context.getBundle().stop();}
                catch(Exception ignored){}
            }
        }); 
        about.btnClose.addActionListener(closeListener);
        
        about.repaint();
        about.setVisible(true);
        
        // Create locale subscription
        createLocaleSubscriber();
    }

	/**
	 * Method stop. Stop method of OSGi bundle activator. After stopping actions, it call parent stop method.
	 * @param context BundleContext   
	 * @throws Exception Exception
	 * */
    @Override
    public void stop(BundleContext context) throws Exception
    {
       super.stop(context);
    }
  
    ActionListener closeListener = new ActionListener() {
    	/**
    	 * Method actionPerformed. Listener on click button close.
    	 * @param ae ActionEvent 
    	 * */
		public void actionPerformed(ActionEvent ae) {
			// The Close button hides and disposes the dialog, then stops the bundle, so the dialog
			// lasts only as long as the bundle.
			about.setVisible(false);
			about.dispose();
            
            // Stop our bundle
            try {context.getBundle().stop();}
            catch(Exception ignored){}
		}
	};
     
    /**
     * Method changeLocale. Change current locale
     * @param locale Locale
     * */
    public void changeLocale(Locale locale){
        // Assumes start has already created the form.
        about.changeLocale(locale);
    }
    
    /**
     * Method saveComponentParams. Save parameters of form when we stop bundle.
     * */
    public void saveComponentParams() {
        // The form is null until start has created it, so this call does nothing before then.
        if(about != null) about.saveComponentParams();
    }
}
