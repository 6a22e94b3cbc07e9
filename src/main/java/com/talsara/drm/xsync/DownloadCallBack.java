/*
 * Base for download progress callbacks that the native downloader calls. The no-arg constructor
 * allocates a Java-owned native object and connects this instance, so overrides of OnBegin,
 * OnReceive, OnError and OnEnd receive events. Unlike DRMSessionCallBack, each method forwards
 * straight to its native version with no exact-class check. Callers register it by passing both
 * getCPtr(callback) and the instance itself.
 */
package com.talsara.drm.xsync;

public class DownloadCallBack {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DownloadCallBack(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public DownloadCallBack() {
		this(xsyncmoduleJNI.new_DownloadCallBack(), true);
		// Needs swigCPtr already set by the this(...) call above.
		xsyncmoduleJNI.DownloadCallBack_director_connect(this, swigCPtr, true, true);
	}

	public void OnBegin(Downloader downloader, long requestID) {
		xsyncmoduleJNI.DownloadCallBack_OnBegin(swigCPtr, this, Downloader.getCPtr(downloader), downloader, requestID);
	}

	public boolean OnReceive(Downloader downloader, long requestID, int totalLen, int len) {
		return xsyncmoduleJNI.DownloadCallBack_OnReceive(swigCPtr, this, Downloader.getCPtr(downloader), downloader, requestID, totalLen, len);
	}

	public boolean OnError(Downloader downloader, long requestID, int errorCode, String errorMessage) {
		return xsyncmoduleJNI.DownloadCallBack_OnError(swigCPtr, this, Downloader.getCPtr(downloader), downloader, requestID, errorCode, errorMessage);
	}

	public void OnEnd(Downloader downloader, long requestID) {
		xsyncmoduleJNI.DownloadCallBack_OnEnd(swigCPtr, this, Downloader.getCPtr(downloader), downloader, requestID);
	}

	public static long getCPtr(DownloadCallBack obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DownloadCallBack(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
