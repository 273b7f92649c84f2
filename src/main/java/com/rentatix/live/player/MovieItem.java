/*
 * A plain data holder for one movie entry: campaign and ad numbers, target and thumbnail URLs,
 * per-resolution play URLs, uploader details, selection state and a cached Bitmap. It has no logic
 * beyond getters and setters.
 */
package com.rentatix.live.player;

import android.graphics.Bitmap;

public class MovieItem {
	
	/**
	 * Selection flag, exposed through isSelect and setSelect.
	 */
	private boolean isSelect;
	/**
	 * Cached image for this entry. getBitmap/setBitmap and getBitmap_/setBitmap_ read and write
	 * this same field.
	 */
	private Bitmap bitmap_;
	private int cpnNo; //캠페인번호
	private int advNo; //광고번호
	private int advType;
	private String targetUrl; //목표이동처리주소
	
	/**
	 * Play URLs are kept per resolution, from 200x150 up to 1920x1080, and each has its own getter
	 * and setter.
	 */
	private String playUrl_200X150; //플레이 화면 주소
	private String playUrl_400X300; //플레이 화면 주소
	private String playUrl_640X480; //플레이 화면 주소
	private String playUrl_1280X720;
	private String playUrl_1920X1080;
	
	private String regdt; //수집일자
	private String title; //제목
	private String userno; //유저번호 
	private String nickname; //유저닉네임
	private String userThumbnail; //유저 섬네일
	private String hompyName;
	private String hompyID;
	
	private String thumbUrl;
	
	/**
	 * Integer sequence numbers for this entry's source widget and movie, stored and returned as
	 * given.
	 */
	private int originWidgetSeq;
	private int movieSeq;
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	public Bitmap getBitmap() {
		return bitmap_;
	}
	public void setBitmap(Bitmap bmp) {
		this.bitmap_ = bmp;
	}
	public Bitmap getBitmap_() {
		return bitmap_;
	}
	public void setBitmap_(Bitmap bitmap_) {
		this.bitmap_ = bitmap_;
	}
	public int getCpnNo() {
		return cpnNo;
	}
	public void setCpnNo(int cpnNo) {
		this.cpnNo = cpnNo;
	}
	public int getAdvNo() {
		return advNo;
	}
	public void setAdvNo(int advNo) {
		this.advNo = advNo;
	}
	public int getAdvType() {
		return advType;
	}
	public void setAdvType(int advType) {
		this.advType = advType;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	public String getPlayUrl_200X150() {
		return playUrl_200X150;
	}
	public void setPlayUrl_200X150(String playUrl_200X150) {
		this.playUrl_200X150 = playUrl_200X150;
	}
	public String getPlayUrl_400X300() {
		return playUrl_400X300;
	}
	public void setPlayUrl_400X300(String playUrl_400X300) {
		this.playUrl_400X300 = playUrl_400X300;
	}
	public String getPlayUrl_640X480() {
		return playUrl_640X480;
	}
	public void setPlayUrl_640X480(String playUrl_640X480) {
		this.playUrl_640X480 = playUrl_640X480;
	}
	public String getPlayUrl_1280X720() {
		return playUrl_1280X720;
	}
	public void setPlayUrl_1280X720(String playUrl_1280X720) {
		this.playUrl_1280X720 = playUrl_1280X720;
	}
	public String getPlayUrl_1920X1080() {
		return playUrl_1920X1080;
	}
	public void setPlayUrl_1920X1080(String playUrl_1920X1080) {
		this.playUrl_1920X1080 = playUrl_1920X1080;
	}
	public String getRegdt() {
		return regdt;
	}
	public void setRegdt(String regdt) {
		this.regdt = regdt;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserThumbnail() {
		return userThumbnail;
	}
	public void setUserThumbnail(String userThumbnail) {
		this.userThumbnail = userThumbnail;
	}
	public String getHompyName() {
		return hompyName;
	}
	public void setHompyName(String hompyName) {
		this.hompyName = hompyName;
	}
	public String getHompyID() {
		return hompyID;
	}
	public void setHompyID(String hompyID) {
		this.hompyID = hompyID;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public int getOriginWidgetSeq() {
		return originWidgetSeq;
	}
	public void setOriginWidgetSeq(int originWidgetSeq) {
		this.originWidgetSeq = originWidgetSeq;
	}
	public int getMovieSeq() {
		return movieSeq;
	}
	public void setMovieSeq(int movieSeq) {
		this.movieSeq = movieSeq;
	}
}
