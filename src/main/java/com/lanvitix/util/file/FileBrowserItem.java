package com.lanvitix.util.file;

/**
 * One entry of the file browser's list: a folder to enter or a file to pick.
 */
public class FileBrowserItem {
	public enum FileType {
		FOLDER, CONTENT
	}

	private FileType fileType;
	private String name;
	private String filePath;

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
