/*
 * Eight lower-case constants; name() returns each exactly as declared, such as nameCardId.
 */
package com.rentatix.live.vo.type;

public enum PushParamVo{
	identity,
	nameCardId,
	sender,
	receiver,
	type,//push type
	kiss,
	message,
	nickname;
}
