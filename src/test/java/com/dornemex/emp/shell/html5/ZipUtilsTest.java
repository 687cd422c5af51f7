/*
 * Checks ZipUtils.unzip on zip files built on the fly in a JUnit temporary folder: one with a
 * directory entry and a nested file, all of which must appear under the target, and one whose
 * entry climbs out with "../", which unzip must refuse without writing outside.
 */
package com.dornemex.emp.shell.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Takes alternating entry names and texts; a null text gives an entry with no bytes, as the
	 * "img/" directory entry needs.
	 */
	private File zip(String... namesAndTexts) throws Exception {
		File file = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				if (namesAndTexts[i + 1] != null) {
					out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
		return file;
	}

	@Test
	public void unzipExtractsFoldersAndFiles() throws Exception {
		File target = tmp.newFolder("web");
		File file = zip("img/", null, "index.html", "<html/>", "js/app.js", "run();");
		assertTrue(ZipUtils.unzip(file.getPath(), target.getPath()));
		assertTrue(new File(target, "img").isDirectory());
		assertEquals("<html/>", new String(Files.readAllBytes(new File(target, "index.html").toPath()), StandardCharsets.UTF_8));
		assertEquals("run();", new String(Files.readAllBytes(new File(target, "js/app.js").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
		File target = tmp.newFolder("inner");
		File file = zip("../evil.txt", "x");
		assertFalse(ZipUtils.unzip(file.getPath(), target.getPath()));
		// The target is a child of the temporary root, so "../evil.txt" would land in the root
		// itself.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
