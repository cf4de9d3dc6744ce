package com.belrero.hubeigst.common;

/**
 * 新闻，高速出行
 * (1新闻推荐2高速出行3ETC新闻)
 * 新闻推荐	高速出行 ETC新闻
 *
 */
public enum NewsTypeEnum {

	新闻推荐("1"), 高速出行("2"), ETC新闻("3");

	private final String typeCode;
	private NewsTypeEnum(String typeCode){

		this.typeCode = typeCode;
	}
	public String getCode(){
		return typeCode;
	}
	/**
	 * A null or unmatched code returns null.
	 */
	public static NewsTypeEnum getNewsTypeEnum(String code){
		for(NewsTypeEnum type: values()){
			if(type.getCode().equals(code)){
				return type;
			}
		}
		return null;
	}
}
