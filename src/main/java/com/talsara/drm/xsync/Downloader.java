/*
 * Java handle to a native downloader; the synchronized delete() frees it only when owned and
 * clears the pointer so later calls are no-ops.
 */
package com.talsara.drm.xsync;

public class Downloader {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public Downloader(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(Downloader obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_Downloader(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
