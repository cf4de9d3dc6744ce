/*
 * Mutable holder for a keyword search inside one city, with paging. It stores whatever the setters
 * receive and checks nothing, so both int fields read 0 until they are set.
 */
package com.belrero.locmap.model;

/**
 * 城市内关键字搜索：pageNum 从 1 开始，pageCapacity 为每页条数
 */
public class PoiCitySearchOptionMDL {

	private String city;
	private String keyword;
	private int pageCapacity;
	private int pageNum;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPageCapacity() {
		return pageCapacity;
	}

	public void setPageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
	}

	public int getPageNum() {
		return pageNum;
	}

	/**
	 * Nothing here rejects 0 or negative page numbers, so the 1-based rule is up to the code that
	 * builds the option.
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
