/*
 * Maps road event types to the string codes found in event data. getEventTypeEnum returns the
 * first constant whose code equals the argument, or null when none does, including for a null
 * argument.
 */
package com.belrero.hubeigst.common;

/**
 * 路况的枚举
 *
 * 交通事件
 1006001
 施工事件
 1006002
 出行提示
 1006003
 管制事件
 1006005

 */
public enum EventTypeEnum {

	交通事件("1006001"), 施工事件("1006002"), 出行提示("1006003"),  管制事件("1006005"), 未知("");

	private final String typeCode;
	private EventTypeEnum(String typeCode){

		this.typeCode = typeCode;
	}
	public String getCode(){
		return typeCode;
	}
	public static EventTypeEnum getEventTypeEnum(String code){
		for(EventTypeEnum type: values()){
			if(type.getCode().equals(code)){
				return type;
			}
		}
		return null;
	}
}
