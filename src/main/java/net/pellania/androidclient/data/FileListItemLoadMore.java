/*
 * A file list row that stands for more entries, flagged while they load.
 */
package net.pellania.androidclient.data;

public class FileListItemLoadMore extends FileListItemBase {
	public boolean isLoading;

	public FileListItemLoadMore(boolean isLoading) {
		this.isLoading = isLoading;
	}
}
