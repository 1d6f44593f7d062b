/*
 * Process-wide stack of opened folders, created lazily by getInstance. Every method is
 * synchronized on the single instance, and the top entry is the folder being shown.
 */
package com.galnovik.android.melridex.common;

import com.galnovik.android.melridex.model.Details;

import java.util.ArrayList;
import java.util.List;

/**
 * 云箱浏览的目录栈：栈顶为当前打开的文件夹。
 */
public final class LocalNavigation {

	private static LocalNavigation instance;

	private final List<Details> stack = new ArrayList<Details>();

	private LocalNavigation() {
	}

	public static synchronized LocalNavigation getInstance() {
		if (instance == null) {
			instance = new LocalNavigation();
		}
		return instance;
	}

	public synchronized Details getCurrentDetails() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** 打开文件夹 */
	public synchronized void push(Details folder) {
		stack.add(folder);
	}

	/** 回到上级；已在根目录时返回 false */
	public synchronized boolean pop() {
		// The bottom entry is never popped, so getCurrentDetails stays non-null once a root has
		// been pushed; with one entry or none this returns false and changes nothing.
		if (stack.size() <= 1) {
			return false;
		}
		stack.remove(stack.size() - 1);
		return true;
	}

	public synchronized void clear() {
		stack.clear();
	}
}
