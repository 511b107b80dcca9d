package org.evnero;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Echo;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.Path;

/**
 * EvneRo launches a java program in a forked JVM through Ant's Java task,
 * using the current system classpath.
 */
public class EvneRo {

    /**
     * Starts a new JVM with the specified class and arguments.
     *
     * @param clazz     The class to run. The class must have a "public static void main" method
     * @param arguments A list of arguments to send to the new JVM, or null for none
     * @return The Java exit code
     */
    public static int startJVM(Class clazz, List<String> arguments) {
        // Create the project that Ant uses to launch the Java Task
        final Project project = new Project();
        // Relative paths used by Ant tasks resolve against the current working directory.
        project.setBaseDir(new File(System.getProperty("user.dir")));
        project.init();

        // Setup logging
        final DefaultLogger log = new DefaultLogger();
        project.addBuildListener(log);
        log.setOutputPrintStream(System.out);
        log.setErrorPrintStream(System.err);
        log.setMessageOutputLevel(Project.MSG_INFO);
        project.fireBuildStarted();

        // Write the starting notice to the log
        final Echo echo = new Echo();
        echo.setTaskName("EvneRo");
        echo.setProject(project);
        echo.init();
        echo.setMessage("Launching: " + clazz.getSimpleName());
        echo.execute();

        // Create the Java Task
        final Java java = new Java();
        // The forked JVM always gets a fixed 1 GB heap, whatever the current JVM uses.
        java.createJvmarg().setLine("-Xms1024m -Xmx1024m");
        if (arguments != null) {
            for (String arg : arguments) {
                final Commandline.Argument argument = java.createArg();
                // setLine splits on whitespace, so "a b" becomes two arguments unless it is
                // quoted.
                argument.setLine(arg);
            }
        }
        java.setTaskName("EvneRo:" + clazz.getSimpleName());
        java.setProject(project);
        // Forking is required for the JVM arguments above to take effect, and it gives the class
        // its own process and exit code.
        java.setFork(true);
        java.setFailonerror(true);
        java.setClassname(clazz.getName());
        // The child gets this JVM's classpath, so the class must be loadable here too.
        java.setClasspath(Path.systemClasspath);
        java.init();

        // Run the Java Task
        final int code = java.executeJava();
        
        // End the logging
        project.fireBuildFinished(null);

        return code;
    }

    /**
     * Starts a new JVM with the specified class and no arguments.
     *
     * @param clazz The class to run. The class must have a "public static void main" method
     * @return The Java exit code
     */
    public static int startJVM(Class clazz) {
        return startJVM(clazz, null);
    }
}
