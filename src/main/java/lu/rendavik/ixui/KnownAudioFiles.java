/*
 * Filters a file chooser's list. Folders always pass so the user can browse, and a file passes
 * when its name ends with a dot and an extension from the types Java Sound reports it can read.
 */
package lu.rendavik.ixui;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.filechooser.FileFilter;

/**
 * File filter that shows folders and the audio files that Java Sound can read
 */
public class KnownAudioFiles extends FileFilter
{
    public boolean accept(File f)
    {
        if (f.isDirectory())
        {
            return true;
        }
        // Both sides are lower-cased, so case does not matter: alerte.WAV compares alike with a
        // wav extension.
        String name = f.getName().toLowerCase();
        for (AudioFileFormat.Type type : AudioSystem.getAudioFileTypes())
        {
            if (name.endsWith("." + type.getExtension().toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    public String getDescription()
    {
        return "Fichiers audio";
    }
}
