/*
 * Tests launching Child in a separate JVM, directly and from a properties file, by checking exit
 * codes and the text that reaches System.out. Before each test, standard output is swapped for an
 * in-memory buffer, and After puts the original back so the assertions can read what the launcher
 * and the child printed. Because the exit code is 40 plus the argument count, each test can
 * confirm how many arguments reached the child.
 */
package org.evnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EvneRoTest {

    /** Launched in the child JVM: prints its arguments joined by "|" and exits with 40 plus their count. */
    public static class Child {
        public static void main(String[] args) {
            System.out.println("args:" + String.join("|", args));
            // Encoding the count in the exit status lets tests check the arguments without parsing
            // output; for example, three arguments give 43.
            System.exit(40 + args.length);
        }
    }

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;

    @Before
    public void captureOut() {
        original = System.out;
        // Autoflush is on so printed text is already in the buffer when the assertions read it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        // System.out is global, so without this restore later tests would keep writing into this
        // buffer.
        System.setOut(original);
    }

    @Test
    public void startJVMRunsMainWithSplitArgumentsAndReturnsExitCode() {
        // "a b" is expected to reach the child as two arguments, making three in all: 40 + 3 = 43.
        assertEquals(43, EvneRo.startJVM(Child.class, Arrays.asList("a b", "c")));
        assertEquals(40, EvneRo.startJVM(Child.class));
        final String text = out.toString();
        assertTrue(text, text.contains("Launching: Child"));
        assertTrue(text, text.contains("args:a|b|c"));
    }

    @Test
    public void startJVMFromPropertiesPassesOtherKeysAsArguments() throws Exception {
        final File file = folder.newFile("child.properties");
        Files.writeString(file.toPath(), "class=" + Child.class.getName() + "\nalpha=1\nbeta=two\n");
        // The two keys besides class become two arguments, giving 42; the class key itself is not
        // forwarded.
        assertEquals(42, PropertiesRunner.startJVMFromProperties(file));
        assertEquals(42, PropertiesRunner.startJVMFromProperties(file.getPath()));
        final String text = out.toString();
        assertTrue(text, text.contains("--alpha=1"));
        assertTrue(text, text.contains("--beta=two"));
        assertFalse(text, text.contains("--class="));
    }

    @Test
    public void startJVMFromPropertiesWrapsMissingFileAndUnknownClass() throws Exception {
        final File missing = new File(folder.getRoot(), "missing.properties");
        final File unknown = folder.newFile("unknown.properties");
        Files.writeString(unknown.toPath(), "class=org.evnero.NoSuchClass\n");
        // Both failures surface as RuntimeException, and the cause distinguishes a missing file
        // from an unknown class.
        assertTrue(assertThrows(RuntimeException.class,
                () -> PropertiesRunner.startJVMFromProperties(missing)).getCause() instanceof FileNotFoundException);
        assertTrue(assertThrows(RuntimeException.class,
                () -> PropertiesRunner.startJVMFromProperties(unknown)).getCause() instanceof ClassNotFoundException);
    }
}
