/*
 * Groups video recording settings as private fields, covering size, audio, file limits, timing and
 * encoder values, with no methods.
 */
package com.rentatix.live.recode;

public class CameraSettings {
	
	private int videosize;
	private String videoext;
	private boolean useaudio;
	private boolean alwayssave;
	private int maxfileamount;
	private int recordtime;
	private int recordinterval;
	private boolean backgroundrecord;
	private int width;
	private int height;
	private int bitrate;
	private int framerate;

}
