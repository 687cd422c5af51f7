/*
 * Accepts only regular files, never directories, whose name starts with the fixed prefix given at
 * construction.
 */
package com.dornemex.emp.shell.ui.support;

import java.io.File;
import java.io.FileFilter;

/**
 * 按文件名前缀过滤文件。
 */
public class CommonsFileFilter implements FileFilter {
	private final String prefix;

	public CommonsFileFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().startsWith(prefix);
	}
}
