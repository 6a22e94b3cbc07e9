/*
 * Java handle to a native file object; getCPtr turns null into a 0 pointer, and delete() releases
 * owned native memory once before zeroing the pointer.
 */
package com.talsara.drm.xsync;

public class DRMFile {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DRMFile(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DRMFile obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DRMFile(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
