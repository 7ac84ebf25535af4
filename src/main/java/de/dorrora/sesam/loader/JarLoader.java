/*
 * Locates and starts one of several applications by a fixed ID, either from the current class path
 * or from a JAR found near the running code. A static table ties each ApplicationID to a display
 * name, main class, JAR base name and development path. loadApplication looks up the entry and
 * tries to load the class directly. If that fails, it uses findJar and a new class loader, then
 * calls the class's static main reflectively. The command-line main only reports which JARs
 * findJar can resolve.
 */
package de.dorrora.sesam.loader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

/**
 * This class is used for loading various jar files in a convenient, platform
 * and installation independed way.
 */
public class JarLoader {

    public enum ApplicationID {
        CLI_CLIENT, GUI_CLIENT, GUI_SERVER, BRAND, VMACCESS, EXTRACT
    }

    private final static class Application {
        public final ApplicationID id;
        public final String name;
        public final String applicationClass;
        public final String jarName;
        public final String relativePathDev;

        public Application(ApplicationID id, String name, String applicationClass, String jarName, String relativePathDev) {
            this.id = id;
            this.name = name;
            this.applicationClass = applicationClass;
            this.jarName = jarName;
            this.relativePathDev = relativePathDev;
        }
    }

    /**
     * Searched linearly by ID, so the first entry with a given ID wins; EXTRACT and GUI_SERVER
     * share the sm_server JAR and development path and differ only in main class. main lists
     * entries in this order.
     */
    private final static Application[] lookupTable = new Application[] {
        new Application(ApplicationID.CLI_CLIENT, "Command Line", "de.dorrora.sesam.cli.CliMainImpl", "sm_cli", "../../sep-cli-client/target"),
        new Application(ApplicationID.GUI_CLIENT, "GUI Client", "de.dorrora.sesam.gui.client.FrameImpl", "sm_gui", "../../sep-gui/target"),
        new Application(ApplicationID.GUI_SERVER, "REST Server", "de.dorrora.sesam.server.impl.GUIServerImpl", "sm_server", "../../sep-web/target"),
        new Application(ApplicationID.BRAND, "Version Info", "de.dorrora.sesam.common.brand.BrandImpl", "sm_brand", "../../sep-brand/target"),
        new Application(ApplicationID.VMACCESS, "VMWare VSphere Access", "de.dorrora.sesam.extensions.vmware.vsphere.VMAccessImpl", "sbc_vadp", "../../sep-vadp/target"),
        new Application(ApplicationID.EXTRACT, "Resource Extractor", "de.dorrora.sesam.common.extract.ExtractImpl", "sm_server", "../../sep-web/target")
    };


