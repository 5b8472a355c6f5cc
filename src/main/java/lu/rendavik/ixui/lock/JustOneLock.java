package lu.rendavik.ixui.lock;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Tells whether another instance of the program is already running, through a file lock in the
 * user's home folder
 */
public class JustOneLock
{
    // Kept for the life of the process: a lock whose channel is collected is released.
    private static FileChannel channel;

    /**
     * Takes the lock and returns false, or returns true when another instance already holds it
     */
    public boolean isAppActive()
    {
        try
        {
            File file = new File(System.getProperty("user.home"), ".ixui.lock");
            FileChannel fc = new RandomAccessFile(file, "rw").getChannel();
            FileLock fl;
            try
            {
                fl = fc.tryLock();
            }
            catch (OverlappingFileLockException e)
            {
                // already held in this JVM
                fl = null;
            }
            if (fl == null)
            {
                fc.close();
                return true;
            }
            channel = fc;
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
