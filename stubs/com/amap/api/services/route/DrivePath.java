// Stand-in for AMap's com.amap.api.services.route.DrivePath: a driving route, distance in metres,
// tolls in yuan, duration in seconds.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {

	private final String strategy;
	private final float distance;
	private final float tolls;
	private final long duration;
	private final List<DriveStep> steps;

	public DrivePath(String strategy, float distance, float tolls, long duration, List<DriveStep> steps) {
		this.strategy = strategy;
		this.distance = distance;
		this.tolls = tolls;
		this.duration = duration;
		this.steps = steps;
	}

	public String getStrategy() {
		return strategy;
	}

	public float getDistance() {
		return distance;
	}

	public float getTolls() {
		return tolls;
	}

	public long getDuration() {
		return duration;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
