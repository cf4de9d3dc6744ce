/*
 * Maps road point kinds such as toll stations, service areas, interchanges and sights to their
 * string codes. getPoiTypeEnum checks the constants in declaration order and returns the one whose
 * code equals the argument, or null if none does.
 */
package com.belrero.hubeigst.common;

/**
 * 收费站
	1002001
	全部服务区
	1003001
	只有吃饭服务区
	1003002
	只有加油站服务区
	1003003
	停车服务区
	1003004
	互通立交
	1002003
	沿途景点
	1011006

 *
 */
public enum PoiTypeEnum {

	收费站("1002001"), 全部服务区("1003001"), 只有吃饭服务区("1003002"),  只有加油站服务区("1003003"),停车服务区("1003004"),互通立交("1002003"), 沿途景点("1011006");

	private final String typeCode;
	private PoiTypeEnum(String typeCode){

		this.typeCode = typeCode;
	}
	public String getCode(){
		return typeCode;
	}
	public static PoiTypeEnum getPoiTypeEnum(String code){
		for(PoiTypeEnum poiTypeEnum: values()){
			if(poiTypeEnum.getCode().equals(code)){
				return poiTypeEnum;
			}
		}
		return null;
	}
}
