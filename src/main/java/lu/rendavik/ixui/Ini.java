package lu.rendavik.ixui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's settings, kept in the file ixui.ini in the user's home folder
 */
public class Ini extends Properties
{
    private static Ini instance;

    /**
     * The one instance that the program and the Préférences dialog share
     */
    public static synchronized Ini getInstance()
    {
        if (instance == null)
        {
            instance = new Ini();
        }
        return instance;
    }

    // read at every call, so that -Duser.home decides where the file is
    private File getFile()
    {
        return new File(System.getProperty("user.home"), "ixui.ini");
    }

    /**
     * Replaces the settings with the file's; a file that does not exist yet leaves them empty
     */
    public synchronized void load() throws IOException
    {
        clear();
        File file = getFile();
        if (file.exists())
        {
            try (InputStream in = new FileInputStream(file))
            {
                load(in);
            }
        }
    }

    /**
     * Writes the settings to the file
     */
    public synchronized void save() throws IOException
    {
        try (OutputStream out = new FileOutputStream(getFile()))
        {
            store(out, "IXUI");
        }
    }
}
