package lu.rendavik.rss;

import lu.rendavik.ixui.Message;

/**
 * One entry of a feed: a message with the category it belongs to
 */
public class FeedEntry extends Message
{
    private FeedCategory category;

    /**
     * forum is the category's name, or the feed's own title where the entry has no category
     */
    public FeedEntry(String time, String link, String title, String forum, String user, FeedCategory category)
    {
        super(null, time, link, title, forum, user);
        this.category = category;
    }

    public FeedCategory getCategory()
    {
        return category;
    }

    /**
     * The line shown for the entry
     */
    public String toMenuEntry()
    {
        return toString();
    }

    /**
     * The same line for AWT menus, which cannot show "→" on every platform
     */
    public String toMenuEntryAWT()
    {
        return toMenuEntry().replace("→", "->");
    }
}
