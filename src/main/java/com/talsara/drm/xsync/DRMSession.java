/*
 * Java handle to a native session; getCPtr gives 0 for null, and delete() frees owned native
 * memory once, leaving the pointer at 0.
 */
package com.talsara.drm.xsync;

public class DRMSession {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DRMSession(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DRMSession obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DRMSession(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
