// Stand-in for AMap's com.amap.api.services.route.DriveStep: one step of a route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Only the instruction and polyline are kept; AMap's DriveStep also reports each step's road,
 * distance and duration.
 */
public class DriveStep {

	private final String instruction;
	private final List<LatLonPoint> polyline;

	public DriveStep(String instruction, List<LatLonPoint> polyline) {
		this.instruction = instruction;
		this.polyline = polyline;
	}

	public String getInstruction() {
		return instruction;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
