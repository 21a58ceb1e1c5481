/*
 * Pins the unit borders of three size formatters: ApplicationAdapter's and MainActivity's take
 * bytes and print one decimal, while MemoryActivity's takes kilobytes and prints two decimals.
 */
package lorranor.ramclener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatSizeTest {

    private static final long KB = 1024L, MB = KB * 1024, GB = MB * 1024, TB = GB * 1024;

    @Test
    public void applicationAdapterUnitBorders() {
        // Zero and negative sizes give "1" here, while MainActivity's formatter throws for 0.
        assertEquals("1", ApplicationAdapter.formatSizeBytes(0));
        assertEquals("1", ApplicationAdapter.formatSizeBytes(-5));
        assertEquals("1023.0 B", ApplicationAdapter.formatSizeBytes(KB - 1));
        assertEquals("1.0 KB", ApplicationAdapter.formatSizeBytes(KB));
        // 1048575 bytes is 1023.999 KB. Rounded to one decimal it prints "1024.0 KB" and stays in
        // KB, since MB starts at exactly 1048576.
        assertEquals("1024.0 KB", ApplicationAdapter.formatSizeBytes(MB - 1));
        assertEquals("1.0 MB", ApplicationAdapter.formatSizeBytes(MB));
        assertEquals("1.0 GB", ApplicationAdapter.formatSizeBytes(GB));
        assertEquals("1.5 TB", ApplicationAdapter.formatSizeBytes(TB + TB / 2));
    }

    @Test
    public void mainActivityUnitBorders() {
        assertEquals("1.0 B", MainActivity.formatSizeBytes(1));
        assertEquals("1023.0 B", MainActivity.formatSizeBytes(KB - 1));
        assertEquals("1.0 KB", MainActivity.formatSizeBytes(KB));
        assertEquals("1.0 MB", MainActivity.formatSizeBytes(MB));
        assertEquals("5.0 GB", MainActivity.formatSizeBytes(5 * GB));
        assertEquals("2.0 TB", MainActivity.formatSizeBytes(2 * TB));
    }

    @Test(expected = IllegalArgumentException.class)
    public void mainActivityRefusesSizesBelowOne() {
        MainActivity.formatSizeBytes(0);
    }

    @Test
    public void memoryActivityTakesKilobytes() {
        // The input is in kilobytes, so KB here means 1024 KB, shown as "1024.00 KB", and 1536 KB
        // becomes "1.50 MB"; a value of 1 gives null.
        assertNull(MemoryActivity.formatSize(1));
        assertEquals("2.00 KB", MemoryActivity.formatSize(2));
        assertEquals("1024.00 KB", MemoryActivity.formatSize(KB));
        assertEquals("1.50 MB", MemoryActivity.formatSize(KB + KB / 2));
        assertEquals("1024.00 MB", MemoryActivity.formatSize(MB));
        assertEquals("2.00 GB", MemoryActivity.formatSize(2 * MB));
        assertEquals("3.00 TB", MemoryActivity.formatSize(3 * GB));
    }
}
