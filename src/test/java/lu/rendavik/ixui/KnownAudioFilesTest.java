/*
 * Checks the filter with a real folder, the temp directory, an upper-case .WAV name that need not
 * exist, and a text file, which must be refused.
 */
package lu.rendavik.ixui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class KnownAudioFilesTest
{
    @Test
    public void showsFoldersAndAudioFilesOnly()
    {
        KnownAudioFiles filter = new KnownAudioFiles();
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertTrue(filter.accept(new File("alerte.WAV")));
        assertFalse(filter.accept(new File("notes.txt")));
    }
}
