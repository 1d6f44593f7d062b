/*
 * Decides whether two YunXiangEntity objects hold the same network disk data by comparing seven of
 * the disk's fields as text.
 */
package com.ixlavik.intelligenceportal.utils.request.comparator;

import com.ixlavik.intelligenceportal.model.my.main.YunXiangEntity;

public final class NetworkDiskComparator {
	/**
	 * Returns false if either entity or either network disk is null, or if any getter throws. Each
	 * field is compared as "" + value, so two null fields both become "null" and count as equal.
	 */
	public static boolean isSameNetworkDisk(YunXiangEntity first, YunXiangEntity second) {
		if (first == null || second == null)
			return false;
		boolean same = false;
		try {
			if (first.getNetworkDisk() != null	&& second.getNetworkDisk() != null
					&& ("" + first.getNetworkDisk().getCloudAlbum()).equals(""
							+ second.getNetworkDisk().getCloudAlbum())
					&& ("" + first.getNetworkDisk().getContacts()).equals(""
							+ second.getNetworkDisk().getContacts())
					&& ("" + first.getNetworkDisk().getCreditFile()).equals(""
							+ second.getNetworkDisk().getCreditFile())
					&& ("" + first.getNetworkDisk().getMedicalReport()).equals(""
							+ second.getNetworkDisk().getMedicalReport())
					&& ("" + first.getNetworkDisk().getSize()).equals(""
							+ second.getNetworkDisk().getSize())
					&& ("" + first.getNetworkDisk().getStatus()).equals(""
							+ second.getNetworkDisk().getStatus())
					&& ("" + first.getNetworkDisk().getUsedSize()).equals(""
							+ second.getNetworkDisk().getUsedSize())) {
				same = true;
				return same;
			}
		} catch (Exception e) {
			return same;
		}
		return same;
	}
}
