package lu.rendavik.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a feed, and their categories
 */
public class Feed
{
    private List<FeedEntry> entries = new ArrayList<FeedEntry>();
    private List<FeedCategory> categories = new ArrayList<FeedCategory>();

    /**
     * Adds an entry at the end, and its category if it is new
     */
    void add(FeedEntry entry)
    {
        entries.add(entry);
        if (entry.getCategory() != null && !categories.contains(entry.getCategory()))
        {
            categories.add(entry.getCategory());
        }
    }

    /**
     * The entries in the feed's own order, newest first
     */
    public List<FeedEntry> getEntries()
    {
        return entries;
    }

    /**
     * Each distinct category of the entries once, in order of first appearance
     */
    public List<FeedCategory> getCategories()
    {
        return categories;
    }
}
