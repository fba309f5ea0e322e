package com.welbenex.ece.internal.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloudETPDeployOperationTest {

	@TempDir
	Path dir;

	@Test
	void uploadsTheWarAndDeletesIt() throws Exception {
		List<String> seen = new ArrayList<String>();
		byte[][] body = new byte[1][];
		HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/deploy/", exchange -> {
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			body[0] = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(body[0].length > 3 ? 201 : 500, -1);
			exchange.close();
		});
		receiver.start();
		try {
			byte[] bytes = new byte[20000];
			bytes[19999] = 7;
			File war = dir.resolve("app.war").toFile();
			Files.write(war.toPath(), bytes);
			List<String> progress = new ArrayList<String>();
			NullProgressMonitor monitor = new NullProgressMonitor() {
				public void beginTask(String name, int total) {
					progress.add("begin " + total);
				}

				public void done() {
					progress.add("done");
				}
			};
			ArchivePackage archive = archive(war, receiver.getAddress().getPort());
			new CloudETPDeployOperation(archive, null).run(monitor);
			assertEquals(List.of("PUT /deploy/app.war"), seen);
			assertArrayEquals(bytes, body[0]);
			assertFalse(war.exists());
			assertEquals(List.of("begin 100", "done"), progress);

			// a refused upload fails the operation and keeps the WAR
			Files.write(war.toPath(), new byte[1]);
			assertThrows(InvocationTargetException.class, () -> new CloudETPDeployOperation(archive, null).run(null));
			assertTrue(war.exists());
		} finally {
			receiver.stop(0);
		}
	}

	/**
	 * An archive of a project that has the deploy settings file but no deploy.properties.
	 */
	private ArchivePackage archive(File war, int port) throws Exception {
		File settings = dir.resolve("project.etp_deploy_settings").toFile();
		Files.writeString(settings.toPath(), "instance=test\n");
		IResource member = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(p, m, a) -> m.getName().equals("getLocation") ? org.eclipse.core.runtime.Path.fromOSString(settings.getPath()) : null);
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> m.getName().equals("findMember") && settings.getName().equals(a[0]) ? member : null);
		ArchivePackage archive = new ArchivePackage(project);
		archive.cloudDeployWarLocation = war.getPath();
		archive.cloudDeployDNS = "127.0.0.1";
		archive.cloudDeployPort = String.valueOf(port);
		return archive;
	}
}
