/*
 * Deploys a packaged WAR to a cloud instance as a progress-reporting runnable. It looks up a
 * deploy settings file in the package's project, loads it into a Properties object, then passes
 * the package's host, port and WAR path to Services.deployToInstance. The local WAR is deleted
 * afterwards.
 */
package com.welbenex.ece.internal.ui.wizards;

import com.welbenex.ecc.Services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class CloudETPDeployOperation implements IRunnableWithProgress {

    private ArchivePackage fArchivePackage;

    public CloudETPDeployOperation(ArchivePackage archivePackage, String destinationName) {
        fArchivePackage = archivePackage;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // Built before deploying so the same file can be deleted once the upload returns.
        File cloudWarFile = new File(fArchivePackage.cloudDeployWarLocation);

        // The monitor may be null, so every monitor call is guarded.
        if (monitor != null) {
            monitor.beginTask("Deploying to Cloud", 100);
        }
        
        IProject project = fArchivePackage.getArchiveETPProject();
        // deploy.properties takes precedence; project.etp_deploy_settings is only tried when it is
        // absent.
        IResource member = project.findMember("deploy.properties"); //$NON-NLS-1$
        if (member == null) {
            member = project.findMember("project.etp_deploy_settings"); //$NON-NLS-1$
        }
		
		Properties prop = new Properties();
		if (member != null) {
		// Read and I/O errors are printed and the deploy still proceeds with whatever properties
		// were loaded.
		try (FileInputStream input = new FileInputStream(member.getLocation().toFile())) {
			prop.load(input);
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		}
        
      	Services.deployToInstance(fArchivePackage.cloudDeployDNS,fArchivePackage.cloudDeployPort,fArchivePackage.cloudDeployWarLocation, monitor);
        
        // The local WAR is only needed for the upload
        cloudWarFile.delete();
        
        // Completion is reported only after the local WAR has been deleted.
        if(monitor != null) {
            monitor.done();
        }
    }

}
