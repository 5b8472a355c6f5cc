package lu.rendavik.rss;

import java.util.Objects;

/**
 * A category of a feed's entries, e.g. the forum a message was posted in
 */
public class FeedCategory
{
    private String name;
    private String url;

    public FeedCategory(String name, String url)
    {
        this.name = name;
        this.url = url;
    }

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Two categories are equal if they have the same name and url
     */
    @Override
    public boolean equals(Object aThat)
    {
        if (!(aThat instanceof FeedCategory))
        {
            return false;
        }
        FeedCategory that = (FeedCategory) aThat;
        return Objects.equals(name, that.name) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, url);
    }
}
