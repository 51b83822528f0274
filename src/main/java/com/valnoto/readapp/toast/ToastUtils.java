/*
 * Shows Android toasts using the application context captured when the class is initialized. The
 * show methods go through obtainToast, which reuses one static Toast by changing its text and
 * duration, so a new message replaces the one on screen instead of queuing behind it. The Uncached
 * variants go through makeToast and create a fresh Toast on every call. Resource IDs are resolved
 * to text before a toast is built.
 */
package com.valnoto.readapp.toast;

import android.content.Context;
import android.widget.Toast;

import com.valnoto.readapp.ReadApplication;

public class ToastUtils {
	/**
	 * Read once, when the class is initialized, so ReadApplication.instance must already be set
	 * before this class is first used.
	 */
	private static Context context = ReadApplication.instance;
	/**
	 * Created by the first obtainToast call and reused after that.
	 */
	private static Toast toast;
	private static boolean enabled = false;

	public static boolean getEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	/**
	 * 短吐司
	 */
	public static void showShort(int resId) {
		ToastUtils.obtainToast(resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短吐司
	 */
	public static void showShort(String msg) {
		ToastUtils.obtainToast(msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长吐司
	 */
	public static void showLong(int resId) {
		ToastUtils.obtainToast(resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长吐司
	 */
	public static void showLong(String msg) {
		ToastUtils.obtainToast(msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短吐司unCatch
	 */
	public static void showShortUncached(int resId) {
		ToastUtils.makeToast(resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短吐司unCatch
	 */
	public static void showShortUncached(String msg) {
		ToastUtils.makeToast(msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长吐司unCatch
	 */
	public static void showLongUncached(int resId) {
		ToastUtils.makeToast(resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长吐司unCatch
	 */
	public static void showLongUncached(String msg) {
		ToastUtils.makeToast(msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 吐司方法
	 */
	public static Toast obtainToast(int resId, int duration) {
		// getText throws Resources.NotFoundException for an unknown ID.
		return ToastUtils.obtainToast(context.getResources().getText(resId).toString(),duration);
	}

	/**
	 * 吐司方法
	 */
	public static Toast obtainToast(String msg, int duration) {
		if (ToastUtils.toast == null) {
			// Toast.makeText needs a thread with a Looper, normally the main thread.
			ToastUtils.toast = Toast.makeText(context,msg, duration);
		} else {
			// Updating the existing toast replaces the message currently shown instead of stacking
			// a new one.
			ToastUtils.toast.setText(msg);
			ToastUtils.toast.setDuration(duration);
		}
		return ToastUtils.toast;
	}

	
	/**
	 * 吐司方法
	 */
	public static Toast makeToast(int stringId, int duration) {
		return ToastUtils.makeToast(context.getResources().getText(stringId).toString(),duration);
	}

	/**
	 * 吐司方法
	 */
	public static Toast makeToast(final String msg, final int duration) {
		// A new Toast on every call, so consecutive messages queue and are shown one after
		// another.
		return Toast.makeText(context, msg, duration);
	}

}
