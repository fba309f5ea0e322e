/*
 * Runs CloudETPDeployOperation against a local HttpServer that takes uploads under /deploy/. A
 * refused upload must throw and leave the WAR in place, while an accepted one must remove it. The
 * project is a proxy that finds the deploy settings file only when asked to, and answers null to
 * every other call.
 */
package com.welbenex.ece.internal.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloudETPDeployOperationTest {

	@TempDir
	Path dir;

	@Test
	void aRefusedUploadFailsAndKeepsTheWar() throws Exception {
		// Port 0 gives a free port, which is read back from the server's address.
		HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/deploy/", exchange -> {
			// The whole upload is read before the status is sent, so the client's fixed-length
			// body is taken in full.
			exchange.getRequestBody().readAllBytes();
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		receiver.start();
		try {
			File war = dir.resolve("app.war").toFile();
			Files.write(war.toPath(), new byte[1]);
			ArchivePackage archive = archive(war, receiver.getAddress().getPort(), true);
			assertThrows(InvocationTargetException.class, () -> new CloudETPDeployOperation(archive, null).run(null));
			// After a failed deploy, the WAR is still on disk.
			assertTrue(war.exists());
		} finally {
			receiver.stop(0);
		}
	}

	@Test
	void aProjectWithoutDeploySettingsIsDeployed() throws Exception {
		HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/deploy/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// 201 is a 2xx code, so the upload counts as accepted.
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		receiver.start();
		try {
			File war = dir.resolve("app.war").toFile();
			Files.write(war.toPath(), new byte[1]);
			new CloudETPDeployOperation(archive(war, receiver.getAddress().getPort(), false), null).run(null);
			// After a successful deploy, the WAR has been deleted.
			assertFalse(war.exists());
		} finally {
			receiver.stop(0);
		}
	}

	/**
	 * An archive of a project without deploy.properties, with or without the deploy settings file.
	 */
	private ArchivePackage archive(File war, int port, boolean withSettings) throws Exception {
		// The settings file is always written, but the project returns it only when withSettings
		// is set.
		File settings = dir.resolve("project.etp_deploy_settings").toFile();
		Files.writeString(settings.toPath(), "instance=test\n");
		// The member proxy answers getLocation with the settings file's path and returns null for
		// everything else.
		IResource member = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(p, m, a) -> m.getName().equals("getLocation") ? org.eclipse.core.runtime.Path.fromOSString(settings.getPath()) : null);
		// findMember returns the settings member only for the settings file's name; every other
		// lookup, deploy.properties included, gets null.
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> withSettings && m.getName().equals("findMember") && settings.getName().equals(a[0]) ? member : null);
		ArchivePackage archive = new ArchivePackage(project);
		archive.cloudDeployWarLocation = war.getPath();
		archive.cloudDeployDNS = "127.0.0.1";
		archive.cloudDeployPort = String.valueOf(port);
		return archive;
	}
}
