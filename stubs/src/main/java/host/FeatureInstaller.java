package host;

import com.ibm.sysmgmt.install.InstallHandler;
import com.ibm.sysmgmt.install.utils.Unpacker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.IFeatureContentConsumer;

/* Stand-in for the platform installer's host side: unpacks a feature archive into the install root and
   calls the feature's install handler; on uninstall removes the files it unpacked and calls the handler. */
public class FeatureInstaller {
    private final File root;

    public FeatureInstaller(File root) { this.root = root; }

    /** Returns the install-root relative paths of the files the archive added. */
    public List<String> install(InstallHandler handler, File featureArchive) throws CoreException {
        List<String> added = new ArrayList<String>();
        if (Unpacker.unzip(featureArchive, root, added) == null) {
            throw new CoreException(Status.error("cannot unpack " + featureArchive));
        }
        handler.initialize(root.getAbsolutePath());
        handler.completeInstall(new IFeatureContentConsumer() { });
        handler.installCompleted(false);
        return added;
    }

    public void uninstall(InstallHandler handler, List<String> added) throws CoreException {
        for (String path : added) {
            new File(root, path).delete();
        }
        handler.initialize(root.getAbsolutePath());
        handler.completeUninstall();
    }
}
