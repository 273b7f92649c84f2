package com.rentatix.live.vo.type;

/**
 * Keys for push message extras.
 */
public enum PushExtra {
	SEND,//발송 id_no / id(string)
	RECV,//수신 id_no / id(string)
	TYPE,//종류
	KISS,//kiss 숫자
	MESG;//message
}
