/*
 * Declares the Java side of a native bridge to the xsync_server library, built entirely from
 * static native methods plus a few static Java methods that native code can call back into. Most
 * native methods named Type_member take the raw address of a native object as a long, followed by
 * the Java wrapper that owns it, and return primitives, strings, byte counts or further raw
 * addresses. Objects are created through new_ or Create/Open calls that hand back a long, and are
 * released through matching delete_, Close or CloseX calls that take that long back. The
 * SwigDirector_ methods near the end go the other way, turning raw addresses into wrapper objects
 * before calling user callback subclasses. Nothing here can run until the static initializer has
 * loaded the library and called swig_module_init.
 */
package com.talsara.drm.xsync;

import java.math.BigInteger;

/**
 * Holds no instance state; every member is static, so the class acts only as a namespace for
 * native entry points that the wrapper types in this package pass their addresses and themselves
 * to.
 */
public class xsyncmoduleJNI {
	/**
	 * The intp group manages a single native int cell through a long address: new_intp and
	 * copy_intp return an address, intp_assign and intp_value write and read through it, and
	 * delete_intp takes it back; reading after delete_intp is given that same address is not
	 * something this class guards against.
	 */
	public final static native long new_intp();
	public final static native long copy_intp(int jarg1);
	public final static native void delete_intp(long jarg1);
	public final static native void intp_assign(long jarg1, int jarg2);
	public final static native int intp_value(long jarg1);
	/**
	 * Each _get method with no arguments returns one value from the native side on every call
	 * rather than caching it in a Java field, so callers that need it often may want to keep it in
	 * a constant; note TRUE_get returns boolean while NULL_get and FALSE_get return int.
	 */
	public final static native int NULL_get();
	public final static native boolean TRUE_get();
	public final static native int FALSE_get();
	/**
	 * The LICENSE_ getters return int codes for license states; compare them with values such as
	 * DRMFile_GetLicenseState or LicenseData_LicenseType_get by calling the getter, not by
	 * assuming a numeric value in Java.
	 */
	public final static native int LICENSE_ACQ_METHOD_NOT_CALLED_get();
	public final static native int LICENSE_NO_get();
	public final static native int LICENSE_EXPIRED_get();
	public final static native int LICENSE_UNLIMITED_get();
	public final static native int LICENSE_TERM_get();
	public final static native int LICENSE_INVALID_VERSION_get();
	public final static native int LICENSE_INVALID_DOMAIN_get();
	public final static native int LICENSE_INVALID_UID_get();
	public final static native int LICENSE_INVALID_DEVICE_KEY_get();
	public final static native int LICENSE_INVALID_TERM_get();
	public final static native int LICENSE_ROLLBACK_get();
	public final static native int LICENSE_IS_NOT_DRM_FILE_get();
	public final static native int LICENSE_INVALID_get();
	public final static native int LICENSE_TERM_NOT_YET_STARTED_get();
	/**
	 * E_DRM_MIN_get and E_DRM_ENUM_COUNT_get give two int bounds from the native side; this class
	 * does not combine them, so any range check built on them lives with the caller.
	 */
	public final static native int E_DRM_MIN_get();
	public final static native int E_DRM_ENUM_COUNT_get();
	/**
	 * Time fields are read and written in pairs: each _set takes the address, the Time wrapper and
	 * the new int, and each _get takes the address and wrapper and returns the int, so the wrapper
	 * stays reachable for the length of every call.
	 */
	public final static native void Time_year_set(long jarg1, Time jarg1_, int jarg2);
	public final static native int Time_year_get(long jarg1, Time jarg1_);
	public final static native void Time_month_set(long jarg1, Time jarg1_, int jarg2);
	public final static native int Time_month_get(long jarg1, Time jarg1_);
	public final static native void Time_day_set(long jarg1, Time jarg1_, int jarg2);
	public final static native int Time_day_get(long jarg1, Time jarg1_);
	public final static native void Time_hour_set(long jarg1, Time jarg1_, int jarg2);
	public final static native int Time_hour_get(long jarg1, Time jarg1_);
	public final static native void Time_minute_set(long jarg1, Time jarg1_, int jarg2);
	public final static native int Time_minute_get(long jarg1, Time jarg1_);
	public final static native void Time_sec_set(long jarg1, Time jarg1_, int jarg2);
	public final static native int Time_sec_get(long jarg1, Time jarg1_);
	/**
	 * new_Time returns the address of a fresh native Time and delete_Time takes one back; a Java
	 * wrapper that owns such an address has to call delete_Time exactly once for it.
	 */
	public final static native long new_Time();
	public final static native void delete_Time(long jarg1);
	/**
	 * InvalidTime_get returns an address as long rather than a Time object, so a caller must wrap
	 * it; InvalidTime_set takes the address and wrapper of a Time whose value is copied or
	 * referenced by native code.
	 */
	public final static native void InvalidTime_set(long jarg1, Time jarg1_);
	public final static native long InvalidTime_get();
	/**
	 * The header checks come in two forms: the _0 variants take only a path string, while the _1
	 * variants further down take a DRMArchive address and wrapper before the name, so the same
	 * check can run against a plain file or an entry inside an archive.
	 */
	public final static native int OMAFileHeaderCheck__SWIG_0(String jarg1);
	public final static native int XSyncFileHeaderCheck__SWIG_0(String jarg1);
	/**
	 * GetCustomData fills the caller's byte[] and returns an int, while GetCustomDataLength
	 * returns the size as int for the same path; calling the length first lets the caller allocate
	 * an array of the right size before the data call.
	 */
	public final static native int GetCustomData(String jarg1, byte[] jarg2);
	public final static native int GetCustomDataLength(String jarg1);
	public final static native int OMAFileHeaderCheck__SWIG_1(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native int XSyncFileHeaderCheck__SWIG_1(long jarg1, DRMArchive jarg1_, String jarg2);
	/**
	 * GetXSyncRevision and GetXSyncVersion return strings straight from the library;
	 * GetXSyncErrStr maps an int error code, such as one from DRMServer_GetLastErrorCode, to its
	 * message text.
	 */
	public final static native String GetXSyncRevision();
	public final static native String GetXSyncVersion();
	public final static native String GetXSyncErrStr(int jarg1);
	/**
	 * new_NonCopyable and delete_NonCopyable form a create and release pair around a long address,
	 * with no other operation declared for that type here.
	 */
	public final static native long new_NonCopyable();
	public final static native void delete_NonCopyable(long jarg1);
	/**
	 * LicenseData fields are exposed through getters only: LicenseType and Count come back as int,
	 * Readable and Encrypted as boolean, and every other field as String. A LicenseData is
	 * obtained with new_LicenseData and passed by address and wrapper into the GetLicense calls of
	 * DRMFile, DRMSession and DRMServer.
	 */
	public final static native int LicenseData_LicenseType_get(long jarg1, LicenseData jarg1_);
	public final static native boolean LicenseData_Readable_get(long jarg1, LicenseData jarg1_);
	public final static native boolean LicenseData_Encrypted_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_LID_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_StartDate_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_EndDate_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Creation_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_LastModified_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Title_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_ArtistURL_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Publisher_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Description_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Release_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Version_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_Domain_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_CID_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_LAURL_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_UID_get(long jarg1, LicenseData jarg1_);
	public final static native String LicenseData_DeviceKey_get(long jarg1, LicenseData jarg1_);
	public final static native int LicenseData_Count_get(long jarg1, LicenseData jarg1_);
	/**
	 * Pairs with delete_LicenseData; the wrapper holding this address must keep it alive while any
	 * GetLicense call that received it is still in progress.
	 */
	public final static native long new_LicenseData();
	public final static native void delete_LicenseData(long jarg1);
	/**
	 * These two int getters give length limits for LicenseResult's Result and Description text;
	 * the getters below return those fields as Java strings, so Java callers do not handle the raw
	 * buffers themselves.
	 */
	public final static native int LICENSERESULT_ST_RESULT_LEN_get();
	public final static native int LICENSERESULT_ST_DESCRIPTION_LEN_get();
	public final static native int LicenseResult_errCode_get(long jarg1, LicenseResult jarg1_);
	public final static native String LicenseResult_Result_get(long jarg1, LicenseResult jarg1_);
	public final static native String LicenseResult_Description_get(long jarg1, LicenseResult jarg1_);
	/**
	 * A LicenseResult from new_LicenseResult is what the InstallLicense variants of DRMFile,
	 * DRMSession and DRMServer take as their result out-parameter, passed as its address and
	 * wrapper.
	 */
	public final static native long new_LicenseResult();
	public final static native void delete_LicenseResult(long jarg1);
	/**
	 * Returns the display string for an int license type, such as the value of
	 * LicenseData_LicenseType_get.
	 */
	public final static native String GetXSyncLicenseType(int jarg1);
	/**
	 * Read returns a long count and writes into the given byte[]; the _1 form takes an extra int
	 * before the buffer. Tell, Seek, GetLength and GetContentsLength all use long, so file
	 * positions and sizes above Integer.MAX_VALUE fit.
	 */
	public final static native long DRMFile_Read__SWIG_0(long jarg1, DRMFile jarg1_, byte[] jarg2);
	public final static native long DRMFile_Read__SWIG_1(long jarg1, DRMFile jarg1_, int jarg2, byte[] jarg3);
	public final static native long DRMFile_Write(long jarg1, DRMFile jarg1_, byte[] jarg2);
	public final static native long DRMFile_Tell(long jarg1, DRMFile jarg1_);
	public final static native long DRMFile_Seek(long jarg1, DRMFile jarg1_, long jarg2);
	public final static native long DRMFile_GetLength(long jarg1, DRMFile jarg1_);
	public final static native long DRMFile_GetContentsLength(long jarg1, DRMFile jarg1_);
	/**
	 * Close returns an int status rather than throwing; isOpened and isReadable return booleans
	 * the caller can test before calling Read.
	 */
	public final static native int DRMFile_Close(long jarg1, DRMFile jarg1_);
	public final static native boolean DRMFile_IsDRMFile(long jarg1, DRMFile jarg1_);
	/**
	 * Same length-then-data pattern as the static GetCustomData pair, but bound to an already
	 * opened DRMFile instead of a path.
	 */
	public final static native int DRMFile_GetCustomData(long jarg1, DRMFile jarg1_, byte[] jarg2);
	public final static native int DRMFile_GetCustomDataLength(long jarg1, DRMFile jarg1_);
	public final static native int DRMFile_GetLicense(long jarg1, DRMFile jarg1_, long jarg2, LicenseData jarg2_);
	/**
	 * Seven InstallLicense entry points exist for DRMFile, differing in whether they take a
	 * leading String, a LicenseResult out-parameter and a trailing String; _6 alone takes a String
	 * and a bare long with no wrapper object.
	 */
	public final static native int DRMFile_InstallLicense__SWIG_0(long jarg1, DRMFile jarg1_, long jarg2, LicenseResult jarg2_, String jarg3);
	public final static native int DRMFile_InstallLicense__SWIG_1(long jarg1, DRMFile jarg1_, long jarg2, LicenseResult jarg2_);
	public final static native int DRMFile_InstallLicense__SWIG_2(long jarg1, DRMFile jarg1_);
	public final static native int DRMFile_InstallLicense__SWIG_3(long jarg1, DRMFile jarg1_, String jarg2, long jarg3, LicenseResult jarg3_, String jarg4);
	public final static native int DRMFile_InstallLicense__SWIG_4(long jarg1, DRMFile jarg1_, String jarg2, long jarg3, LicenseResult jarg3_);
	public final static native int DRMFile_InstallLicense__SWIG_5(long jarg1, DRMFile jarg1_, String jarg2);
	public final static native int DRMFile_InstallLicense__SWIG_6(long jarg1, DRMFile jarg1_, String jarg2, long jarg3);
	public final static native String DRMFile_GetFilePath(long jarg1, DRMFile jarg1_);
	public final static native boolean DRMFile_NeedReHeader(long jarg1, DRMFile jarg1_);
	/**
	 * ReHeader takes two strings and returns an int; NeedReHeader is the boolean query a caller
	 * can check before deciding to call it.
	 */
	public final static native int DRMFile_ReHeader(long jarg1, DRMFile jarg1_, String jarg2, String jarg3);
	public final static native int DRMFile_GetMetaData(long jarg1, DRMFile jarg1_, int jarg2, String jarg3);
	public final static native boolean DRMFile_isOpened(long jarg1, DRMFile jarg1_);
	public final static native boolean DRMFile_isReadable(long jarg1, DRMFile jarg1_);
	public final static native int DRMFile_GetLicenseState(long jarg1, DRMFile jarg1_);
	/**
	 * Releases the native DRMFile at this address; DRMServer_CloseFile is a separate call that
	 * takes the server as well, so which release applies depends on how the file was obtained.
	 */
	public final static native void delete_DRMFile(long jarg1);
	public final static native int DRMFile_getDrmType(long jarg1, DRMFile jarg1_);
	/**
	 * DRMSession mirrors much of DRMFile's license and custom-data interface but adds URL access,
	 * a callback slot and a background thread start; GetCallBack returns the callback as a raw
	 * long address, not as the Java object passed to SetCallBack.
	 */
	public final static native String DRMSession_GetUrl(long jarg1, DRMSession jarg1_);
	public final static native String DRMSession_GetSourceUrl(long jarg1, DRMSession jarg1_);
	public final static native boolean DRMSession_isOpened(long jarg1, DRMSession jarg1_);
	public final static native boolean DRMSession_IsLocalFile(long jarg1, DRMSession jarg1_);
	public final static native boolean DRMSession_IsDRMFile(long jarg1, DRMSession jarg1_);
	public final static native int DRMSession_GetCustomData(long jarg1, DRMSession jarg1_, byte[] jarg2);
	public final static native int DRMSession_GetCustomDataLength(long jarg1, DRMSession jarg1_);
	public final static native int DRMSession_GetLicense(long jarg1, DRMSession jarg1_, long jarg2, LicenseData jarg2_);
	public final static native int DRMSession_InstallLicense__SWIG_0(long jarg1, DRMSession jarg1_, long jarg2, LicenseResult jarg2_, String jarg3);
	public final static native int DRMSession_InstallLicense__SWIG_1(long jarg1, DRMSession jarg1_, long jarg2, LicenseResult jarg2_);
	public final static native int DRMSession_InstallLicense__SWIG_2(long jarg1, DRMSession jarg1_);
	public final static native int DRMSession_InstallLicense__SWIG_3(long jarg1, DRMSession jarg1_, String jarg2, long jarg3, LicenseResult jarg3_, String jarg4);
	public final static native int DRMSession_InstallLicense__SWIG_4(long jarg1, DRMSession jarg1_, String jarg2, long jarg3);
	/**
	 * Takes the callback's address and its Java wrapper together, so the wrapper must keep a valid
	 * address for as long as the session may call it.
	 */
	public final static native void DRMSession_SetCallBack(long jarg1, DRMSession jarg1_, long jarg2, DRMSessionCallBack jarg2_);
	public final static native long DRMSession_GetCallBack(long jarg1, DRMSession jarg1_);
	/**
	 * Returns nothing, so a Java caller gets no result or status from starting the thread through
	 * this call.
	 */
	public final static native void DRMSession_StartBackgroundThread(long jarg1, DRMSession jarg1_);
	public final static native void delete_DRMSession(long jarg1);
	public final static native void delete_DRMSessionCallBack(long jarg1);
	/**
	 * These natives let Java call the callback's native-side implementations, passing the
	 * callback's own address and wrapper first; OnLicenseRequired and OnTimeUpdateRequired each
	 * also have a second entry point whose name ends in SwigExplicitDRMSessionCallBack with the
	 * same parameters.
	 */
	public final static native boolean DRMSessionCallBack_OnNewConnection(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMSession jarg2_);
	public final static native boolean DRMSessionCallBack_OnError(long jarg1, DRMSessionCallBack jarg1_, int jarg2, String jarg3);
	public final static native boolean DRMSessionCallBack_OnLicenseRequired(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_, String jarg4, String jarg5, String jarg6);
	public final static native boolean DRMSessionCallBack_OnLicenseRequiredSwigExplicitDRMSessionCallBack(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_, String jarg4, String jarg5, String jarg6);
	public final static native boolean DRMSessionCallBack_OnTimeUpdateRequired(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_);
	public final static native boolean DRMSessionCallBack_OnTimeUpdateRequiredSwigExplicitDRMSessionCallBack(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_);
	/**
	 * new_DRMSessionCallBack returns an address, and director_connect then takes the Java object,
	 * that address and two boolean flags; change_ownership takes the object, the address and one
	 * boolean flag.
	 */
	public final static native long new_DRMSessionCallBack();
	public final static native void DRMSessionCallBack_director_connect(DRMSessionCallBack obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void DRMSessionCallBack_change_ownership(DRMSessionCallBack obj, long cptr, boolean take_or_release);
	/**
	 * DRMServer has two constructors, one taking two strings and one taking a single string; both
	 * return the new server's raw address as long.
	 */
	public final static native long new_DRMServer__SWIG_0(String jarg1, String jarg2);
	public final static native long new_DRMServer__SWIG_1(String jarg1);
	public final static native void delete_DRMServer(long jarg1);
	/**
	 * Start has three entry points, with no int, one int or two ints; each returns a boolean for
	 * success, as does Stop.
	 */
	public final static native boolean DRMServer_Start__SWIG_0(long jarg1, DRMServer jarg1_, int jarg2);
	public final static native boolean DRMServer_Start__SWIG_1(long jarg1, DRMServer jarg1_);
	public final static native boolean DRMServer_Start__SWIG_2(long jarg1, DRMServer jarg1_, int jarg2, int jarg3);
	public final static native boolean DRMServer_Stop(long jarg1, DRMServer jarg1_);
	public final static native boolean DRMServer_SetTimeServer(long jarg1, DRMServer jarg1_, String jarg2);
	/**
	 * UpdateTime can run with no argument or with a String; both return a boolean, as do
	 * UpdateSecureTime and the hidden-time calls, so time failures show up as false rather than
	 * exceptions.
	 */
	public final static native boolean DRMServer_UpdateTime__SWIG_0(long jarg1, DRMServer jarg1_);
	public final static native boolean DRMServer_UpdateTime__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2);
	public final static native boolean DRMServer_UpdateSecureTime(long jarg1, DRMServer jarg1_);
	/**
	 * SetSecureTimeToHidden takes a bare long, while GetSecureTimeFromHidden takes a boolean and
	 * an int; neither passes a wrapper object for its extra arguments.
	 */
	public final static native boolean DRMServer_SetSecureTimeToHidden(long jarg1, DRMServer jarg1_, long jarg2);
	public final static native boolean DRMServer_GetSecureTimeFromHidden(long jarg1, DRMServer jarg1_, boolean jarg2, int jarg3);
	public final static native boolean DRMServer_ChangeDeviceTime(long jarg1, DRMServer jarg1_, String jarg2, String jarg3);
	public final static native int DRMServer_GetState(long jarg1, DRMServer jarg1_);
	/**
	 * SetDeviceKey and SetUserID return nothing; the Enc getters below take a String and a bare
	 * long and return an int status.
	 */
	public final static native void DRMServer_SetDeviceKey(long jarg1, DRMServer jarg1_, String jarg2);
	public final static native void DRMServer_SetUserID(long jarg1, DRMServer jarg1_, String jarg2);
	public final static native int DRMServer_GetEncDeviceKey(long jarg1, DRMServer jarg1_, String jarg2, long jarg3);
	public final static native int DRMServer_GetEncTimeValue(long jarg1, DRMServer jarg1_, String jarg2, long jarg3);
	/**
	 * GetLicense on the server takes either one or two strings to locate content, then a
	 * LicenseData address and wrapper as the out-parameter, and returns an int status.
	 */
	public final static native int DRMServer_GetLicense__SWIG_0(long jarg1, DRMServer jarg1_, String jarg2, long jarg3, LicenseData jarg3_);
	public final static native int DRMServer_GetLicense__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, long jarg4, LicenseData jarg4_);
	public final static native boolean DRMServer_DBRenewal(long jarg1, DRMServer jarg1_);
	/**
	 * The server's InstallLicense has six entry points: three strings with a LicenseResult and
	 * optional trailing String, one string with a bare long, one string with a bare long plus a
	 * LicenseResult, and a DRMArchive address and wrapper with a LicenseResult and optional
	 * String.
	 */
	public final static native int DRMServer_InstallLicense__SWIG_0(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, LicenseResult jarg5_, String jarg6);
	public final static native int DRMServer_InstallLicense__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, LicenseResult jarg5_);
	public final static native int DRMServer_InstallLicense__SWIG_2(long jarg1, DRMServer jarg1_, String jarg2, long jarg3);
	public final static native int DRMServer_InstallLicense__SWIG_3(long jarg1, DRMServer jarg1_, String jarg2, long jarg3, long jarg4, LicenseResult jarg4_);
	public final static native int DRMServer_InstallLicense__SWIG_4(long jarg1, DRMServer jarg1_, long jarg2, DRMArchive jarg2_, long jarg3, LicenseResult jarg3_, String jarg4);
	public final static native int DRMServer_InstallLicense__SWIG_5(long jarg1, DRMServer jarg1_, long jarg2, DRMArchive jarg2_, long jarg3, LicenseResult jarg3_);
	/**
	 * The delete calls select licenses by path, by a LicenseData, by two or four strings, or by
	 * type with an optional int; each returns an int status and none throws.
	 */
	public final static native int DRMServer_DeleteLicenseByPath__SWIG_0(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, String jarg4);
	public final static native int DRMServer_DeleteLicenseByPath__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2, String jarg3);
	public final static native int DRMServer_DeleteLicenseByPath__SWIG_2(long jarg1, DRMServer jarg1_, String jarg2);
	public final static native int DRMServer_DeleteLicense__SWIG_0(long jarg1, DRMServer jarg1_, long jarg2, LicenseData jarg2_);
	public final static native int DRMServer_DeleteLicenseByType__SWIG_0(long jarg1, DRMServer jarg1_, long jarg2, LicenseData jarg2_);
	public final static native int DRMServer_DeleteLicense__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2, String jarg3);
	public final static native int DRMServer_DeleteLicense__SWIG_2(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
	public final static native int DRMServer_DeleteLicenseByType__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, int jarg6);
	public final static native int DRMServer_DeleteLicenseByType__SWIG_2(long jarg1, DRMServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
	/**
	 * Takes a single int besides the server and returns an int result.
	 */
	public final static native int DRMServer_DeleteExpiredLicenseAll(long jarg1, DRMServer jarg1_, int jarg2);
	/**
	 * OpenSession returns a raw DRMSession address as long, from either a pair of strings or a
	 * DRMArchive plus two strings; CloseSession takes a session address and its wrapper back with
	 * the server.
	 */
	public final static native long DRMServer_OpenSession__SWIG_0(long jarg1, DRMServer jarg1_, String jarg2, String jarg3);
	public final static native long DRMServer_OpenSession__SWIG_1(long jarg1, DRMServer jarg1_, long jarg2, DRMArchive jarg2_, String jarg3, String jarg4);
	public final static native void DRMServer_CloseSession(long jarg1, DRMServer jarg1_, long jarg2, DRMSession jarg2_);
	public final static native void DRMServer_SetMimeType(long jarg1, DRMServer jarg1_, String jarg2, String jarg3);
	/**
	 * OpenFile has four entry points and returns a raw address as long; the caller wraps it as a
	 * DRMFile, and DRMServer_CloseFile later takes both that address and the wrapper.
	 */
	public final static native long DRMServer_OpenFile__SWIG_0(long jarg1, DRMServer jarg1_, String jarg2, int jarg3);
	public final static native long DRMServer_OpenFile__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2);
	public final static native long DRMServer_OpenFile__SWIG_2(long jarg1, DRMServer jarg1_, long jarg2, DRMArchive jarg2_, String jarg3);
	public final static native long DRMServer_OpenFile__SWIG_3(long jarg1, DRMServer jarg1_, String jarg2, String jarg3);
	/**
	 * setUserCypherModule takes a UserCypherModuleCallBack address and wrapper, while
	 * getUserCypherModule returns only a raw long address, so the Java object set here is not what
	 * the getter gives back.
	 */
	public final static native void DRMServer_setUserCypherModule(long jarg1, DRMServer jarg1_, long jarg2, UserCypherModuleCallBack jarg2_);
	public final static native long DRMServer_getUserCypherModule(long jarg1, DRMServer jarg1_);
	public final static native void DRMServer_SetTimeOut(long jarg1, DRMServer jarg1_, int jarg2, int jarg3);
	public final static native void DRMServer_CloseFile(long jarg1, DRMServer jarg1_, long jarg2, DRMFile jarg2_);
	/**
	 * GetLastErrorString and GetLastErrorCode report the server's most recent error as text and as
	 * int; the int can also be turned into text through GetXSyncErrStr.
	 */
	public final static native String DRMServer_GetLastErrorString(long jarg1, DRMServer jarg1_);
	public final static native int DRMServer_GetLastErrorCode(long jarg1, DRMServer jarg1_);
	/**
	 * IsDBOpened and isDBOpened are two separate native methods that differ only in case; Java
	 * names are case-sensitive, so both can be declared and each binds on its own.
	 */
	public final static native boolean DRMServer_IsDBOpened(long jarg1, DRMServer jarg1_);
	public final static native boolean DRMServer_isDBOpened(long jarg1, DRMServer jarg1_);
	public final static native boolean DRMServer_CheckValidDomain(long jarg1, DRMServer jarg1_, String jarg2);
	public final static native String DRMServer_GetDomain(long jarg1, DRMServer jarg1_);
	/**
	 * SetDomain returns a String rather than a status code, with an optional int in the _0 form;
	 * CheckValidDomain and GetDomain are its boolean and String companions.
	 */
	public final static native String DRMServer_SetDomain__SWIG_0(long jarg1, DRMServer jarg1_, String jarg2, int jarg3);
	public final static native String DRMServer_SetDomain__SWIG_1(long jarg1, DRMServer jarg1_, String jarg2);
	/**
	 * Returns a long request ID value; request IDs share this long type with the AddDownload
	 * results and with the arguments to GetDownloadInfo and CancelRequest, so they can be compared
	 * directly.
	 */
	public final static native long InvalidRequestID_get();
	/**
	 * DownloadInfo is read-only here: every DownloadInfo_ call is a getter, sizes come back as
	 * long, and GetArchive returns a raw archive address rather than a DRMArchive object.
	 */
	public final static native long DownloadInfo_GetID(long jarg1, DownloadInfo jarg1_);
	public final static native boolean DownloadInfo_IsEnded(long jarg1, DownloadInfo jarg1_);
	public final static native boolean DownloadInfo_IsCanceled(long jarg1, DownloadInfo jarg1_);
	public final static native String DownloadInfo_GetUrl(long jarg1, DownloadInfo jarg1_);
	public final static native String DownloadInfo_GetPostData(long jarg1, DownloadInfo jarg1_);
	public final static native String DownloadInfo_GetSavePath(long jarg1, DownloadInfo jarg1_);
	public final static native long DownloadInfo_GetArchive(long jarg1, DownloadInfo jarg1_);
	public final static native String DownloadInfo_GetConnectionType(long jarg1, DownloadInfo jarg1_);
	public final static native long DownloadInfo_GetContentSize(long jarg1, DownloadInfo jarg1_);
	public final static native long DownloadInfo_GetDownloadedSize(long jarg1, DownloadInfo jarg1_);
	public final static native void delete_DownloadInfo(long jarg1);
	public final static native void delete_DownloadCallBack(long jarg1);
	/**
	 * These natives call a DownloadCallBack's native-side handlers with the callback, the
	 * downloader address and wrapper, and a long request ID; OnReceive adds two ints and OnError
	 * an int code and message.
	 */
	public final static native void DownloadCallBack_OnBegin(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long jarg3);
	public final static native boolean DownloadCallBack_OnReceive(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long jarg3, int jarg4, int jarg5);
	public final static native boolean DownloadCallBack_OnError(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long jarg3, int jarg4, String jarg5);
	public final static native void DownloadCallBack_OnEnd(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long jarg3);
	/**
	 * Creation and ownership follow the same three-step pattern as DRMSessionCallBack: new_
	 * returns an address, director_connect binds the Java object to it, and change_ownership flips
	 * the one flag it takes.
	 */
	public final static native long new_DownloadCallBack();
	public final static native void DownloadCallBack_director_connect(DownloadCallBack obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void DownloadCallBack_change_ownership(DownloadCallBack obj, long cptr, boolean take_or_release);
	/**
	 * AddDownload and AddDownloadFirst each take either three strings or two strings, a DRMArchive
	 * and a string, followed by a DownloadCallBack address and wrapper, and return a long request
	 * ID.
	 */
	public final static native void delete_Downloader(long jarg1);
	public final static native void Downloader_SetTimeOut(long jarg1, Downloader jarg1_, int jarg2, int jarg3);
	public final static native long Downloader_AddDownload__SWIG_0(long jarg1, Downloader jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, DownloadCallBack jarg5_);
	public final static native long Downloader_AddDownload__SWIG_1(long jarg1, Downloader jarg1_, String jarg2, String jarg3, long jarg4, DRMArchive jarg4_, String jarg5, long jarg6, DownloadCallBack jarg6_);
	public final static native long Downloader_AddDownloadFirst__SWIG_0(long jarg1, Downloader jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, DownloadCallBack jarg5_);
	public final static native long Downloader_AddDownloadFirst__SWIG_1(long jarg1, Downloader jarg1_, String jarg2, String jarg3, long jarg4, DRMArchive jarg4_, String jarg5, long jarg6, DownloadCallBack jarg6_);
	/**
	 * GetDownloadInfo returns a raw DownloadInfo address for a given request ID, which the caller
	 * must wrap before using the DownloadInfo_ getters on it.
	 */
	public final static native long Downloader_GetCurrentRequestID(long jarg1, Downloader jarg1_);
	public final static native long Downloader_GetDownloadInfo(long jarg1, Downloader jarg1_, long jarg2);
	public final static native void Downloader_CancelRequest(long jarg1, Downloader jarg1_, long jarg2);
	public final static native void Downloader_Clear(long jarg1, Downloader jarg1_);
	public final static native void Downloader_Close(long jarg1, Downloader jarg1_);
	/**
	 * CreateDownloader is static on the native side and takes a lone long, with an optional String
	 * in the _1 form; its long result is passed back later to CloseDownloader together with its
	 * wrapper.
	 */
	public final static native long Downloader_CreateDownloader__SWIG_0(long jarg1);
	public final static native long Downloader_CreateDownloader__SWIG_1(long jarg1, String jarg2);
	public final static native void Downloader_CloseDownloader(long jarg1, Downloader jarg1_);
	/**
	 * DRMArchiveEnum is walked with Reset, then Next until it returns false, reading GetName at
	 * each step; DRMArchive_GetList returns such an enumerator's address and DRMArchive_CloseList
	 * takes it back.
	 */
	public final static native void delete_DRMArchiveEnum(long jarg1);
	public final static native void DRMArchiveEnum_Reset(long jarg1, DRMArchiveEnum jarg1_);
	public final static native boolean DRMArchiveEnum_Next(long jarg1, DRMArchiveEnum jarg1_);
	public final static native String DRMArchiveEnum_GetName(long jarg1, DRMArchiveEnum jarg1_);
	public final static native void delete_DRMArchive(long jarg1);
	/**
	 * Open takes two strings and an optional boolean and returns an int status; IsOpened and Close
	 * let a caller check and end that state.
	 */
	public final static native int DRMArchive_Open__SWIG_0(long jarg1, DRMArchive jarg1_, String jarg2, String jarg3, boolean jarg4);
	public final static native int DRMArchive_Open__SWIG_1(long jarg1, DRMArchive jarg1_, String jarg2, String jarg3);
	/**
	 * New and the size getters and setter use BigInteger, which can carry values above
	 * Long.MAX_VALUE, for example 18446744073709551615; per-entry sizes, Allocate and
	 * GetCustomMaxSize use long instead, so the two kinds of size should not be mixed without
	 * converting.
	 */
	public final static native int DRMArchive_New(long jarg1, DRMArchive jarg1_, String jarg2, BigInteger jarg3, String jarg4, BigInteger jarg5);
	public final static native boolean DRMArchive_IsOpened(long jarg1, DRMArchive jarg1_);
	public final static native void DRMArchive_Close(long jarg1, DRMArchive jarg1_);
	public final static native int DRMArchive_Allocate(long jarg1, DRMArchive jarg1_, String jarg2, long jarg3);
	public final static native BigInteger DRMArchive_GetMaxSize(long jarg1, DRMArchive jarg1_);
	public final static native BigInteger DRMArchive_GetTotalSize(long jarg1, DRMArchive jarg1_);
	public final static native BigInteger DRMArchive_GetTotalAllocatedSize(long jarg1, DRMArchive jarg1_);
	public final static native void DRMArchive_SetMaxSize(long jarg1, DRMArchive jarg1_, BigInteger jarg2);
	/**
	 * These entry-level calls each take an entry name as String and return a boolean; Defrag and
	 * DefragMinimum take no name and return an int.
	 */
	public final static native boolean DRMArchive_IsIncompleted(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native long DRMArchive_GetCustomMaxSize(long jarg1, DRMArchive jarg1_);
	public final static native boolean DRMArchive_Delete(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native boolean DRMArchive_UpdateDate(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native int DRMArchive_Defrag(long jarg1, DRMArchive jarg1_);
	public final static native int DRMArchive_DefragMinimum(long jarg1, DRMArchive jarg1_);
	public final static native long DRMArchive_GetList(long jarg1, DRMArchive jarg1_);
	public final static native void DRMArchive_CloseList(long jarg1, DRMArchive jarg1_, long jarg2, DRMArchiveEnum jarg2_);
	public final static native boolean DRMArchive_Exists(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native long DRMArchive_GetAllocatedSize(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native long DRMArchive_GetSize(long jarg1, DRMArchive jarg1_, String jarg2);
	/**
	 * The last-modified timestamp comes back as BigInteger, unlike the per-entry sizes beside it,
	 * which are long.
	 */
	public final static native BigInteger DRMArchive_GetLastModifiedTimeStamp(long jarg1, DRMArchive jarg1_, String jarg2);
	/**
	 * Custom data per entry has both a byte[] form and a String form; the length call returns long
	 * while GetCustomData returns int, so an array sized from the length must fit Java's
	 * int-indexed arrays.
	 */
	public final static native long DRMArchive_GetCustomDataLength(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native int DRMArchive_GetCustomData(long jarg1, DRMArchive jarg1_, String jarg2, byte[] jarg3);
	public final static native int DRMArchive_SetCustomData(long jarg1, DRMArchive jarg1_, String jarg2, byte[] jarg3);
	public final static native String DRMArchive_GetCustomDataString(long jarg1, DRMArchive jarg1_, String jarg2);
	public final static native int DRMArchive_SetCustomDataString(long jarg1, DRMArchive jarg1_, String jarg2, String jarg3);
	/**
	 * CreateArchive returns a raw address, taking a path String in the _0 form or nothing in the
	 * _1 form; CloseArchive takes the address and wrapper back.
	 */
	public final static native long DRMArchive_CreateArchive__SWIG_0(String jarg1);
	public final static native long DRMArchive_CreateArchive__SWIG_1();
	public final static native void DRMArchive_CloseArchive(long jarg1, DRMArchive jarg1_);
	/**
	 * UserCypherModuleCallBack's four string transforms each take one String and return one
	 * String; the director methods below route native calls to the Java overrides of the same four
	 * names.
	 */
	public final static native void delete_UserCypherModuleCallBack(long jarg1);
	public final static native String UserCypherModuleCallBack_GetEncDeviceKey(long jarg1, UserCypherModuleCallBack jarg1_, String jarg2);
	public final static native String UserCypherModuleCallBack_GetEncTimeValue(long jarg1, UserCypherModuleCallBack jarg1_, String jarg2);
	public final static native String UserCypherModuleCallBack_EncString(long jarg1, UserCypherModuleCallBack jarg1_, String jarg2);
	public final static native String UserCypherModuleCallBack_DecString(long jarg1, UserCypherModuleCallBack jarg1_, String jarg2);
	/**
	 * Follows the same new_, director_connect and change_ownership sequence as the other two
	 * callback types.
	 */
	public final static native long new_UserCypherModuleCallBack();
	public final static native void UserCypherModuleCallBack_director_connect(UserCypherModuleCallBack obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void UserCypherModuleCallBack_change_ownership(UserCypherModuleCallBack obj, long cptr, boolean take_or_release);
	/**
	 * These four take one raw long address for DRMFile, DRMSession, DRMServer or Downloader and
	 * return another long address, with no wrapper object involved.
	 */
	public final static native long DRMFile_SWIGUpcast(long jarg1);
	public final static native long DRMSession_SWIGUpcast(long jarg1);
	public final static native long DRMServer_SWIGUpcast(long jarg1);
	public final static native long Downloader_SWIGUpcast(long jarg1);

	/**
	 * Native code calls this with the Java callback object and a raw session address; an address
	 * of 0 becomes Java null, and any other value is wrapped in a new DRMSession built with false
	 * as its second argument, so a fresh wrapper is made on every call.
	 */
	public static boolean SwigDirector_DRMSessionCallBack_OnNewConnection(DRMSessionCallBack self, long session) {
		return self.OnNewConnection((session == 0) ? null : new DRMSession(session, false));
	}

	/**
	 * Passes the int code and message straight through, with no address to convert, and returns
	 * the callback's boolean to the native caller.
	 */
	public static boolean SwigDirector_DRMSessionCallBack_OnError(DRMSessionCallBack self, int errCode, String errStr) {
		return self.OnError(errCode, errStr);
	}

	/**
	 * Converts two addresses independently, so either the server or the session can arrive as null
	 * while the other is wrapped; for example server nonzero and session 0 gives a DRMServer
	 * wrapper and null.
	 */
	public static boolean SwigDirector_DRMSessionCallBack_OnLicenseRequired(DRMSessionCallBack self, long server, long session, String domain, String ContentsID, String LAURL) {
		return self.OnLicenseRequired((server == 0) ? null : new DRMServer(server, false), (session == 0) ? null : new DRMSession(session, false), domain, ContentsID, LAURL);
	}

	/**
	 * Uses the same 0-to-null mapping as the license callback for both the server and session
	 * arguments before returning the override's boolean.
	 */
	public static boolean SwigDirector_DRMSessionCallBack_OnTimeUpdateRequired(DRMSessionCallBack self, long server, long session) {
		return self.OnTimeUpdateRequired((server == 0) ? null : new DRMServer(server, false), (session == 0) ? null : new DRMSession(session, false));
	}

	/**
	 * Wraps the downloader address, or passes null when it is 0, and hands over the long request
	 * ID unchanged; the return is void, so native code gets nothing back.
	 */
	public static void SwigDirector_DownloadCallBack_OnBegin(DownloadCallBack self, long downloader, long requestID) {
		self.OnBegin((downloader == 0) ? null : new Downloader(downloader, false), requestID);
	}

	/**
	 * Forwards totalLen and len as given; whatever boolean the Java override returns is passed
	 * straight back to the native caller.
	 */
	public static boolean SwigDirector_DownloadCallBack_OnReceive(DownloadCallBack self, long downloader, long requestID, int totalLen, int len) {
		return self.OnReceive((downloader == 0) ? null : new Downloader(downloader, false), requestID, totalLen, len);
	}

	/**
	 * Same downloader conversion as OnBegin, with the error code and message passed through and
	 * the override's boolean returned.
	 */
	public static boolean SwigDirector_DownloadCallBack_OnError(DownloadCallBack self, long downloader, long requestID, int errorCode, String errorMessage) {
		return self.OnError((downloader == 0) ? null : new Downloader(downloader, false), requestID, errorCode, errorMessage);
	}

	/**
	 * Mirrors OnBegin: wraps or nulls the downloader and returns nothing.
	 */
	public static void SwigDirector_DownloadCallBack_OnEnd(DownloadCallBack self, long downloader, long requestID) {
		self.OnEnd((downloader == 0) ? null : new Downloader(downloader, false), requestID);
	}

	/**
	 * These four cipher hooks convert nothing, since every argument and result is already a
	 * String; each returns exactly what the Java override returns, including null.
	 */
	public static String SwigDirector_UserCypherModuleCallBack_GetEncDeviceKey(UserCypherModuleCallBack self, String srcDevKey) {
		return self.GetEncDeviceKey(srcDevKey);
	}

	public static String SwigDirector_UserCypherModuleCallBack_GetEncTimeValue(UserCypherModuleCallBack self, String srcTimeValue) {
		return self.GetEncTimeValue(srcTimeValue);
	}

	public static String SwigDirector_UserCypherModuleCallBack_EncString(UserCypherModuleCallBack self, String srcStr) {
		return self.EncString(srcStr);
	}

	public static String SwigDirector_UserCypherModuleCallBack_DecString(UserCypherModuleCallBack self, String srcStr) {
		return self.DecString(srcStr);
	}

	/**
	 * Private, so only the static initializer below can call it.
	 */
	private final static native void swig_module_init();

	static {
		// Runs once, when the class is first initialized, before any of the native methods above
		// can be called.
		try {
			// System.loadLibrary maps the bare name to the platform's file name, so on Linux it
			// looks for libxsync_server.so on java.library.path.
			System.loadLibrary("xsync_server");
		} catch (UnsatisfiedLinkError e) {
			// Writes to standard error only, without rethrowing, so the failure itself does not
			// stop initialization at this point.
			System.err.println("XSync25 library failed to load. (libxsync_server.so)  \n" + e);
		}
		// This native call runs even when loading failed above, because the catch only prints.
		// With no library loaded it throws UnsatisfiedLinkError from the static initializer. That
		// is an Error, so Java passes it on unwrapped, and every later use of this class fails
		// with NoClassDefFoundError. loadLibrary must stay before this line, because no native
		// method here can bind until the library is in the process.
		swig_module_init();
	}
}
