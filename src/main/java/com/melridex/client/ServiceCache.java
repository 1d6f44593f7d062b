package com.melridex.client;

import com.melridex.client.bean.Services;

import java.util.List;

/**
 * Remembers the service clusters the entry server handed out and which one to use: the one of
 * the highest weight.
 */
public final class ServiceCache {

	private static ServiceCache instance;

	private String apiService;
	private boolean hasSuccessCluster = true;
	private Integer errorRequestCount = 0;

	private ServiceCache() {
	}

	public static synchronized ServiceCache getInstance() {
		if (instance == null) {
			instance = new ServiceCache();
		}
		return instance;
	}

	/** The host of the chosen cluster, or null before any was handed out. */
	public synchronized String getApiService() {
		return apiService;
	}

	public synchronized boolean isHasSuccessCluster() {
		return hasSuccessCluster;
	}

	public synchronized void setHasSuccessCluster(boolean hasSuccessCluster) {
		this.hasSuccessCluster = hasSuccessCluster;
	}

	public synchronized void setServiceList(List<Services> services) {
		Services best = null;
		for (Services s : services) {
			if (s.serviceUrl != null && (best == null || s.weight > best.weight)) {
				best = s;
			}
		}
		apiService = best == null ? null : best.serviceUrl;
	}

	public synchronized Integer getErrorRequestCount() {
		return errorRequestCount;
	}

	public synchronized void setErrorRequestCount(Integer errorRequestCount) {
		this.errorRequestCount = errorRequestCount;
	}
}
