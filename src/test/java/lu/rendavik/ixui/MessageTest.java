/*
 * Checks two Message rules: getLink adds start=100000 before a # anchor and leaves links without
 * one alone. Messages that differ only in their first argument and link still compare and hash
 * equal.
 */
package lu.rendavik.ixui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageTest
{
    private static String link(String link)
    {
        return new Message(null, "t", link, "title", "forum", "user").getLink();
    }

    @Test
    public void getLinkJumpsToLastPageOnlyWhenThereIsAnAnchor()
    {
        assertEquals("http://forum.example/viewtopic.php?t=5&start=100000#p12",
            link("http://forum.example/viewtopic.php?t=5#p12"));
        assertEquals("http://wiki.example/doku.php?id=start", link("http://wiki.example/doku.php?id=start"));
    }

    @Test
    public void equalMessagesHashAlike()
    {
        Message a = new Message("a.png", "t", "http://forum.example/a", "title", "forum", "user");
        Message b = new Message("b.png", "t", "http://forum.example/b", "title", "forum", "user");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }
}
