/*
 * Plain data holder for one trip price record: a distance, seven money amounts, entrance and exit
 * road, area and station numbers, a flag station number and two split combination strings. Each
 * field has a getter and setter, and nothing is validated, so any value set is stored exactly as
 * given.
 */
package com.belrero.hubeigst.model;

public class TrafficPriceMDL {
	private double miles;
	/**
	 * money1 to money5 are stored as double, but their getters cast to int, which drops the
	 * fraction toward zero: setMoney3(15.8) then getMoney3() gives 15, and -2.7 gives -2.
	 */
	private double money1;
	private double money2;
	private double money3;
	private double money4;
	private double money5;
	/**
	 * money6 and money7 have double getters, so their fractions come back unchanged.
	 */
	private double money6;
	private double money7;
	private int flagstationno;
	private int OutStationNo;
	private int OutRoadNo;
	private int OutAreaNo;
	private int InRoadNo;
	private int InAreaNo;
	private int InStationNo;
	private String splitroadcomb;
	private String splitroadstationcomb;
	
	public double getMiles() {
		return miles;
	}
	public void setMiles(double miles) {
		this.miles = miles;
	}
	public double getMoney6() {
		return money6;
	}
	public void setMoney6(double money6) {
		this.money6 = money6;
	}
	public double getMoney7() {
		return money7;
	}
	public void setMoney7(double money7) {
		this.money7 = money7;
	}
	/**
	 * Java narrowing clamps a double beyond int range to Integer.MAX_VALUE or MIN_VALUE and turns
	 * NaN into 0, so this never throws.
	 */
	public int getMoney5() {
		return (int)money5;
	}
	public void setMoney5(double money5) {
		this.money5 = money5;
	}
	public int getMoney4() {
		return (int)money4;
	}
	public void setMoney4(double money4) {
		this.money4 = money4;
	}
	public int getMoney3() {
		return (int)money3;
	}
	public void setMoney3(double money3) {
		this.money3 = money3;
	}
	public int getMoney2() {
		return (int)money2;
	}
	public void setMoney2(double money2) {
		this.money2 = money2;
	}
	public int getMoney1() {
		return (int) money1;
	}
	public void setMoney1(double money1) {
		this.money1 = money1;
	}
	public int getFlagStationNo() {
		return flagstationno;
	}
	public void setFlagStationNo(int flagstationno) {
		this.flagstationno = flagstationno;
	}
	public int getOutStationNo() {
		return OutStationNo;
	}
	public void setOutStationNo(int outStationNo) {
		OutStationNo = outStationNo;
	}
	public int getOutRoadNo() {
		return OutRoadNo;
	}
	public void setOutRoadNo(int outRoadNo) {
		OutRoadNo = outRoadNo;
	}
	public int getOutAreaNo() {
		return OutAreaNo;
	}
	public void setOutAreaNo(int outAreaNo) {
		OutAreaNo = outAreaNo;
	}
	
	public int getInStationNo() {
		return InStationNo;
	}
	public void setInStationNo(int inStationNo) {
		InStationNo = inStationNo;
	}
	public int getInAreaNo() {
		return InAreaNo;
	}
	public void setInAreaNo(int inAreaNo) {
		InAreaNo = inAreaNo;
	}
	public int getInRoadNo() {
		return InRoadNo;
	}
	public void setInRoadNo(int inRoadNo) {
		InRoadNo = inRoadNo;
	}
	public String getSplitRoadComb() {
		return splitroadcomb;
	}
	public void setSplitRoadComb(String splitroadcomb) {
		this.splitroadcomb = splitroadcomb;
	}
	public String getSplitRoadStationComb() {
		return splitroadstationcomb;
	}
	public void setSplitRoadStationComb(String splitroadstationcomb) {
		this.splitroadstationcomb = splitroadstationcomb;
	}
	
	
	
}
