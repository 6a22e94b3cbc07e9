/*
 * Java handle to native licence data; delete() frees owned native memory once and zeroes the
 * pointer, and getCPtr returns 0 for null.
 */
package com.talsara.drm.xsync;

public class LicenseData {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public LicenseData(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(LicenseData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_LicenseData(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
