package com.rentatix.live.recode.service;

import com.rentatix.live.vo.Size;

/**
 *  video recode UI (WindowImpl) callback interface
 *
 */
public interface ServiceUICallbackListener {
	
	/**
	 * 컨트롤 바를 숨긴다
	 */
	public void hideControlBar();
	/**
	 * 컨트롤 바를 보여준다
	 */
	public void showControlBar();
	/**
	 * previewSize get
	 * @return preview size
	 */
	public Size getPreviewSize();

}
