/*
 * Turns stored camera preferences and the camera's supported values into Camera.Parameters.
 * initFromCameraParameters must run first: it records the screen size and a matching preview size
 * in cameraResolution, and setParametersTypeB uses that size as its last preview-size fallback.
 * setParametersTypeB reads the parameters once and fills in format, flash, exposure, white
 * balance, effect, scene, zoom, stabilization, focus, preview size and picture settings. It then
 * commits them with a single setParameters call. The setters for flash, focus, exposure, scene,
 * effect and white balance each read fresh parameters, apply one value, commit it and persist it
 * to RecordPreferences, so the next full configuration applies it again.
 */
package com.rentatix.live.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.os.Build;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.VideoSize;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A class which deals with reading, parsing, and setting the camera parameters
 * which are used to configure the camera hardware.
 * 
 * This class reads the camera parameters and chooses valid values. The caller
 * is then free to set whatever parameters it wants to set.
 */
@SuppressLint("NewApi")
public final class CameraConfigurationManager {
	
	/**
	 * Supplies the preview frame rate for the chosen size. getFrameRate receives parameters that
	 * already hold the chosen preview size, together with the label that getVideoFormat derives
	 * from that size.
	 */
	public interface CameraConfigListener {
		public int getFrameRate(Camera.Parameters parameters, String videoFormat);
		public int getBitRate(String videoFormat);
	}

	private final YWMLog logger = new YWMLog(CameraConfigurationManager.class);

	private final Context context;
	/**
	 * Set by initFromCameraParameters; stays null until that method has run.
	 */
	private Point screenResolution;
	/**
	 * Preview size chosen in initFromCameraParameters; setParametersTypeB reads it without a null
	 * check when no preview size, profile or custom quality applies, so initFromCameraParameters
	 * must be called before that path.
	 */
	private Point cameraResolution;

	private CameraConfigListener cameraConfigListener;

	public CameraConfigurationManager(Context context, CameraConfigListener cameraConfigListener) {
		this.context = context;
		this.cameraConfigListener = cameraConfigListener;
	}

	/**
	 * Reads, one time, values from the camera that are needed by the app.
	 */
	public void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();

		screenResolution = AndroidUtil.getCameraScreenPoint(context);

		logger.e("Screen resolution: " + screenResolution);

		// Matches the preview size to the screen size found just above, so the screen size must be
		// read first.
		cameraResolution = CameraConfUtils.findBestPreviewSizeValue(parameters, screenResolution);

