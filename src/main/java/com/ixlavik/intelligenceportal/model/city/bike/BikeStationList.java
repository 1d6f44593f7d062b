/*
 * Wrapper for the station list of reply 8000.
 */
package com.ixlavik.intelligenceportal.model.city.bike;

import java.util.ArrayList;
import java.util.List;

/**
 * 8000 公共自行车站点列表
 */
public class BikeStationList {

	private List<BikeStationEntity> bicycleEntities;

	public List<BikeStationEntity> getBicycleEntities() {
		// Never returns null: a missing list yields a new empty ArrayList, so anything added to
		// that list is not kept.
		return bicycleEntities == null ? new ArrayList<BikeStationEntity>() : bicycleEntities;
	}
}
