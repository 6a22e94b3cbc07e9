/*
 * Java handle to a native server; the synchronized delete() frees the native object only if this
 * wrapper owns it, and clears the pointer either way.
 */
package com.talsara.drm.xsync;

public class DRMServer {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DRMServer(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DRMServer obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DRMServer(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
