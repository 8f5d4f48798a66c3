/*
 * Each test starts a fresh Felix framework with its cache in a temporary folder, installs
 * EventAdmin and the about bundle, and uses the dialog that the bundle's start shows. The helpers
 * run Swing work on the event thread, find the single showing JDialog and search its component
 * tree by type. The tests cover the texts, closing by button and by close box, keeping the size,
 * locale events and link colour. Each test ends by stopping the framework and disposing all
 * windows, so the next lookup finds exactly one dialog.
 */
package org.weldero.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * Runs the bundle in an embedded Felix with EventAdmin, as the program deploys it, and uses the
 * shown dialog through Swing.
 */
public class AboutActivatorTest {

    /**
     * The folder is new for each test, so the cache and the bundle's saved size start empty; only
     * the restart test reuses it within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Framework felix;
    private Bundle about;

    @Before
    public void startFelix() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(folder.getRoot(), "felix-cache").getPath());
        // The test's EventAdmin classes must be the ones the bundles see
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.osgi.service.event;version=1.4.1");
        felix = new FrameworkFactory().newFramework(config);
        felix.start();
        BundleContext context = felix.getBundleContext();
        // The jar path is relative to the working directory, so the tests must run from the
        // project root after the build has placed EventAdmin in target/bundle.
        context.installBundle(new File("target/bundle/org.apache.felix.eventadmin-1.6.4.jar").toURI().toString()).start();
        // A reference: URL installs the bundle in place from the compiled classes folder, without
        // packaging a jar.
        about = context.installBundle("reference:" + new File("target/classes").toURI());
        about.start();
    }

    @After
    public void stopFelix() throws Exception {
        felix.stop();
        // Waits at most ten seconds for shutdown. Windows are then disposed so that dialogs left
        // open no longer count as showing.
        felix.waitForStop(10000);
        SwingUtilities.invokeAndWait(() -> { for(Window window : Window.getWindows()) window.dispose(); });
    }

    /**
     * Blocks until the callable has run on the event thread; a checked exception is wrapped in
     * RuntimeException, which invokeAndWait rethrows inside an InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(call.call()); } catch (Exception e) { throw new RuntimeException(e); }
        });
        return result.get();
    }

    /**
     * Fails unless exactly one dialog is showing. Hidden dialogs from earlier starts are skipped,
     * and work already queued with invokeLater runs before this lookup.
     */
    private static JDialog dialog() throws Exception {
        return onEdt(() -> {
            List<JDialog> shown = new ArrayList<>();
            for(Window window : Window.getWindows()) if(window instanceof JDialog && window.isShowing()) shown.add((JDialog) window);
            assertEquals(1, shown.size());
            return shown.get(0);
        });
    }

    /**
     * Depth-first in pre-order: a component comes before its descendants, and those come before
     * its later siblings. Every Swing component is a Container, so the recursion reaches all
     * descendants.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for(Component comp : container.getComponents()) {
            if(type.isInstance(comp)) found.add(type.cast(comp));
            if(comp instanceof Container) found.addAll(find((Container) comp, type));
        }
        return found;
    }

    /**
     * index follows search order: 0 is the program text and 1 the core text. Only the document
     * read runs on the event thread.
     */
    private static String paneText(JDialog dialog, int index) throws Exception {
        JEditorPane pane = find(dialog.getContentPane(), JEditorPane.class).get(index);
        return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
    }

    // The bundle's own classes are not the test's, so the buttons are told apart by place: the link
    // in the desk comes first, the Close button in the buttons panel last.
    private static JButton linkButton(JDialog dialog) {
        return find(dialog.getContentPane(), JButton.class).get(0);
    }

    private static JButton closeButton(JDialog dialog) {
        List<JButton> buttons = find(dialog.getContentPane(), JButton.class);
        return buttons.get(buttons.size() - 1);
    }

