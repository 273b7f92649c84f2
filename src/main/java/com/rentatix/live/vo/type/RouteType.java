/*
 * Four constants with no fields or methods; ordinals run from 0 (Test) to 3 (CCTube).
 */
package com.rentatix.live.vo.type;

public enum RouteType{
	Test,
	Auth,
	Adv,
	CCTube;
}
