package lu.rendavik.ixui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs under a display (xvfb-run) with no system tray: the tray icon is not added, so no timer
 * polls and the tests call update() themselves.
 */
public class IxuiTest
{
    private static String stub(String name)
    {
        return new File("stubs", name).toURI().toString();
    }

    private static Ixui pollStubs() throws Exception
    {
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
        assertEquals(17, pop.getItemCount());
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
        assertSame(first, pop.getItem(0));
    }
}
