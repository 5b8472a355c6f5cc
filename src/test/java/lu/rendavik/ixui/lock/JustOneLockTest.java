/*
 * Takes the lock in a fresh home folder, then shows that a second attempt in the same JVM reports
 * an active instance.
 */
package lu.rendavik.ixui.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class JustOneLockTest
{
    @Test
    public void secondInstanceInSameHomeIsActive() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("ixui-lock").toString());
        assertFalse(new JustOneLock().isAppActive());
        assertTrue(new JustOneLock().isAppActive());
    }
}