    /**
     * Application starting point. Lists the available modules and their JAR files.
     */
    public static void main(String[] args) {
        System.out.println("SEP JAR Loader");
        System.out.println("--------------\n");
        System.out.println("Following modules are available\n");

        // A missing JAR only prints an error for that entry; the loop continues with the rest and
        // the program does not exit.
        for (final Application application : lookupTable) {

            final File jarFile = findJar(application.jarName, application.relativePathDev);

            if (jarFile == null) {
                System.err.println("Unable to find JAR file to load for application '" + application.name + "'. Please check your SEP sesam installation.");
            } else {

                System.out.println("Application: " + application.name);
                System.out.println("\tMain Class: " + application.applicationClass);
                try {
                    System.out.println("\tJAR File: " + jarFile.getCanonicalPath());
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                System.out.println("");
            }
        }
    }

    // Silences the JDK illegal reflective access warnings by clearing the logger through Unsafe.
    private static void disableAccessWarnings()
    {
        // Any failure along the way, such as a runtime without these classes or fields, is
        // swallowed and leaves the warnings unchanged.
        try
        {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            if (unsafeClass != null)
            {
                Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
                if (unsafeField != null)
                {
                    unsafeField.setAccessible(true);
                    Object unsafe = unsafeField.get(null);
                    if (unsafe != null)
                    {
                        Method putObjectVolatileMethod = unsafeClass.getDeclaredMethod("putObjectVolatile", Object.class, long.class, Object.class);
                        Method staticFieldOffsetMethod = unsafeClass.getDeclaredMethod("staticFieldOffset", Field.class);
                        if (putObjectVolatileMethod != null && staticFieldOffsetMethod != null)
                        {
                            Class<?> loggerClass = Class.forName("jdk.internal.module.IllegalAccessLogger");
                            if (loggerClass != null)
                            {
                                Field loggerField = loggerClass.getDeclaredField("logger");
                                // The offset locates the static field so Unsafe can overwrite it
                                // with null regardless of its access modifiers.
                                Long offset = (Long) staticFieldOffsetMethod.invoke(unsafe, loggerField);
                                putObjectVolatileMethod.invoke(unsafe, loggerClass, offset, null);
                            }
                        }
                    }
                }
            }
        }
        catch
            (Exception ignored)
        {
        }
    }

    public static void loadApplication(ApplicationID id, String[] args)
    {
        // Runs before any class loading below, so it takes effect for everything this call loads
        // and starts.
        disableAccessWarnings();

        Application application = null;
        for (final Application candidate : lookupTable) {
            if (candidate.id == id) {
                application = candidate;
                break;
            }
        }

        // An unknown ID ends the JVM with status 1.
        if (application == null) {
            System.err.println("An application with the ID '" + id + " is not known.");
            System.exit(1);
        }

        Class<?> classToLoad = null;

        try {
            // First try the loader's own class loader, which succeeds when the application is
            // already on the class path; passing true runs the class's static initialisers now.
            classToLoad = Class.forName(application.applicationClass, true, JarLoader.class.getClassLoader());
        } catch (final ClassNotFoundException e) {
            // just ignore. The class probably wasn't on the classpath.
        }

        if (classToLoad == null) {
            // search the JAR file and load the class from it
            final File jarFile = findJar(application.jarName, application.relativePathDev);

            if (jarFile == null) {
                System.err.println("Unable to find JAR file to load for application '" + application.name + "'. Please check your SEP sesam installation.");
                System.exit(1);
            }

            try {
                // The new loader delegates to the loader's own class loader first, so classes
                // already on the class path are shared and only missing ones come from the JAR.
                final URLClassLoader jarClassLoader = new URLClassLoader(new URL[] { jarFile.toURI().toURL() }, JarLoader.class.getClassLoader());
                classToLoad = Class.forName(application.applicationClass, true, jarClassLoader);
            } catch (ClassNotFoundException | MalformedURLException e) {
                // Failure leaves classToLoad null, so nothing is started and the method returns
                // without exiting.
                e.printStackTrace();
            }
        }

        if (classToLoad != null) {
            try {
                final Method method = classToLoad.getMethod("main", new Class[] { String[].class });
                // args is wrapped in an Object array so it reaches main as its single String[]
                // argument instead of being spread as varargs; any exception from the lookup or
                // from main itself is only printed.
                method.invoke(null, new Object[] { args });
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the file path for the application jar named jarName
     *
     * @param jarName the jar name without ".jar"
     * @param relativePathDev the path relative to the loader's directory, used if that directory is a "target" directory.
     * @return the jar file, if found. null otherwise.
     */
    private static File findJar(String jarName, String relativePathDev) {
        assert jarName != null;

        final String jarFullname = jarName + ".jar";
        String lookupRoot = null;

        try {
            // The code source location is the JAR or classes directory this class was loaded from;
            // going through a URI decodes escaped characters such as spaces in the path.
            lookupRoot = JarLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (lookupRoot != null) {
            // The search starts in the directory holding that location, e.g.
            // /opt/app/bin/loader.jar gives /opt/app/bin, checked first directly and then in its
            // lib subfolder.
            final Path lookupRootPath = new File(lookupRoot).getParentFile().toPath();
            File f;

            // first, lookup jar file from the same directory as the JAR file
            f = new File(lookupRootPath.toString(), jarFullname);

            if (f.canRead()) {
                return f;
            }

            // then, check if it's in the subfolder lib
            f = new File(lookupRootPath.resolve("lib").toString(), jarFullname);

            if (f.canRead()) {
                return f;
            }

            // Maybe we are running this in an IDE and search in targets?
            if (lookupRootPath.endsWith("target")) {
                if (relativePathDev != null && !"".equals(relativePathDev.trim())) {
                    f = new File(lookupRootPath.resolve(relativePathDev).toString(), jarFullname);

                    if (f.canRead()) {
                        return f;
                    }
                }
            }
        }

        // Reached when lookupRoot could not be determined or no candidate file is readable.
        return null;
    }

}
