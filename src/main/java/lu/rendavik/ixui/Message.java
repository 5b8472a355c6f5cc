package lu.rendavik.ixui;

import lu.rendavik.utils.StringList;

/**
 * Message contains every information about a message on the forum in a few Strings
 */
public class Message
{

    private String iconURL;
    private String time;
    private String link;
    private String title;
    private String forum;
    private String user;

    public Message(String iconURL, String time, String link, String title, String forum, String user)
    {
        this.iconURL = iconURL;
        this.time = time;
        this.link = link;
        this.title = title;
        this.forum = forum;
        this.user = user;
    }

    /**
     * Two messages are equal if their string representations are equal
     */
    @Override
    public boolean equals(Object aThat)
    {
        //check for reference equality
        if (this == aThat)
        {
            return true;
        }

        //type check and cast
        if (!(aThat instanceof Message))
        {
            return false;
        }
        Message that = (Message) aThat;

        return 
            this.toString().equals(that.toString());
    }

    @Override
    public String toString()
    {
      // A null field prints as "null"; two messages with the same null fields still compare equal.
      return "["+getTime()+"] "+getForum()+" → "+getTitle()+" ("+getUser()+")";
    }
    
    @Override
    public int hashCode()
    {
        int hash = 5;
        // Hashes the string representation that equals compares, so equal messages hash alike.
        hash = 17 * hash + this.toString().hashCode();
        return hash;
    }

    public String getIconURL()
    {
        return iconURL;
    }

    public String getTime()
    {
        return time;
    }

    public String getLink()
    {
      // Example: "…?t=5#p12" becomes "…?t=5&start=100000#p12". Any third '#' part is not returned.
      StringList linky=StringList.explode(link, "#");
      if(linky.count()>1)
          return linky.get(0)+"&start=100000#"+linky.get(1);
      else
        return linky.get(0);
    }

    public String getTitle()
    {
        return title;
    }

    public String getForum()
    {
        return forum;
    }

    public String getUser()
    {
        return user;
    }    
}
