/*
 * Java handle to a native licence result; getCPtr maps null to 0, and delete() frees owned native
 * memory once before clearing the pointer.
 */
package com.talsara.drm.xsync;

public class LicenseResult {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public LicenseResult(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(LicenseResult obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_LicenseResult(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
