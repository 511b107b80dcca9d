package org.evnero;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Launches a JVM described by a properties file.
 */
public class PropertiesRunner {
    /**
     * Starts a JVM from the properties file. The properties file is loaded, the "class" property is taken
     * as the class to run, then every other property is passed to it as a "--key=value" argument.
     *
     * @param properties The properties file
     * @return The Java exit code
     */
    public static int startJVMFromProperties(File properties) {
        try {
            final Properties prop = new Properties();
            try (final FileReader reader = new FileReader(properties)) {
                prop.load(reader);
            }

            final String className = prop.getProperty("class");
            // Removed so the class name is not also forwarded as a --class argument.
            prop.remove("class");
            // The class property is required. Without it, className is null.
            final Class clazz = Class.forName(className);

            final List<String> args = new ArrayList<>();

            // Properties iterate in hash order, so the argument order does not follow the file.
            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                // EvneRo splits each string on whitespace, so a value containing spaces
                // arrives as several arguments.
                args.add("--" + entry.getKey() + "=" + entry.getValue());
            }

            return EvneRo.startJVM(clazz, args);
        } catch (IOException | ClassNotFoundException ex) {
            throw new RuntimeException("Failed to start JVM from properties file", ex);
        }
    }

    public static int startJVMFromProperties(String properties) {
        return startJVMFromProperties(new File(properties));
    }
}
