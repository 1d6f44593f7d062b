/*
 * A remote file or folder, or a local file queued for backup, whose descriptive fields are fixed
 * at construction, plus mutable local state (objectPath, success, status). IDs are the hashCode of
 * the lower-cased path with one trailing slash removed, widened to long. So "/Docs/" and "/docs"
 * share an ID, and a child's getParentID equals its folder's getID.
 */
package com.galnovik.android.melridex.model;

import com.melridex.client.MelridexAPI;

import java.util.Locale;

/**
 * 云箱中的一个文件或文件夹（由服务的 Entry 而来），以及它在本机的下载状态。
 * ID 由路径（不分大小写）得出，父 ID 为上级目录的 ID。
 */
public class Details {

	/** 下载中 */
	public static final int STATUS_DOWNLOADING = -2;
	/** 空闲 */
	public static final int STATUS_IDLE = -1;

	private final String path;
	private final String name;
	private final long fileType;
	private final long size;
	private final String modifyTime;
	private final String icon;
	private final boolean thumbExists;
	private final String version;
	private final String hash;
	private final String remark;
	private String objectPath;
	private String thumbnail;
	private boolean success;
	/**
	 * New entries start idle; isRunning is true only while status is STATUS_DOWNLOADING.
	 */
	private int status = STATUS_IDLE;

	public Details(MelridexAPI.Entry entry) {
		this.path = entry.path;
		// A null path or "/" is named "/" rather than asking the entry for a file name.
		this.name = entry.path == null || entry.path.equals("/") ? "/" : entry.fileName();
		// Folders get type 1 whatever entry.type says, so getFileType() > 0 means folder.
		this.fileType = entry.isDir ? 1 : entry.type;
		this.size = entry.bytes;
		this.modifyTime = entry.modified;
		this.icon = entry.icon;
		this.thumbExists = entry.thumbExists;
		this.version = entry.hash;
		// Both come from entry.hash, so getVersion and getHash return the same value.
		this.hash = entry.hash;
		this.remark = entry.remark;
	}

	/** 本机文件（照片备份的待传项） */
	public Details(String path, String localPath, long size, String icon) {
		this.path = path;
		// The name is the text after the last slash, or the whole path if there is none.
		this.name = path.substring(path.lastIndexOf('/') + 1);
		this.fileType = 0;
		this.size = size;
		this.modifyTime = null;
		this.icon = icon;
		this.thumbExists = false;
		this.version = null;
		this.hash = null;
		this.remark = null;
		this.objectPath = localPath;
	}

	private static long idOf(String path) {
		// A null or empty path counts as the root.
		String p = path == null || path.isEmpty() ? "/" : path;
		// "/" is kept as is; otherwise one trailing slash is removed, e.g. "/docs/" becomes
		// "/docs".
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		// Locale.ROOT makes the lower-casing independent of the device language; distinct paths
		// can still share an int hash.
		return p.toLowerCase(Locale.ROOT).hashCode();
	}

	public long getID() {
		return idOf(path);
	}

	public long getParentID() {
		// Example: "/docs/a.txt" has its last slash at 5, giving parent "/docs"; "/a.txt" (index
		// 0) and a path without any slash (-1) both map to the root.
		int i = path.lastIndexOf('/');
		return idOf(i <= 0 ? "/" : path.substring(0, i));
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	/** 0 为文件，大于 0 为文件夹 */
	public long getFileType() {
		return fileType;
	}

	public long getSize() {
		return size;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isThumbExists() {
		return thumbExists;
	}

	/** 缩略图版本（文件 hash） */
	public String getVersion() {
		return version;
	}

	public String getHash() {
		return hash;
	}

	public String getRemark() {
		return remark;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public void setObjectPath(String objectPath) {
		this.objectPath = objectPath;
	}

	/** 本机缩略图文件路径 */
	public String getThumbnail() {
		return thumbnail;
	}

	public boolean hasSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRunning() {
		return status == STATUS_DOWNLOADING;
	}
}
