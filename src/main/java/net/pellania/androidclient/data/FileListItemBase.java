/*
 * Empty common base type for file list entries and load-more rows.
 */
package net.pellania.androidclient.data;

public class FileListItemBase {

	public FileListItemBase() {
	}
}
