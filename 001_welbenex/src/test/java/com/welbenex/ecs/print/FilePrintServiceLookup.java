/*
 * Gives javax.print at most one print service, made by the first PostScript stream factory for
 * pageable documents over a FileOutputStream on the file named by print.file. Every lookup method
 * goes through one cached service. Flavor and attribute filters are ignored, and no multi-document
 * service is offered.
 */
package com.welbenex.ecs.print;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;

/**
 * Test stand-in for a printer: while the system property print.file names a file, the default
 * print service writes PostScript to that file; otherwise there is no print service.
 */
public class FilePrintServiceLookup extends PrintServiceLookup {
	/**
	 * The file the cached service writes to. It is kept with the service so that a lookup rebuilds
	 * the service only when the property names a different file.
	 */
	private static String path;
	private static PrintService service;

	private static synchronized PrintService service() {
		String p = System.getProperty("print.file");
		if (p == null) return null;
		// Clearing the property returns null but keeps the cache, so setting the same path again
		// returns the earlier service and stream without reopening the file.
		if (!p.equals(path)) {
			try {
				service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
						"application/postscript")[0].getPrintService(new FileOutputStream(p));
				path = p;
			} catch (IOException e) {
				// An I/O error while opening the output file is rethrown unchecked, because the
				// overridden lookup methods cannot declare IOException.
				throw new IllegalStateException(e);
			}
		}
		return service;
	}

	@Override
	public PrintService getDefaultPrintService() {
		return service();
	}

	@Override
	public PrintService[] getPrintServices() {
		return service() == null ? new PrintService[0] : new PrintService[] { service() };
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, javax.print.attribute.AttributeSet attributes) {
		return getPrintServices();
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, javax.print.attribute.AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
