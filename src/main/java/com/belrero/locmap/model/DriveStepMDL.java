/*
 * One route step: its instruction text and the points of its line.
 */
package com.belrero.locmap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线的一段
 */
public class DriveStepMDL {

	private String instruction;
	private List<LatLngMDL> polyline = new ArrayList<LatLngMDL>();

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	/**
	 * Never null; callers add points to this list directly.
	 */
	public List<LatLngMDL> getPolyline() {
		return polyline;
	}
}
