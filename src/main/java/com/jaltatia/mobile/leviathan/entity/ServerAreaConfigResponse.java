/*
 * Pairs a version string with a list of PSAreaInfo areas. The getter and setter pass the list
 * reference through without copying it, and both fields stay null until set.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.util.List;

public class ServerAreaConfigResponse {
	private String version;
	private List<PSAreaInfo> areaList;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<PSAreaInfo> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<PSAreaInfo> areaList) {
		this.areaList = areaList;
	}

	@Override
	public String toString() {
		return "ServerAreaConfigResponse{" +
				"version='" + version + '\'' +
				", areaList=" + areaList +
				'}';
	}
}
