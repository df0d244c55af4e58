/*
 * Holds one entry of a file list: its name, size, directory flag, selection flag and an attached
 * object, which can be filled in from a File.
 */
package net.pellania.androidclient.data;

import java.io.File;

public class FileListItem extends FileListItemBase {
	public String name;
	public long size = -1;
	public boolean isDir = false;

	public Object object = null;
	public boolean isSelected = false;


	public FileListItem() {
	}

	public FileListItem(String name, long size, boolean isDir, Object object) {
		this.name = name;
		this.size = size;
		this.isDir = isDir;
		this.object = object;
	}

	
	public FileListItem(File file) {
		// Directories get size 0 instead of their length, and the File itself is kept as the
		// attached object.
		this(file.getName(), file.isDirectory() ? 0 : file.length(), file.isDirectory(), file);
	}
}
