/*
 * Base for session callbacks that native code calls into. The no-arg constructor allocates a
 * Java-owned native object and connects this instance, so overrides of these methods receive the
 * events. Each method forwards to native code with the pointer and this instance.
 * OnLicenseRequired and OnTimeUpdateRequired pick their native entry by the exact runtime class.
 */
package com.talsara.drm.xsync;

public class DRMSessionCallBack {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public DRMSessionCallBack(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public DRMSessionCallBack() {
		this(xsyncmoduleJNI.new_DRMSessionCallBack(), true);
		// Must run after this(...) has set swigCPtr; it links the native object to this Java
		// instance so native calls reach overrides.
		xsyncmoduleJNI.DRMSessionCallBack_director_connect(this, swigCPtr, true, true);
	}

	public boolean OnNewConnection(DRMSession session) {
		return xsyncmoduleJNI.DRMSessionCallBack_OnNewConnection(swigCPtr, this, DRMSession.getCPtr(session), session);
	}

	public boolean OnError(int errCode, String errStr) {
		return xsyncmoduleJNI.DRMSessionCallBack_OnError(swigCPtr, this, errCode, errStr);
	}

	public boolean OnLicenseRequired(DRMServer server, DRMSession session, String domain, String ContentsID, String LAURL) {
		// A subclass that calls super, such as the test's, lands on the SwigExplicit entry, which
		// runs the base behaviour instead of dispatching back into the override.
		return (getClass() == DRMSessionCallBack.class) ? xsyncmoduleJNI.DRMSessionCallBack_OnLicenseRequired(swigCPtr, this, DRMServer.getCPtr(server), server, DRMSession.getCPtr(session), session, domain, ContentsID, LAURL) : xsyncmoduleJNI.DRMSessionCallBack_OnLicenseRequiredSwigExplicitDRMSessionCallBack(swigCPtr, this, DRMServer.getCPtr(server), server, DRMSession.getCPtr(session), session, domain, ContentsID, LAURL);
	}

	public boolean OnTimeUpdateRequired(DRMServer server, DRMSession session) {
		return (getClass() == DRMSessionCallBack.class) ? xsyncmoduleJNI.DRMSessionCallBack_OnTimeUpdateRequired(swigCPtr, this, DRMServer.getCPtr(server), server, DRMSession.getCPtr(session), session) : xsyncmoduleJNI.DRMSessionCallBack_OnTimeUpdateRequiredSwigExplicitDRMSessionCallBack(swigCPtr, this, DRMServer.getCPtr(server), server, DRMSession.getCPtr(session), session);
	}

	public static long getCPtr(DRMSessionCallBack obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				xsyncmoduleJNI.delete_DRMSessionCallBack(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
}
