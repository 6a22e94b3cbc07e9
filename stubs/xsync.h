// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads, written from its callers.
// It has no cryptography and never installs a licence.
#pragma once
#include <jni.h>
#include <condition_variable>
#include <deque>
#include <functional>
#include <map>
#include <mutex>
#include <string>
#include <thread>
#include <type_traits>
#include <vector>

using std::string;

// A native method of xsyncmoduleJNI by its JNI name; a native object's address is taken as the pointer it is.
#define F(r, n, ...) extern "C" JNIEXPORT r JNICALL Java_com_talsara_drm_xsync_xsyncmoduleJNI_##n(JNIEnv *e, jclass, ##__VA_ARGS__)
// A method of native class C: the object's address, then the Java wrapper that holds it.
#define M(r, C, n, ...) F(r, C##_1##n, C *o, jobject, ##__VA_ARGS__)
// A getter of field f of C, answering v.
#define G(t, C, f, v) M(t, C, f##_1get) { return v; }
#define S(s) e->NewStringUTF(string(s).c_str())
#define C(j) str(e, j)
#define JS "Ljava/lang/String;"

// Each licence state, and its getter's JNI name.
#define LICENSES(X) \
	X(LICENSE_ACQ_METHOD_NOT_CALLED, LICENSE_1ACQ_1METHOD_1NOT_1CALLED) X(LICENSE_NO, LICENSE_1NO) \
	X(LICENSE_EXPIRED, LICENSE_1EXPIRED) X(LICENSE_UNLIMITED, LICENSE_1UNLIMITED) X(LICENSE_TERM, LICENSE_1TERM) \
	X(LICENSE_INVALID_VERSION, LICENSE_1INVALID_1VERSION) X(LICENSE_INVALID_DOMAIN, LICENSE_1INVALID_1DOMAIN) \
	X(LICENSE_INVALID_UID, LICENSE_1INVALID_1UID) X(LICENSE_INVALID_DEVICE_KEY, LICENSE_1INVALID_1DEVICE_1KEY) \
	X(LICENSE_INVALID_TERM, LICENSE_1INVALID_1TERM) X(LICENSE_ROLLBACK, LICENSE_1ROLLBACK) \
	X(LICENSE_IS_NOT_DRM_FILE, LICENSE_1IS_1NOT_1DRM_1FILE) X(LICENSE_INVALID, LICENSE_1INVALID) \
	X(LICENSE_TERM_NOT_YET_STARTED, LICENSE_1TERM_1NOT_1YET_1STARTED)
#define ERRORS(X) X(E_OK, "success") X(E_NO_LICENSE, "no licence") \
	X(E_LICENSE_REFUSED, "licence refused") X(E_NOT_DRM, "not a protected file") \
	X(E_FILE, "file error") X(E_ARG, "invalid argument") X(E_NETWORK, "network error") \
	X(E_HTTP, "HTTP error") X(E_FULL, "archive full") X(E_KEY, "wrong archive key") \
	X(E_READ_ONLY, "opened read-only") X(E_NOT_FOUND, "not found") X(E_NO_MODULE, "no cypher module") \
	X(E_CANCELED, "canceled")
#define ENUM(n, ...) n,
enum License { LICENSES(ENUM) };
enum Error { ERRORS(ENUM) E_DRM_ENUM_COUNT, E_DRM_MIN = E_NO_LICENSE };
enum { DRM_NONE, DRM_XSYNC, DRM_OMA };
enum { RESULT_LEN = 32, DESCRIPTION_LEN = 256, CUSTOM_MAX = 1024 };
const jlong InvalidRequestID = 0;
extern const char *errorNames[];

extern JavaVM *vm;
JNIEnv *env();
struct Attach {
	Attach() { JNIEnv *e; vm->AttachCurrentThread((void **)&e, nullptr); }
	~Attach() { vm->DetachCurrentThread(); }
};
string str(JNIEnv *e, jstring j);
string bytes(JNIEnv *e, jbyteArray a);
jint copyOut(JNIEnv *e, jbyteArray a, const string &s);
bool readFile(const string &path, string &out);
bool writeFile(const string &path, const string &data);

struct NonCopyable {
	NonCopyable() = default;
	NonCopyable(const NonCopyable &) = delete;
	NonCopyable &operator=(const NonCopyable &) = delete;
	virtual ~NonCopyable() = default;
};

#define STRING_FIELDS(X) X(LID) X(StartDate) X(EndDate) X(Creation) X(LastModified) X(Title) X(ArtistURL) \
	X(Publisher) X(Description) X(Release) X(Version) X(Domain) X(CID) X(LAURL) X(UID) X(DeviceKey)
#define FIELD(f) string f;
struct LicenseData {
	int LicenseType = LICENSE_ACQ_METHOD_NOT_CALLED, Count = 0;
	bool Readable = false, Encrypted = false;
	STRING_FIELDS(FIELD)
};
struct LicenseResult {
	int errCode = 0;
	string Result, Description;
};

