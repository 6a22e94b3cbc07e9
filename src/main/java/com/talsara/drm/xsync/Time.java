/*
 * Java handle to a native time value; delete() releases it only when owned, then sets the pointer
 * to 0 so repeats do nothing.
 */
package com.talsara.drm.xsync;

public class Time {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public Time(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(Time obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_Time(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
