/*
 * Turns the feed at a URL into a Feed of FeedEntry objects, telling Atom from RSS by the root
 * element. Elements are matched by local name whatever their namespace, so dc:creator or dc:date
 * match as creator or date. Each entry's link, author, time and category come from the fields its
 * format uses. The category's name, or else the feed's title, becomes the entry's forum, and
 * Feed.add collects the distinct categories.
 */
package lu.rendavik.rss;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an Atom 1.0, RSS 1.0 (RDF) or RSS 2.0 feed
 */
public class FeedParser
{
    /**
     * Reads the feed at url (http:, https: or file:). On any failure it prints the stack trace and
     * returns an empty feed, since the caller polls on a Timer's thread that an exception would end.
     */
    public Feed parse(String url)
    {
        Feed feed = new Feed();
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getLocalName returns null, and then neither the root
            // test nor child() would match anything.
            factory.setNamespaceAware(true);
            Document doc;
            try (InputStream in = new URL(url).openStream())
            {
                doc = factory.newDocumentBuilder().parse(in);
            }
            Element root = doc.getDocumentElement();
            // Atom's root is feed. RSS 2.0's root is rss and RSS 1.0's is RDF, and both fall to
            // the else branch.
            boolean atom = "feed".equals(root.getLocalName());
            String feedTitle;
            if (atom)
            {
                feedTitle = text(root, "title");
            }
            else
            {
                // Searched document-wide because RSS 2.0 nests channel inside rss, while RSS 1.0
                // puts it beside the items. With no channel the title is null.
                NodeList channels = doc.getElementsByTagNameNS("*", "channel");
                feedTitle = channels.getLength() > 0 ? text((Element) channels.item(0), "title") : null;
            }

            // Document-wide search in document order, so the entries keep the feed's own order.
            NodeList items = doc.getElementsByTagNameNS("*", atom ? "entry" : "item");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element) items.item(i);
                String link;
                String user;
                String time;
                FeedCategory category = null;
                Element c = child(item, "category");
                if (atom)
                {
                    Element l = child(item, "link");
                    // Only the first link child is taken, whatever its rel. A link without href
                    // gives an empty string, not null.
                    link = l == null ? null : l.getAttribute("href");
                    Element author = child(item, "author");
                    user = author == null ? null : text(author, "name");
                    time = first(text(item, "updated"), text(item, "published"));
                    if (c != null)
                    {
                        String label = c.getAttribute("label");
                        // label wins, and term is used when label is empty or absent. scheme,
                        // empty when absent, becomes the URL, and Feed treats a category with the
                        // same name and scheme as already known.
                        category = new FeedCategory(label.isEmpty() ? c.getAttribute("term") : label, c.getAttribute("scheme"));
                    }
                }
                else
                {
                    link = text(item, "link");
                    // Each pair tries the RSS 1.0 Dublin Core field first, then the RSS 2.0 one.
                    user = first(text(item, "creator"), text(item, "author"));
                    time = first(text(item, "date"), text(item, "pubDate"));
                    if (c != null)
                    {
                        category = new FeedCategory(c.getTextContent().trim(), c.getAttribute("domain"));
                    }
                }
                // For example, an Atom entry in Matériel gets forum Matériel, while an
                // uncategorised wiki item gets the channel title, which the tests show as Wiki.
                String forum = category != null ? category.getName() : feedTitle;
                feed.add(new FeedEntry(time, link, text(item, "title"), forum, user, category));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A new Feed is returned, so entries added before the failure are dropped.
            return new Feed();
        }
        return feed;
    }

    // the first child element of parent with this local name, whatever its namespace, or null
    private static Element child(Element parent, String name)
    {
        // Only direct children are checked, so a name inside author is not taken for the entry's
        // own title.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && name.equals(n.getLocalName()))
            {
                return (Element) n;
            }
        }
        return null;
    }

    // the trimmed text of that child, or null
    private static String text(Element parent, String name)
    {
        Element e = child(parent, name);
        // getTextContent joins all descendant text, and trim drops the whitespace around it in
        // indented XML.
        return e == null ? null : e.getTextContent().trim();
    }

    private static String first(String a, String b)
    {
        // a is kept whenever it is non-null, even when empty.
        return a != null ? a : b;
    }
}
