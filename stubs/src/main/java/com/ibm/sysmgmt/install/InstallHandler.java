package com.ibm.sysmgmt.install;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.IFeatureContentConsumer;

/* Stand-in for the platform installer's base install handler: the installer sets the install root
   (initialize) and then calls the callbacks, which do nothing here beyond what a feature's handler adds. */
public class InstallHandler {
    private String installDirectory;

    public void initialize(String installDirectory) { this.installDirectory = installDirectory; }

    public void completeInstall(IFeatureContentConsumer consumer) throws CoreException { }

    public void installCompleted(boolean postponeRestart) throws CoreException { }

    public void completeUninstall() throws CoreException { }

    public String getInitialDirectory() { return installDirectory; }

    public String getProductPath() { return installDirectory; }
}
