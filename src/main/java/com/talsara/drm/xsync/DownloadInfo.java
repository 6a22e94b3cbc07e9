/*
 * Java handle to native download status; getCPtr maps null to 0, and delete() releases owned
 * native memory at most once, then zeroes the pointer.
 */
package com.talsara.drm.xsync;

public class DownloadInfo {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DownloadInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DownloadInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DownloadInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
