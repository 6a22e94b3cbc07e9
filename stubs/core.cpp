// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads: its start, codes, records.
#include "xsync.h"
#include <fstream>
#include <iterator>

JavaVM *vm;
jclass jni;
jmethodID directors[12];
#define TEXT(n, t) t,
const char *errorNames[] = {ERRORS(TEXT)};
#define NAME(n, ...) #n,
static const char *licenseNames[] = {LICENSES(NAME)};

JNIEnv *env() {
	JNIEnv *e = nullptr;
	vm->GetEnv((void **)&e, JNI_VERSION_1_6);
	return e;
}

string str(JNIEnv *e, jstring j) {
	if (!j)
		return "";
	const char *c = e->GetStringUTFChars(j, nullptr);
	string s(c);
	e->ReleaseStringUTFChars(j, c);
	return s;
}

string bytes(JNIEnv *e, jbyteArray a) {
	string s(a ? e->GetArrayLength(a) : 0, '\0');
	if (a)
		e->GetByteArrayRegion(a, 0, s.size(), (jbyte *)&s[0]);
	return s;
}

jint copyOut(JNIEnv *e, jbyteArray a, const string &s) {
	jint n = std::min<size_t>(e->GetArrayLength(a), s.size());
	e->SetByteArrayRegion(a, 0, n, (const jbyte *)s.data());
	return n;
}

bool readFile(const string &path, string &out) {
	std::ifstream f(path, std::ios::binary);
	out.assign(std::istreambuf_iterator<char>(f), {});
	return f.is_open() && !f.bad();
}

bool writeFile(const string &path, const string &data) {
	std::ofstream f(path, std::ios::binary | std::ios::trunc);
	return f.write(data.data(), data.size()).good();
}

#define D(c, n, s) {"SwigDirector_" #c "_" #n, "(Lcom/talsara/drm/xsync/" #c ";" s}
F(void, swig_1module_1init) {
	static const char *names[][2] = {D(DRMSessionCallBack, OnNewConnection, "J)Z"),
		D(DRMSessionCallBack, OnError, "I" JS ")Z"), D(DRMSessionCallBack, OnLicenseRequired, "JJ" JS JS JS ")Z"),
		D(DRMSessionCallBack, OnTimeUpdateRequired, "JJ)Z"), D(DownloadCallBack, OnBegin, "JJ)V"),
		D(DownloadCallBack, OnReceive, "JJII)Z"), D(DownloadCallBack, OnError, "JJI" JS ")Z"),
		D(DownloadCallBack, OnEnd, "JJ)V"), D(UserCypherModuleCallBack, GetEncDeviceKey, JS ")" JS),
		D(UserCypherModuleCallBack, GetEncTimeValue, JS ")" JS), D(UserCypherModuleCallBack, EncString, JS ")" JS),
		D(UserCypherModuleCallBack, DecString, JS ")" JS)};
	e->GetJavaVM(&vm);
	jni = (jclass)e->NewGlobalRef(e->FindClass("com/talsara/drm/xsync/xsyncmoduleJNI"));
	for (int i = 0; i < 12; i++)
		directors[i] = e->GetStaticMethodID(jni, names[i][0], names[i][1]);
}

F(jlong, new_1intp) { return (jlong) new int(); }
F(jlong, copy_1intp, jint v) { return (jlong) new int(v); }
F(void, delete_1intp, int *p) { delete p; }
F(void, intp_1assign, int *p, jint v) { *p = v; }
F(jint, intp_1value, int *p) { return *p; }

#define K(t, n, v) F(t, n##_1get) { return v; }
K(jint, NULL, 0) K(jboolean, TRUE, JNI_TRUE) K(jint, FALSE, 0)
#define LICENSE_GETTER(n, jni) K(jint, jni, n)
LICENSES(LICENSE_GETTER)
K(jint, E_1DRM_1MIN, E_DRM_MIN) K(jint, E_1DRM_1ENUM_1COUNT, E_DRM_ENUM_COUNT)
K(jint, LICENSERESULT_1ST_1RESULT_1LEN, RESULT_LEN) K(jint, LICENSERESULT_1ST_1DESCRIPTION_1LEN, DESCRIPTION_LEN)
K(jlong, InvalidRequestID, InvalidRequestID)

F(jstring, GetXSyncRevision) { return S("stand-in 1"); }
F(jstring, GetXSyncVersion) { return S("2.5"); }
F(jstring, GetXSyncErrStr, jint c) { return S(c >= 0 && c < E_DRM_ENUM_COUNT ? errorNames[c] : "unknown"); }
F(jstring, GetXSyncLicenseType, jint t) { return S(t >= 0 && t <= LICENSE_TERM_NOT_YET_STARTED ? licenseNames[t] : "unknown"); }

struct Time {
	int year, month, day, hour, minute, sec;
};
static Time invalidTime{};
#define TIME(f) M(void, Time, f##_1set, jint v) { o->f = v; } G(jint, Time, f, o->f)
TIME(year) TIME(month) TIME(day) TIME(hour) TIME(minute) TIME(sec)
F(jlong, new_1Time) { return (jlong) new Time(); }
F(void, delete_1Time, Time *o) { delete o; }
F(void, InvalidTime_1set, Time *t, jobject) { invalidTime = *t; }
F(jlong, InvalidTime_1get) { return (jlong)&invalidTime; }

#define LIFETIME(C) F(jlong, new_1##C) { return (jlong) new C(); } F(void, delete_1##C, C *o) { delete o; }
LIFETIME(NonCopyable) LIFETIME(LicenseData) LIFETIME(LicenseResult)
#define STRING_GETTER(f) G(jstring, LicenseData, f, S(o->f))
STRING_FIELDS(STRING_GETTER)
G(jint, LicenseData, LicenseType, o->LicenseType) G(jint, LicenseData, Count, o->Count)
G(jboolean, LicenseData, Readable, o->Readable) G(jboolean, LicenseData, Encrypted, o->Encrypted)
G(jint, LicenseResult, errCode, o->errCode) G(jstring, LicenseResult, Result, S(o->Result))
G(jstring, LicenseResult, Description, S(o->Description))

void Director::connect(JNIEnv *e, jobject j, bool w) {
	if (self)
		weak ? e->DeleteWeakGlobalRef(self) : e->DeleteGlobalRef(self);
	self = (weak = w) ? e->NewWeakGlobalRef(j) : e->NewGlobalRef(j);
}

Director::~Director() {
	if (self)
		weak ? env()->DeleteWeakGlobalRef(self) : env()->DeleteGlobalRef(self);
}

#define DIRECTOR(C) LIFETIME(C) \
	F(void, C##_1director_1connect, jobject j, C *o, jboolean, jboolean w) { o->connect(e, j, w); } \
	F(void, C##_1change_1ownership, jobject j, C *o, jboolean t) { o->connect(e, j, t); }
DIRECTOR(DRMSessionCallBack) DIRECTOR(DownloadCallBack) DIRECTOR(UserCypherModuleCallBack)

#define UPCAST(C) F(jlong, C##_1SWIGUpcast, C *o) { return (jlong)(NonCopyable *)o; }
UPCAST(DRMFile) UPCAST(DRMSession) UPCAST(DRMServer) UPCAST(Downloader)
