package app.plugin;

import java.util.ArrayList;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * Put in as the parent of the app's class loader: the classes that installed hot fixes replace are
 * loaded from their packages, everything else from the original parent. A hot-fix class finds the
 * app's own classes through the app class loader.
 */
public class PluginClassLoader extends ClassLoader {

    /** Replaced class name to the package that holds it. */
    private final HashMap<String, String> classToDex = new HashMap<String, String>();
    private final HashMap<String, String> dexToLib = new HashMap<String, String>();
    private final HashMap<String, PatchDex> loaders = new HashMap<String, PatchDex>();
    private final String dexOutputDir;
    private ClassLoader appClassLoader;

    public PluginClassLoader(String dexPath, String dexOutputDir, String libPath, ArrayList<String> classNames,
                             ClassLoader parent) {
        super(parent);
        this.dexOutputDir = dexOutputDir;
        if (classNames != null) {
            for (String className : classNames) {
                addPlugin(dexPath, libPath, className);
            }
        }
    }

    public synchronized void addPlugin(String dexPath, String libPath, String className) {
        if (className != null && className.length() > 0) {
            classToDex.put(className, dexPath);
            dexToLib.put(dexPath, libPath);
        }
    }

    public synchronized void setAppClassLoader(ClassLoader appClassLoader) {
        this.appClassLoader = appClassLoader;
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        String dexPath = classToDex.get(name);
        if (dexPath != null) {
            PatchDex dex = loaders.get(dexPath);
            if (dex == null) {
                dex = new PatchDex(dexPath, dexOutputDir, dexToLib.get(dexPath), this);
                loaders.put(dexPath, dex);
            }
            Class<?> cls = dex.findPatchClass(name);
            if (cls != null) {
                return cls;
            }
        }
        return super.loadClass(name, resolve);
    }

    /**
     * One hot-fix package; classes it does not hold come from the app class loader.
     */
    private static class PatchDex extends DexClassLoader {
        private final PluginClassLoader owner;

        PatchDex(String dexPath, String optimizedDirectory, String libraryPath, PluginClassLoader owner) {
            super(dexPath, optimizedDirectory, libraryPath, owner.getParent());
            this.owner = owner;
        }

        Class<?> findPatchClass(String name) {
            try {
                Class<?> cls = findLoadedClass(name);
                return cls != null ? cls : findClass(name);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            Class<?> cls = findLoadedClass(name);
            if (cls == null && owner.classToDex.containsKey(name)) {
                cls = findPatchClass(name);
            }
            if (cls == null) {
                ClassLoader app = owner.appClassLoader;
                cls = app != null ? app.loadClass(name) : super.loadClass(name, resolve);
            }
            return cls;
        }
    }
}
