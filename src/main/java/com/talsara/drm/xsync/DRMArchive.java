/*
 * Wraps a native archive pointer with an ownership flag; delete() frees it only when owned, then
 * zeroes the pointer so repeat calls do nothing.
 */
package com.talsara.drm.xsync;

public class DRMArchive {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DRMArchive(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DRMArchive obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DRMArchive(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
