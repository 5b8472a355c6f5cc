/*
 * Parses stub files and checks the mapped fields: an Atom forum feed with categories, an RDF wiki
 * feed without them, and a missing file, which must give an empty feed rather than an exception.
 */
package lu.rendavik.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class FeedParserTest
{
    static String stub(String name)
    {
        return new File("stubs", name).toURI().toString();
    }

    @Test
    public void atomForumFeed()
    {
        Feed feed = new FeedParser().parse(stub("forum.xml"));
        List<FeedEntry> entries = feed.getEntries();
        assertEquals(4, entries.size());
        FeedEntry first = entries.get(0);
        assertEquals("Re: L'imprimante ne répond plus", first.getTitle());
        // getLink has inserted start=100000 before the #p12 anchor, as MessageTest shows.
        assertEquals("http://forum.example/viewtopic.php?t=5&p=12&start=100000#p12", first.getLink());
        assertEquals("marie", first.getUser());
        assertEquals("2026-12-17T10:42:00+01:00", first.getTime());
        assertEquals("Matériel", first.getForum());
        // FeedCategory equality is by name and url, so a newly built one matches the parsed one.
        assertEquals(new FeedCategory("Matériel", "http://forum.example/viewforum.php?f=2"), first.getCategory());
        assertEquals("Mise à jour du noyau", entries.get(1).getTitle());

        List<FeedCategory> categories = feed.getCategories();
        // Four entries give only two categories: a repeated category is kept once, in order of
        // first appearance.
        assertEquals(2, categories.size());
        assertEquals("Matériel", categories.get(0).getName());
        assertEquals("Logiciels", categories.get(1).getName());
        assertEquals("http://forum.example/viewforum.php?f=3", categories.get(1).getUrl());
    }

    @Test
    public void rdfWikiFeed()
    {
        Feed feed = new FeedParser().parse(stub("wiki.xml"));
        List<FeedEntry> entries = feed.getEntries();
        assertEquals(6, entries.size());
        FeedEntry first = entries.get(0);
        assertEquals("imprimantes", first.getTitle());
        assertEquals("http://wiki.example/doku.php?id=imprimantes", first.getLink());
        assertEquals("lea", first.getUser());
        assertEquals("2026-12-17T10:20:00+01:00", first.getTime());
        assertNull(first.getCategory());
        // an entry with no category is named after the feed
        assertEquals("[2026-12-17T10:20:00+01:00] Wiki -> imprimantes (lea)", first.toMenuEntryAWT());
        assertEquals("accueil", entries.get(5).getTitle());
        // With no categories the list is empty, not null.
        assertTrue(feed.getCategories().isEmpty());
    }

    @Test
    public void missingFeedGivesEmptyFeed()
    {
        // The missing file makes openStream throw. parse catches it, prints the trace and returns
        // an empty Feed.
        assertTrue(new FeedParser().parse(stub("missing.xml")).getEntries().isEmpty());
    }
}
