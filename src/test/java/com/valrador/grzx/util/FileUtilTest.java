/*
 * Checks that FileUtil's write, read and md5 release their file descriptors, by counting open
 * descriptors before and after a hundred rounds.
 */
package com.valrador.grzx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrador.grzx.AppTestRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FileUtilTest {
    private static int openFiles() {
        // Entries in /proc/self/fd are this process's open descriptors, so this count works only
        // on Linux.
        return new File("/proc/self/fd").list().length;
    }

    /** Writing, reading and hashing a file close what they open: a hundred rounds leave no descriptors behind. */
    @Test
    public void filesAreClosedAfterUse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String path = new File(app.getFilesDir(), "data.bin").getPath();
        int before = openFiles();
        for (int i = 0; i < 100; i++) {
            FileUtil.writeFile("data.bin", Context.MODE_PRIVATE, new byte[] {1, 2, 3}, app);
            assertEquals(3, FileUtil.readFile(path).length);
            assertEquals("5289df737df57326fcdd22597afb1fac", FileUtil.md5(path));
        }
        // Allowing fewer than 50 new descriptors after 100 rounds leaves room for ones the runtime
        // opens, while a leak of one per round would still fail.
        assertTrue(openFiles() - before < 50);
    }
}
