/*
 * Enumerates push message kinds, pairing each constant with a fixed integer type code and a name
 * taken from the constant itself; codes in the 100s are system messages and 200s are user
 * messages.
 */
package com.fendalin.aixue.stps.app.entity;

/** 推送消息类型 */
public enum PushEnum {
	/** 系统通知消息 */
	System_Inform_Message(100),
	/** 系统活动消息 */
	System_Activity_Message(101),
	/** 系统任务消息 */
	System_Task_Message(102),
	
	/** 用户求答消息 */
	User_Ques_By_Answer_Message(211),
	/** 用户助答消息 */
	User_Help_To_Answer_Message(212),
	/** 用户答案采纳消息 */
	User_Answer_Accept_Message(213),
	/** 用户好友消息 */
	User_Friend_Message(221),
	/** 亲友消息 */
	User_Family_Message(231);
	
	private final int typeCode;
	private final String typeName;
	
	private PushEnum(int typeCode){
		this.typeCode = typeCode;
		// typeName always equals name(), so renaming a constant changes the name every consumer
		// sees.
		this.typeName = this.name();		
	}
	
	public int getTypeCode() {
		return typeCode;
	}

	public String getTypeName() {
		return typeName;
	}	

}
