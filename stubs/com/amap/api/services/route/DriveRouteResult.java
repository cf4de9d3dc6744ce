// Stand-in for AMap's com.amap.api.services.route.DriveRouteResult: the paths of a route search.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {

	private final List<DrivePath> paths;

	public DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
