/*
 * Holds a native pointer to an archive listing plus an ownership flag; delete() frees owned memory
 * once and clears the pointer, and getCPtr maps null to 0.
 */
package com.talsara.drm.xsync;

public class DRMArchiveEnum {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DRMArchiveEnum(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DRMArchiveEnum obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DRMArchiveEnum(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
