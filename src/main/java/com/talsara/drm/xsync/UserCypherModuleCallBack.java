/*
 * Base for a user cipher that the server calls to encrypt a device key or time value and to
 * encrypt or decrypt strings. The no-arg constructor makes a Java-owned native object and connects
 * this instance, so overrides are used. Each of the four methods forwards to its native version.
 * The test's subclass overrides three of them, and its stored secure time shows the EncString
 * output.
 */
package com.talsara.drm.xsync;

public class UserCypherModuleCallBack {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public UserCypherModuleCallBack(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public UserCypherModuleCallBack() {
		this(xsyncmoduleJNI.new_UserCypherModuleCallBack(), true);
		// Must follow this(...), which sets the swigCPtr this call links to.
		xsyncmoduleJNI.UserCypherModuleCallBack_director_connect(this, swigCPtr, true, true);
	}

	public String GetEncDeviceKey(String srcDevKey) {
		return xsyncmoduleJNI.UserCypherModuleCallBack_GetEncDeviceKey(swigCPtr, this, srcDevKey);
	}

	public String GetEncTimeValue(String srcTimeValue) {
		return xsyncmoduleJNI.UserCypherModuleCallBack_GetEncTimeValue(swigCPtr, this, srcTimeValue);
	}

	public String EncString(String srcStr) {
		return xsyncmoduleJNI.UserCypherModuleCallBack_EncString(swigCPtr, this, srcStr);
	}

	public String DecString(String srcStr) {
		return xsyncmoduleJNI.UserCypherModuleCallBack_DecString(swigCPtr, this, srcStr);
	}

	public static long getCPtr(UserCypherModuleCallBack obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_UserCypherModuleCallBack(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
