/*
 * Drives Ixui against two local feed files. Each test gives it a fresh home folder, points its url
 * and wiki fields at the stubs, calls update() once and inspects the popup menu it builds. One
 * test checks the menu layout and that a second poll of unchanged feeds keeps the same items. The
 * other runs the Préférences item on its own thread, sets the URL through the modal dialog's
 * private fields, and checks both the polled url and ixui.ini.
 */
package lu.rendavik.ixui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Runs under a display (xvfb-run) with no system tray: the tray icon is not added, so no timer
 * polls and the tests call update() themselves.
 */
public class IxuiTest
{
    private static String stub(String name)
    {
        // Resolved against the working directory, and toURI gives a file: URL that
        // FeedParser.parse can open.
        return new File("stubs", name).toURI().toString();
    }

    private static Ixui pollStubs() throws Exception
    {
        // A temporary home per call keeps ixui.ini out of the real home folder and apart between
        // tests. Ini reads user.home at every call, so this takes effect.
        System.setProperty("user.home", Files.createTempDirectory("ixui-home").toString());
        Ixui app = new Ixui();
        app.url = stub("forum.xml");
        app.wiki = stub("wiki.xml");
        app.update();
        return app;
    }

    @Test
    public void updateBuildsMenuOnlyForNewForumMessage() throws Exception
    {
        Ixui app = pollStubs();
        PopupMenu pop = app.pop;
        // 17 items: messages at 0 to 3, a separator at 4, two category menus at 5 and 6, a
        // separator at 7, wiki entries at 8 to 12, a separator at 13, then the three commands at
        // 14 to 16.
        assertEquals(17, pop.getItemCount());
        // The label is the AWT form of the entry, with -> instead of the arrow.
        assertEquals("[2026-12-17T10:42:00+01:00] Matériel -> Re: L'imprimante ne répond plus (marie)",
            pop.getItem(0).getLabel());
        assertEquals("-", pop.getItem(4).getLabel());
        Menu materiel = (Menu) pop.getItem(5);
        assertEquals("Matériel", materiel.getLabel());
        assertEquals(2, materiel.getItemCount());
        assertTrue(materiel.getItem(1).getLabel().endsWith("L'imprimante ne répond plus (lea)"));
        assertEquals("Logiciels", pop.getItem(6).getLabel());
        assertEquals("-", pop.getItem(7).getLabel());
        assertTrue(pop.getItem(8).getLabel().contains("Wiki -> imprimantes"));
        assertTrue(pop.getItem(12).getLabel().contains("Wiki -> reseau"));
        assertEquals("-", pop.getItem(13).getLabel());
        assertEquals("Préférences", pop.getItem(14).getLabel());
        assertEquals("À propos", pop.getItem(15).getLabel());
        assertEquals("Quit", pop.getItem(16).getLabel());

        MenuItem first = pop.getItem(0);
        app.update();
        // assertSame checks that the very same MenuItem object is still there after a poll with no
        // change, so the menu was not rebuilt.
        assertSame(first, pop.getItem(0));
    }

    private static Object field(Object o, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on the object's own class. setAccessible
        // lets the test read private ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void preferencesOkChangesPolledUrl() throws Exception
    {
        final Ixui app = pollStubs();
        // Index 14 is Préférences, as the first test checks.
        final MenuItem item = app.pop.getItem(14);
        // the dialog is modal: its action blocks until OK
        Thread action = new Thread(new Runnable()
        {
            public void run()
            {
                item.getActionListeners()[0].actionPerformed(
                    new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
            }
        });
        action.start();
        Preferences dialog = null;
        // Polls every 100 ms, about 10 seconds in all, for the dialog to show. assertNotNull then
        // fails if it never did.
        for (int i = 0; dialog == null && i < 100; i++)
        {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
            {
                if (w instanceof Preferences && w.isShowing())
                {
                    dialog = (Preferences) w;
                }
            }
        }
        assertNotNull(dialog);
        final JTextField edtURL = (JTextField) field(dialog, "edtURL");
        final JButton btnOK = (JButton) field(dialog, "btnOK");
        final String feed = stub("wiki.xml");
        // The fields are changed on the event dispatch thread. doClick on OK there closes the
        // modal dialog, which lets the action thread's call return.
        EventQueue.invokeAndWait(new Runnable()
        {
            public void run()
            {
                edtURL.setText(feed);
                btnOK.doClick();
            }
        });
        // Waits up to 10 seconds for the action to finish, so both checks below see what it did
        // after OK.
        action.join(10000);

        assertEquals(feed, app.url);
        Properties ini = new Properties();
        try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), "ixui.ini")))
        {
            ini.load(in);
        }
        // Reading the file checks that the value was saved under siteToMonitor, not just kept in
        // memory.
        assertEquals(feed, ini.getProperty("siteToMonitor"));
    }
}
