/*
 * Maps the saved map point kinds 家, 公司, 收藏 and 历史记录 to the codes "1" to "4". getPoiTypeEnum
 * returns the matching constant, or null if none matches.
 */
package com.belrero.hubeigst.common;

/**
 * 地图上存储的标签类型
 * 家 公司 收藏  历史记录
 */
public enum MapPoiTypeEnum {

	家("1"), 公司("2"), 收藏("3"), 历史记录("4");

	private final String typeCode;
	private MapPoiTypeEnum(String typeCode){

		this.typeCode = typeCode;
	}
	public String getCode(){
		return typeCode;
	}
	public static MapPoiTypeEnum getPoiTypeEnum(String code){
		for(MapPoiTypeEnum poiTypeEnum: values()){
			if(poiTypeEnum.getCode().equals(code)){
				return poiTypeEnum;
			}
		}
		return null;
	}
}
