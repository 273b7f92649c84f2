/*
 * Eight constants for action kinds, with no fields or methods.
 */
package com.rentatix.live.vo.type;

public enum ActionType {
	BOARD_COMMENT,
	COMMENT_REPLY,
	REQUEST_NAMECARD,
	FAVOR_NAMECARD,
	
	ADD_FRIEND,
	
	SYSTEM_NOTICE,
	
	SYSTEM_ALARM,
	
	RECEIVE_NAMECARD,
}