    @Test
    public void startShowsDialog() throws Exception {
        JDialog dialog = dialog();
        assertEquals("About", dialog.getTitle());
        assertTrue(dialog.isAlwaysOnTop());
        assertTrue(closeButton(dialog).getText().endsWith("Close"));
        String program = paneText(dialog, 0);
        assertTrue(program, program.contains("Desktop Program") && program.contains("A program built of plug-in bundles")
                && program.contains("Release 1.0.0"));
        String core = paneText(dialog, 1);
        assertTrue(core, core.contains("Program core") && core.contains("org.apache.felix.framework, v.7.0.5"));
        assertEquals("Project home page", linkButton(dialog).getText());
    }

    @Test
    public void coreTextNamesJframeBundleButNotBaseJframe() throws Exception {
        // Closing the first dialog lets the later start show a single one. The three bundles
        // installed next have a manifest and nothing else.
        SwingUtilities.invokeAndWait(closeButton(dialog())::doClick);
        BundleContext context = felix.getBundleContext();
        for(String name : new String[] {"org.test.base-jframe", "jframe.first", "org.test.jframe"}) {
            // Creates name/META-INF; its parent is the bundle root that the reference: URL points
            // at.
            File dir = folder.newFolder(name, "META-INF").getParentFile();
            Files.write(new File(dir, "META-INF/MANIFEST.MF").toPath(), ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
                    + "Bundle-SymbolicName: " + name + "\nBundle-Version: 2.0.0\n").getBytes());
            context.installBundle("reference:" + dir.toURI());
        }
        // The close left the bundle resolved, so this start builds a new dialog while the three
        // bundles are installed.
        about.start();
        String core = paneText(dialog(), 1);
        assertTrue(core, core.contains("Bundle framework : org.test.jframe, v.2.0.0"));
    }

    @Test
    public void closeButtonStopsBundleAndKeepsSize() throws Exception {
        JDialog dialog = dialog();
        // The size is set before closing, so the close action saves 700x610 and the restart in the
        // same framework must restore it.
        SwingUtilities.invokeAndWait(() -> dialog.setSize(700, 610));
        SwingUtilities.invokeAndWait(closeButton(dialog)::doClick);
        assertFalse(dialog.isShowing());
        // RESOLVED shows the close stopped the bundle but left it installed.
        assertEquals(Bundle.RESOLVED, about.getState());
        about.start();
        assertEquals(new Dimension(700, 610), dialog().getSize());
    }

    @Test
    public void closeBoxStopsBundleAndSizeSurvivesRestart() throws Exception {
        JDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSize(650, 580);
            // WINDOW_CLOSING stands for the title bar's close box; it is sent in the same
            // event-thread task as the resize, so the new size is the one saved.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(dialog.isShowing());
        assertEquals(Bundle.RESOLVED, about.getState());
        // Restarting the whole framework on the same storage folder shows the size is read back
        // from the bundle's data file, not kept in memory.
        stopFelix();
        startFelix();
        assertEquals(new Dimension(650, 580), dialog().getSize());
    }

    @Test
    public void localeEventChangesTexts() throws Exception {
        BundleContext context = felix.getBundleContext();
        EventAdmin events = context.getService(context.getServiceReference(EventAdmin.class));
        // The topic and property key match the bundle's subscriber; sendEvent returns only after
        // the handlers have been called.
        events.sendEvent(new Event("org/weldero/locale", Collections.singletonMap("locale", Locale.GERMAN)));
        // The handler hands the change to the event thread; this waits until it has run
        JDialog dialog = dialog();
        assertEquals("Über", dialog.getTitle());
        assertTrue(closeButton(dialog).getText().endsWith("Schließen"));
        assertTrue(paneText(dialog, 1).contains("Programmkern"));
    }

    @Test
    public void linkClickMarksLinkVisited() throws Exception {
        // Skipped where the platform gives no Desktop support, as in headless runs.
        Assume.assumeTrue(Desktop.isDesktopSupported());
        JButton link = linkButton(dialog());
        Color before = link.getForeground();
        SwingUtilities.invokeAndWait(link::doClick);
        assertNotEquals(before, link.getForeground());
    }
}
