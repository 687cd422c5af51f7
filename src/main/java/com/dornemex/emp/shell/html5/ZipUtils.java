/*
 * Extracts every entry of a zip file into a target directory, reading entry names as GBK and
 * creating directories as needed. Each entry's path goes through resolveEntry, which throws for
 * names that resolve outside the target, and unzip turns that or any other exception into false.
 * Files written before a failure stay on disk.
 */
package com.dornemex.emp.shell.html5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipUtils {
	/**
	 * 解压文件ZIP文件包到指定目录下。
	 * @param filename
	 * @param targetDir(解压目标目录)
	 */
	@SuppressWarnings("unchecked")
	public static boolean unzip(String filename, String targetDir){
		InputStream is = null;
		FileOutputStream fos = null;
		ZipFile zf=null;
		try {
			// Entry names are decoded as GBK, so the server must build the archive with names in
			// that encoding.
			zf = new ZipFile(filename,"GBK");
			Enumeration<ZipEntry> e = zf.getEntries();
			while(e.hasMoreElements()){
				ZipEntry ze = e.nextElement();
				String zipName=ze.getName();
				if(ze.isDirectory()){
					File directoryFile = resolveEntry(targetDir, ze.getName());
					directoryFile.mkdirs();
				}else{
					File file = resolveEntry(targetDir, zipName);
					is = zf.getInputStream(ze);
					File parentFile = file.getParentFile();
					// A file entry may come before any directory entry for its folder, so the
					// parents are created here.
					if(parentFile!=null && !parentFile.exists()){
						parentFile.mkdirs();
					}
					fos = new FileOutputStream(file);				
					// An existing file at the same path is overwritten.
					IOUtils.copy(is, fos);
					//每个条目写完即关闭流
					IOUtils.closeQuietly(is);
					IOUtils.closeQuietly(fos);
				}
			}
			return true;
		}catch (Exception e) {
			return false;
		}finally{
			if(zf!=null){
				try {
					// A failure to close is only printed and does not change the returned result.
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * 计算条目在目标目录下的文件，条目必须位于目标目录之内。
	 */
	private static File resolveEntry(String targetDir, String entryName) throws IOException {
		// The canonical path resolves "." and ".." parts and symbolic links, so the two paths can
		// be compared as plain strings.
		String basePath = new File(targetDir).getCanonicalPath();
		File file = new File(targetDir + File.separator + entryName);
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/a/web2" from passing as inside
		// "/a/web".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// For example, with target "/a/web" the entry "../x" resolves to "/a/x", which fails this
		// test and throws; an entry that resolves to the target itself is allowed.
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: " + entryName);
		}
		return file;
	}
}
