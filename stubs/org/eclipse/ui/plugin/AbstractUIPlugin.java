// Stand-in for the Eclipse workbench (the host).
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/** Its preferences live in &lt;instance area&gt;/.metadata/.plugins/&lt;its package&gt;/pref_store.ini. */
public abstract class AbstractUIPlugin {

    private PreferenceStore store;

    /** The store, loaded from its file; save() writes the file. */
    public IPreferenceStore getPreferenceStore() {
        if (store == null) {
            String area = System.getProperty("osgi.instance.area", System.getProperty("user.home") + "/workspace");
            File dir = new File(area.startsWith("file:") ? area.substring(5) : area);
            File file = new File(dir, ".metadata/.plugins/" + getClass().getPackageName() + "/pref_store.ini");
            store = new PreferenceStore(file.getPath()) {
                public void save() throws IOException {
                    file.getParentFile().mkdirs();
                    super.save();
                }
            };
            try {
                if (file.exists()) {
                    store.load();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return store;
    }
}
