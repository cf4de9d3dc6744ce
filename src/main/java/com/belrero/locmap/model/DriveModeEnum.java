package com.belrero.locmap.model;

/**
 * 驾车路线规划策略。The code is both the route search mode and the navigation strategy.
 */
public enum DriveModeEnum {

	DrivingDefault(0), DrivingSaveMoney(1), DrivingShortDistance(2);

	private final int code;

	private DriveModeEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
