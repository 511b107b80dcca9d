import java.util.Arrays;

import org.evnero.EvneRo;
import org.evnero.PropertiesRunner;

/**
 * Launches {@link Hello} in a child JVM twice: with two arguments, then from example.properties.
 */
public class Example {

    /** The class launched in the child JVM: greets each argument. */
    public static class Hello {
        public static void main(String[] args) {
            for (String arg : args) {
                System.out.println("Hello, " + arg);
            }
        }
    }

    public static void main(String[] args) {
        final int direct = EvneRo.startJVM(Hello.class, Arrays.asList("Ada", "Linus"));
        final int fromFile = PropertiesRunner.startJVMFromProperties("example/example.properties");
        System.out.println("Exit codes: " + direct + ", " + fromFile);
    }
}
