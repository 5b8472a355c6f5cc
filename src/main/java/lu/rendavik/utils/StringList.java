package lu.rendavik.utils;

import java.util.ArrayList;

/**
 * A list of strings, made by splitting a string
 */
public class StringList extends ArrayList<String>
{
    /**
     * Splits s on the literal separator; empty parts are kept, and no separator gives one part
     */
    public static StringList explode(String s, String separator)
    {
        StringList list = new StringList();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0)
        {
            list.add(s.substring(start, at));
            start = at + separator.length();
        }
        list.add(s.substring(start));
        return list;
    }

    /**
     * The number of parts
     */
    public int count()
    {
        return size();
    }
}
