/*
 * Holds one planned driving route: its strategy label, totals and ordered steps.
 */
package com.belrero.locmap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线：距离(米)、收费(元)、时间(秒)和各段
 */
public class DrivePathMDL {

	private String strategy;
	private float distance;
	private float tolls;
	private long duration;
	/**
	 * Created empty and has no setter; callers fill it through getSteps, which hands out this same
	 * list rather than a copy.
	 */
	private List<DriveStepMDL> steps = new ArrayList<DriveStepMDL>();

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getTolls() {
		return tolls;
	}

	public void setTolls(float tolls) {
		this.tolls = tolls;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public List<DriveStepMDL> getSteps() {
		return steps;
	}
}