// A Java object behind a native callback, held by a weak or a strong global reference.
struct Director {
	jobject self = nullptr;
	bool weak = true;
	void connect(JNIEnv *e, jobject j, bool w);
	virtual ~Director();
};
struct DRMSessionCallBack : Director {};
struct DownloadCallBack : Director {};
struct UserCypherModuleCallBack : Director {};
enum { ON_NEW_CONNECTION, ON_ERROR, ON_LICENSE_REQUIRED, ON_TIME_UPDATE_REQUIRED, ON_BEGIN, ON_RECEIVE, ON_DOWNLOAD_ERROR,
	ON_END, GET_ENC_DEVICE_KEY, GET_ENC_TIME_VALUE, ENC_STRING, DEC_STRING };
extern jclass jni;
extern jmethodID directors[12];

inline jobject arg(JNIEnv *e, const string &s) { return e->NewStringUTF(s.c_str()); }
template <class T> T arg(JNIEnv *, T v) { return v; }
// Calls SwigDirector_ method m with d's Java object; def where there is none or it throws.
template <class R, class... A> R call(Director *d, int m, R def, A... a) {
	JNIEnv *e = env();
	e->PushLocalFrame(16);
	jobject j = d && d->self ? e->NewLocalRef(d->self) : nullptr;
	R r = def;
	if (j) {
		if constexpr (std::is_same_v<R, bool>)
			r = e->CallStaticBooleanMethod(jni, directors[m], j, arg(e, a)...);
		else if constexpr (std::is_same_v<R, string>)
			r = str(e, (jstring)e->CallStaticObjectMethod(jni, directors[m], j, arg(e, a)...));
		else
			e->CallStaticVoidMethod(jni, directors[m], j, arg(e, a)...);
		if (e->ExceptionCheck()) {
			e->ExceptionDescribe();
			r = def;
		}
	}
	e->PopLocalFrame(nullptr);
	return r;
}

// HTTP/1.0 GET, or POST where post is set: fetch hands each piece of the body to piece (false stops it).
struct Http {
	string url;
	int connectTimeout, readTimeout;
	string post, agent = "XSync";
	size_t buffer = 4096;
	int status = 0;
	long long length = -1;
	string date;
	int fetch(const std::function<bool(const string &)> &piece);
};

struct Entry {
	string data, custom;
	uint64_t room = 0, stamp = 0;
};
// One file: magic, key, maximum size, gap and count; each entry's name, sizes, stamp, bytes in their
// room and custom data; the gap.
struct DRMArchive {
	string path, key;
	uint64_t max = 0, gaps = 0;
	bool opened = false, readOnly = false;
	std::map<string, Entry> entries;
	int open(const string &p, const string &k, bool ro);
	int save();
	int writable();
	int put(const string &name, const string &data);
	Entry *find(const string &name);
};
struct DRMArchiveEnum {
	std::vector<string> names;
	size_t at = -1;
};

// A protected file's header: its layout, its fields and where the content starts.
struct Drm {
	int type = DRM_NONE;
	std::map<string, string> h;
	size_t at = 0;
	string operator[](const char *f) const { return h.count(f) ? h.at(f) : ""; }
};
Drm parseDrm(const string &b);

struct DRMServer;
// The bytes of a file, an archive entry or an http:// URL, and their header.
struct Source {
	DRMServer *server = nullptr;
	DRMArchive *archive = nullptr;
	string path, bytes;
	Drm drm;
	bool opened = false;
	int load();
};
struct DRMFile : NonCopyable, Source {
	bool writable = false;
	size_t pos = 0;
	int save();
};
struct DRMSession : NonCopyable, Source {
	int id = 0;
	string mime;
	DRMSessionCallBack *callback = nullptr;
	std::thread reader;
	int prepare(bool connection);
	~DRMSession();
};
struct DRMServer : NonCopyable {
	string db, deviceKey, userId, timeServer, lastText;
	int lastCode = 0, connectTimeout = 10, readTimeout = 10, listener = -1, port = 0, sessionIds = 0;
	std::vector<string> domains;
	std::map<string, string> mimes;
	UserCypherModuleCallBack *cypher = nullptr;
	long long secureTime = 0;
	std::thread thread;
	std::mutex lock;
	std::vector<DRMSession *> sessions;
	int fail(int code, const string &text);
	int license(const Drm &d, LicenseData *l);
	int refuse(LicenseResult *r, const string &laurl);
	bool validDomain(const string &d);
	bool updateTime(const string &url);
	bool start(int port, int backlog);
	bool stop();
	void serve(int c);
	~DRMServer();
};

struct DownloadInfo {
	jlong id = 0;
	bool ended = false, canceled = false;
	string url, post, path, name;
	DRMArchive *archive = nullptr;
	DownloadCallBack *callback = nullptr;
	long long size = -1, done = 0;
};
// One worker thread that takes the queue's downloads in turn.
struct Downloader : NonCopyable {
	size_t buffer;
	string agent;
	int connectTimeout = 10, readTimeout = 10;
	jlong lastId = InvalidRequestID, current = InvalidRequestID;
	bool closed = false;
	std::deque<DownloadInfo *> queue;
	std::map<jlong, DownloadInfo *> infos;
	std::mutex lock;
	std::condition_variable wake;
	std::thread worker;
	Downloader(size_t b, const string &a);
	void run();
	void fetch(DownloadInfo *i);
	void close();
	~Downloader();
};
