// Stand-in for AUTOSAR Builder (the host).
package com.geensys.autosar.diagram.emf.diagram.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.*;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** Loads images once; one instance per subclass on the display. */
public class ABSwtResources {

    private static final Map<Class<?>, ABSwtResources> SHARED = new HashMap<>();

    private final Device device;
    private final Map<String, Image> images = new HashMap<>();

    public ABSwtResources(Device device) { this.device = device; }

    /** The instance of that class on the display, made with the display on first use. */
    public static synchronized <T extends ABSwtResources> T getSharedInstance(Class<T> type) {
        Display display = Display.getDefault();
        ABSwtResources instance = SHARED.get(type);
        if (instance == null || instance.device != display) {
            try {
                instance = type.getConstructor(Device.class).newInstance(display);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            SHARED.put(type, instance);
        }
        return type.cast(instance);
    }

    /** The image of that name, loaded once; null when there is none. */
    public Image getImage(String name) {
        if (!images.containsKey(name)) {
            images.put(name, loadImage(name));
        }
        return images.get(name);
    }

    /** Loads getImagePath(name) from the class path; null when absent. */
    protected Image loadImage(String name) {
        return load(getClass().getClassLoader().getResource(getImagePath(name)));
    }

    protected String getImagePath(String name) { return name; }

    /** Loads the plug-in's file at that path, from the class path root that holds its package. */
    protected Image loadPluginImage(String pluginId, String path) {
        String folder = pluginId.replace('.', '/') + "/";
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources(folder))) {
                String root = url.toString();
                Image image = load(new URL(root.substring(0, root.length() - folder.length()) + path));
                if (image != null) {
                    return image;
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Image load(URL url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return new Image(device, in);
        } catch (IOException e) {
            return null;
        }
    }
}