		logger.e("Camera resolution: " + cameraResolution);

	}

	public void setDesiredCameraParameters(Camera camera, CamcorderProfile profile, int facing, boolean safeMode, Camera.Size previewSize) {
		setParametersTypeB(camera, profile, facing, safeMode, previewSize);
	}

	/**
	 * Preview size is chosen by precedence: an explicit previewSize wins, then the profile's frame
	 * dimensions, then the stored custom size when the stored video quality equals 1000, and
	 * otherwise cameraResolution. Only the explicit previewSize path asks the listener for a frame
	 * rate.
	 */
	public void setParametersTypeB(Camera camera, CamcorderProfile profile, int facing, boolean safeMode, Camera.Size previewSize) {

		Camera.Parameters parameters = camera.getParameters();
		// With no parameters nothing is configured and the camera keeps its current settings.
		if (parameters == null) {
			logger.w("Device error: no camera parameters are available. Proceeding without configuration.");
			return;
		}

		if (safeMode) {
			logger.w("In camera config safe mode -- most settings will not be honored");
		}

		// On API 8 and later the preview format is set to NV21; older releases get the
		// YCbCr_422_SP pixel format instead.
		if (Build.VERSION.SDK_INT >= 8) {
			parameters.setPreviewFormat(ImageFormat.NV21);
		} else {
			parameters.setPreviewFormat(PixelFormat.YCbCr_422_SP);
		}

		String flash_value = RecordPreferences.getString(context, context.getString(R.string.preference_camera_flash), "off");
		parameters.setFlashMode(flash_value);

		parameters.setExposureCompensation(getExposurePointValue());

		parameters.setWhiteBalance(getWhiteBalanceValue());

		parameters.setColorEffect(getEffectValue());

		// 场景
		parameters.setSceneMode(getSceneValue());

		parameters.setZoom(getZoomValue(parameters));

		setVideoStabilization(parameters, isUseVideoStabilization());

		// In safe mode the stored focus preference is ignored and only a mode taken from the
		// supported list is used; otherwise the stored preference wins and the supported-list pick
		// serves as its default.
		String focusMode;
		if (safeMode) {
			focusMode = findFocusValue(parameters.getSupportedFocusModes());
		} else {
			focusMode = getFocusModeValue(parameters);
		}

		// A null focus mode means no supported mode matched, so the focus setting is left as the
		// camera reports it.
		if (focusMode != null) {
			parameters.setFocusMode(focusMode);
		}

		if (previewSize != null) {

			logger.e("previewSize-->" + previewSize.toString());

			parameters.setPreviewSize(previewSize.width, previewSize.height);
			// getVideoFormat reads back the size set on the line above, so the label always
			// describes previewSize.
			String format = getVideoFormat(parameters);
			if (format != null) {
				int frameRate = cameraConfigListener.getFrameRate(parameters, format);
				logger.e("frameRate-->" + frameRate);
				// A rate of zero or less from the listener leaves the preview frame rate
				// unchanged.
				if (frameRate > 0) {
					parameters.setPreviewFrameRate(frameRate);
				}
			}

		} else {

			if (profile != null) {

				logger.e("profile.videoFrameWidth-->" + profile.videoFrameWidth);
				logger.e("profile.videoFrameHeight-->" + profile.videoFrameHeight);

				VideoSize videoSize = new VideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
				setVideoSize(parameters, videoSize);
			} else {

				if (RecordPreferences.getVideoQuality(context) == 1000) {
					VideoSize videoSize = RecordPreferences.getSelectedVideoSize(context);

					logger.e("videoSize-->" + videoSize.getString());

					setVideoSize(parameters, videoSize);

				} else {
					// Falls back to the size found in initFromCameraParameters.
					parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
				}
			}
		}

		// Picture settings go last so that a failure inside them cannot stop the preview settings
		// from being committed on the next line.
		setPhotoCameraParams(parameters);

		// All values gathered above reach the hardware only here, in one commit.
		camera.setParameters(parameters);

		logger.i("Initial camera parameters: " + camera.getParameters().flatten());

	}

	private void setPreviewFrameRate(Camera.Parameters parameters, boolean isMax) {
		List<Integer> supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
		if (supportedPreviewFrameRates != null) {
			Integer min = Collections.max(supportedPreviewFrameRates);
			Integer max = Collections.min(supportedPreviewFrameRates);
			int value = 0;
			if (isMax) {
				value = min;
			} else {
				value = max;
			}
			parameters.setPreviewFrameRate(value);
		}
	}

	/**
	 * Sets the preview fps range to the last supported range if isMax,
	 * otherwise to the first one.
	 */
	private void setPreviewFpsRate(Camera.Parameters parameters, boolean isMax) {
		List<int[]> fpsRates = parameters.getSupportedPreviewFpsRange();

		if (fpsRates != null) {

			int max_idx = 0;
			if (isMax) {
				max_idx = fpsRates.size() - 1;
			} else {
				max_idx = 0;
			}
			int min_fps = fpsRates.get(max_idx)[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
			int max_fps = fpsRates.get(max_idx)[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];

			parameters.setPreviewFpsRange(min_fps, max_fps);
			logger.i("preview fps: " + min_fps + ", " + max_fps);
		}
	}

	/**
	 * @return {@link Point} of the camera preview resolution chosen in
	 *         {@link #initFromCameraParameters(Camera)}
	 */
	public Point getScreenResolution() {
		return cameraResolution;
	}

	/**
	 * Asks getOptimalPreviewSize for the closest supported size; if it returns null (the supported
	 * list is null), the requested size is set unchanged.
	 */
	private void setVideoSize(Camera.Parameters parameters, VideoSize videoSize) {

		logger.e(String.format("videoSize-->%s", videoSize.getString()));

		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

		Camera.Size optimalPreviewSize = getOptimalPreviewSize(previewSizes, videoSize.getWidth(), videoSize.getHeight());

		if (optimalPreviewSize != null) {
			logger.e(String.format("optimalPreviewSize--> x : %d , y : %d", optimalPreviewSize.width, optimalPreviewSize.height));
			parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
		} else {
			logger.e(String.format("PreviewSize--> x : %d , y : %d", videoSize.getWidth(), videoSize.getHeight()));
			parameters.setPreviewSize(videoSize.getWidth(), videoSize.getHeight());
		}
	}

	/**
	 * Sets JPEG output, the supported picture size nearest the stored snapshot resolution, and the
	 * stored JPEG quality. Any exception is caught and dropped, so the caller still commits the
	 * other parameters.
	 */
	private void setPhotoCameraParams(Camera.Parameters parameters) {

		try {
			VideoSize videoSize = RecordPreferences.getSnapshotResolutionValue(context);
			Point point = CameraConfUtils.findBestPictureSizeValue(parameters, new Point(
					videoSize.getWidth(), videoSize.getHeight()));
			parameters.setPictureFormat(PixelFormat.JPEG);

			// A null point leaves the camera's current picture size in place.
			if (point != null) {
				parameters.setPictureSize(point.x, point.y);
			}

			int size = RecordPreferences.getSnapshotQualityValue(context);

			parameters.setJpegQuality(size);

		} catch (Exception e) {

		}
	}

	private boolean isNight() {
		Calendar c = Calendar.getInstance(Locale.getDefault());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int ampm = c.get(Calendar.AM_PM);
		return hour < 7 || hour >= 18;
	}

	/**
	 * Returns the first desired value, in argument order, that the supported collection contains.
	 * For example, supported {auto, off} and desired (torch, on, auto) gives "auto". Returns null
	 * when supportedValues is null or nothing matches.
	 */
	public String findSettableValue(Collection<String> supportedValues, String... desiredValues) {
		String result = null;
		if (supportedValues != null) {
			for (String desiredValue : desiredValues) {
				if (supportedValues.contains(desiredValue)) {
					result = desiredValue;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Maps the stored flash type to the raw "flash-mode" key: 0 gives auto, 1 gives on, and any
	 * other value gives off. The mode is set without checking the supported flash modes.
	 */
	public void turnOnFlash(Camera camera) {

		int flash_type = RecordPreferences.getCameraFlashType(context);
		Parameters parameters = camera.getParameters();

		if (flash_type == 0) {
			parameters.set("flash-mode", "auto");
		} else if (flash_type == 1) {
			parameters.set("flash-mode", "on");
		} else {
			parameters.set("flash-mode", "off");
		}

		camera.setParameters(parameters);
	}

	public void turnOffFlash(Camera camera) {
		Parameters parameters = camera.getParameters();
		parameters.set("flash-mode", "off");
		camera.setParameters(parameters);
	}

	public boolean isExistPreviewSize(List<Size> previewSizes, VideoSize videoSize) {
		boolean isExistSize = false;
		for (Size size : previewSizes) {
			if (size.width == videoSize.getWidth() && size.height == videoSize.getHeight()) {
				isExistSize = true;
				break;
			}
		}
		return isExistSize;
	}

	/**
	 * Only picks a mode and does not apply it. Turning on prefers torch, then on, then auto;
	 * turning off uses off. The result is null when the camera supports none of these.
	 */
	public String doSetTorch(Parameters parameters, boolean newSetting) {
		String flashMode;
		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		if (newSetting) {
			flashMode = findSettableValue(supportedFlashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON,
					Camera.Parameters.FLASH_MODE_AUTO);
		} else {
			flashMode = findSettableValue(supportedFlashModes, Camera.Parameters.FLASH_MODE_OFF);
		}
		return flashMode;
	}

	/**
	 * When parameters are null the stored default is "off". Otherwise the default is "off" if the
	 * camera lists it, or null when it does not.
	 */
	public String getFlashValue(Camera.Parameters parameter) {

		String flashMode = RecordPreferences.getString(context, context.getString(R.string.preference_camera_flash), parameter == null ? Camera.Parameters.FLASH_MODE_OFF
				: findSettableValue(parameter.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_OFF));

		return flashMode;
	}

	/**
	 * A null flashMode changes nothing. The preference is written only after setParameters
	 * returns, so a rejected mode leaves the stored value unchanged. The focus, exposure, scene,
	 * effect and white-balance setters below follow the same order.
	 */
	public void setFlash(Camera camera, String flashMode) throws Exception {
		Camera.Parameters parameters = camera.getParameters();

		if (parameters == null) {
			throw new Exception();
		} else {

			if (flashMode != null) {
				parameters.setFlashMode(flashMode);

				camera.setParameters(parameters);

				RecordPreferences.setString(context, context.getString(R.string.preference_camera_flash), flashMode);
			}
		}
	}

	public void setFocusMode(Camera camera, String focusMode) throws Exception {

		// A null focus mode returns at once, before the parameters are read, so no exception is
		// thrown in that case.
		if (focusMode != null) {
			Camera.Parameters parameters = camera.getParameters();

			if (parameters == null) {
				throw new Exception();
			}

			parameters.setFocusMode(focusMode);

			camera.setParameters(parameters);

			RecordPreferences.setString(context, context.getString(R.string.preference_camera_focus), focusMode);
		}
	}

	public void setExposure(Camera camera, int exposure) throws Exception {
		Camera.Parameters parameters = camera.getParameters();

		if (parameters == null) {
			throw new Exception();
		}

		parameters.setExposureCompensation(exposure);

		camera.setParameters(parameters);

		RecordPreferences.setInt(context, context.getString(R.string.preference_camera_exposure), exposure);
	}

	/**
	 * Applies the value to the given parameters without committing them. It does nothing when the
	 * stabilization preference reports it unavailable, on releases below API 15, or when the
	 * camera lacks support.
	 */
	public void setVideoStabilization(Parameters parameters, boolean videoStabilization) {

		if (AutoBoyPerferernce.isVideoStabilizationAvailable(context)) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				if (parameters != null && parameters.isVideoStabilizationSupported()) {
					parameters.setVideoStabilization(videoStabilization);
				}
			}
		}

	}

	/**
	 * Commits immediately, unlike the overload above. It throws only when stabilization is allowed
	 * and the release is API 15 or later but the parameters are missing or unsupported; otherwise
	 * it returns quietly. The value is not persisted.
	 */
	public void setVideoStabilization(Camera camera, boolean videoStabilization) throws Exception {

		if (AutoBoyPerferernce.isVideoStabilizationAvailable(context)) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				Camera.Parameters parameters = camera.getParameters();

				if (parameters == null || !parameters.isVideoStabilizationSupported()) {
					throw new Exception();
				}

				parameters.setVideoStabilization(videoStabilization);

				camera.setParameters(parameters);

			}
		}
	}

	public boolean isUseVideoStabilization() {
		return RecordPreferences.isUseVideoStabilization(context);
	}

	public int getExposurePointValue() {
		return RecordPreferences.getInt(context, context.getString(R.string.preference_camera_exposure), 0);
	}

	/**
	 * A stored focus preference takes priority. findFocusValue only supplies the default, and that
	 * default is null when parameters are null.
	 */
	public String getFocusModeValue(Camera.Parameters parameters) {

		return RecordPreferences.getString(
				context,
				context.getString(R.string.preference_camera_focus),
				parameters == null ? null : findFocusValue(parameters
						.getSupportedFocusModes()));
	}

	/**
	 * Preference order on Gingerbread and later is continuous-video, auto, infinity; earlier
	 * releases try auto, then infinity. If none match, macro and then EDOF are tried. The result
	 * is null when none are supported or the collection is null.
	 */
	private String findFocusValue(Collection<String> supportedFlashModes) {
		String focusMode = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			focusMode = findSettableValue(supportedFlashModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO,
					Camera.Parameters.FOCUS_MODE_INFINITY);
		} else {
			focusMode = findSettableValue(supportedFlashModes, Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_INFINITY);
		}

		if (focusMode == null) {
			focusMode = findSettableValue(supportedFlashModes, Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF);
		}

		return focusMode;
	}

	public void setScene(Camera camera, String scene) throws Exception {
		Camera.Parameters parameters = camera.getParameters();

		if (parameters == null) {
			throw new Exception();
		}

		parameters.setSceneMode(scene);

		camera.setParameters(parameters);

		RecordPreferences.setString(context, context.getString(R.string.preference_camera_scene), scene);
	}

	public String getSceneValue() {

		return RecordPreferences.getString(context, context.getString(R.string.preference_camera_scene), "auto");

	}

	public int getZoomValue(Parameters parameters) {
		int point = RecordPreferences.getZoomValue(context);

		// The stored zoom is limited to getMaxZoom when zoom is supported.
		if (parameters != null && parameters.isZoomSupported()) {
			int maxPoint = parameters.getMaxZoom();
			// For example, a stored zoom of 40 with getMaxZoom 30 becomes 30; when zoom is
			// unsupported the stored value is returned unchanged.
			if (point > maxPoint) {
				point = maxPoint;
			}
		}

		return point;
	}

	public void setEffects(Camera camera, String effect) throws Exception {
		Camera.Parameters parameters = camera.getParameters();

		if (parameters == null) {
			throw new Exception();
		}

		parameters.setColorEffect(effect);

		camera.setParameters(parameters);

		RecordPreferences.setString(context, context.getString(R.string.preference_camera_effects), effect);
	}

	public String getEffectValue() {

		return RecordPreferences.getString(context, context.getString(R.string.preference_camera_effects), "none");
	}

	public void setWhiteBalance(Camera camera, String white) throws Exception {
		Camera.Parameters parameters = camera.getParameters();

		if (parameters == null) {
			throw new Exception();
		}

		parameters.setWhiteBalance(white);

		camera.setParameters(parameters);

		RecordPreferences.setString(context, context.getString(R.string.preference_camera_whitebalance), white);

	}

	public String getWhiteBalanceValue() {

		return RecordPreferences.getString(context, context.getString(R.string.preference_camera_whitebalance), "auto");
	}

	/**
	 * Makes up to three passes over the same list. The first keeps sizes within 0.1 of the target
	 * aspect ratio and at most 1.5 times the requested width. The second drops the ratio rule, and
	 * the third drops the width rule too. Each pass keeps the size whose height is nearest h; on a
	 * tie the earlier size stays. For w 1280 and h 720: 1920x1080 passes (ratio 1.78, downsize
	 * exactly 1.5) with a height gap of 360, 640x480 fails the ratio, and 1280x720 wins with a gap
	 * of 0.
	 */
	public Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		final double MAX_DOWNSIZE = 1.5;

		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			double downsize = (double) size.width / w;
			// A width ratio of exactly 1.5 is still accepted; only larger values are skipped.
			if (downsize > MAX_DOWNSIZE) {
				// if the preview is a lot larger than the requested size ignore it
				continue;
			}
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				double downsize = (double) size.width / w;
				if (downsize > MAX_DOWNSIZE) {
					// if the preview is a lot larger than the requested size ignore it
					continue;
				}
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		// Last pass has no limits, so any non-empty list yields a size and only an empty list
		// returns null.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;

	}

	/**
	 * Same three-pass search as the overload above, except that the caller sets the width limit.
	 * For example, 2.0 also accepts a 2560-wide size for a 1280-wide request.
	 */
	public Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, double MAX_DOWNSIZE) {
		final double ASPECT_TOLERANCE = 0.1;

		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			double downsize = (double) size.width / w;
			if (downsize > MAX_DOWNSIZE) {
				// if the preview is a lot larger than the requested size ignore it
				continue;
			}
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				double downsize = (double) size.width / w;
				if (downsize > MAX_DOWNSIZE) {
					// if the preview is a lot larger than the requested size ignore it
					continue;
				}
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;

	}

	/**
	 * Sorts the caller's list in place by pixel area, smallest first, and returns the first size
	 * whose area is at least w*h. For w 1280 and h 720 the target is 921600, so 640x480 (307200)
	 * is passed over and 1280x720 is returned. The result is null when no size is large enough or
	 * the list is null.
	 */
	public Size getOptimalPreviewSizeForLive(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null)
			return null;
		Collections.sort(sizes, new Comparator<Camera.Size>() {

			@Override
			public int compare(Size lhs, Size rhs) {
				int lhsSize = lhs.height * lhs.width;
				int rhsSize = rhs.height * rhs.width;
				if (rhsSize > lhsSize) {
					return -1;
				} else if (rhsSize < lhsSize) {
					return 1;
				}
				return 0;
			}
		});

		Camera.Size size;
		Camera.Size optimalSize = null;

		long wh = w * h;

		// first size, in ascending pixel count, that covers w * h
		for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator.hasNext();) {
			size = iterator.next();
			logger.e(String.format("w:%d,  h:%d", size.width, size.height));

			if (size.width * size.height >= wh) {
				optimalSize = size;
				break;
			}

		}

		return optimalSize;

	}

	/**
	 * Labels the current preview size by its pixel count. For example, 1280x720 gives 921600,
	 * which reaches 518400 but not 1166400, so the label is "720p". Null parameters give "240p".
	 */
	public String getVideoFormat(Parameters parameters) {

		String basicFormat = "240p";

		if (parameters == null) {
			basicFormat = "240p";

		} else {

			Camera.Size previewSize = parameters.getPreviewSize();

			long wh = previewSize.width * previewSize.height;

			logger.e(String.format("w:%d, h:%d", previewSize.width, previewSize.height));

			if (wh >= 1166400L) {
				basicFormat = "1080p";
			} else if (wh >= 518400L) {
				basicFormat = "720p";
			} else if (wh >= 230400L) {
				basicFormat = "480p";
			} else if (wh <= 76800L) {
				basicFormat = "240p";
			} else {
				basicFormat = "360p";
			}
		}

		return basicFormat;

	}


}
