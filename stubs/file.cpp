// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads: the protected file
// layouts, header checks, DRMFile, and the server's database, files and licence calls.
#include "xsync.h"
#include <algorithm>
#include <cstring>
#include <fcntl.h>
#include <fstream>

static uint64_t uintvar(const std::string &b, size_t &i) {
	for (uint64_t v = 0; i < b.size();) {
		unsigned char c = b[i++];
		v = v << 7 | (c & 0x7f);
		if (!(c & 0x80))
			return v;
	}
	return UINT64_MAX;
}

static std::string uintvar(uint64_t v) {
	std::string s(1, char(v & 0x7f));
	while (v >>= 7)
		s.insert(s.begin(), char(0x80 | (v & 0x7f)));
	return s;
}

// Reads the "Name: value" lines of s.
static void fields(Drm &d, const std::string &s, const char *eol) {
	for (size_t i = 0, j; i < s.size(); i = j + strlen(eol)) {
		j = std::min(s.find(eol, i), s.size());
		size_t c = s.find(": ", i);
		if (c < j)
			d.h[s.substr(i, c - i)] = s.substr(c + 2, j - c - 2);
	}
}

Drm parseDrm(const std::string &b) {
	Drm d;
	size_t end = b.find("\n\n"), i = b.size() > 3 ? 3 + (uint8_t)b[1] + (uint8_t)b[2] : SIZE_MAX;
	if (!b.compare(0, 6, "XSYNC\n") && end != std::string::npos) {
		fields(d, b.substr(5, end - 5), "\n");
		d.type = DRM_XSYNC, d.at = end + 2;
	} else if (b[0] == 1 && i <= b.size()) {
		uint64_t head = uintvar(b, i), data = uintvar(b, i);
		if (head > b.size() || data > b.size() || i + head + data > b.size())
			return d;
		fields(d, b.substr(i, head), "\r\n");
		d.h["Content-Type"] = b.substr(3, (uint8_t)b[1]);
		d.h["CID"] = b.substr(3 + (uint8_t)b[1], (uint8_t)b[2]);
		d.h["LAURL"] = d["Rights-Issuer"];
		d.h.erase("Rights-Issuer");
		d.type = DRM_OMA, d.at = i + head;
	}
	return d;
}

// The header of d in its layout, before content bytes of content.
static std::string header(Drm d, size_t content) {
	std::string s;
	if (d.type == DRM_XSYNC) {
		for (auto &[k, v] : d.h)
			s += k + ": " + v + "\n";
		return "XSYNC\n" + s + "\n";
	}
	std::string type = d["Content-Type"], uri = d["CID"];
	d.h["Rights-Issuer"] = d["LAURL"];
	for (auto k : {"Content-Type", "CID", "LAURL"})
		d.h.erase(k);
	for (auto &[k, v] : d.h)
		s += k + ": " + v + "\r\n";
	return std::string{1, (char)type.size(), (char)uri.size()} + type + uri + uintvar(s.size()) + uintvar(content) + s;
}

int Source::load() {
	int c = E_OK;
	if (archive) {
		Entry *x = archive->find(path);
		bytes = x ? x->data : "", c = x ? E_OK : E_NOT_FOUND;
	} else if (!path.compare(0, 7, "http://")) {
		Http h;
		h.url = path, h.connectTimeout = server->connectTimeout, h.readTimeout = server->readTimeout;
		bytes.clear();
		c = h.fetch([&](const std::string &piece) { return bytes += piece, true; });
	} else if (!readFile(path, bytes))
		c = E_FILE;
	drm = parseDrm(bytes);
	return c;
}

int DRMFile::save() { return archive ? archive->put(path, bytes) : writeFile(path, bytes) ? E_OK : E_FILE; }

static int check(bool found, const std::string &b, int type) {
	return !found ? E_NOT_FOUND : parseDrm(b).type == type ? E_OK : E_NOT_DRM;
}
#define CHECK(n, type) \
	F(jint, n##FileHeaderCheck_1_1SWIG_10, jstring p) { std::string b; bool found = readFile(C(p), b); return check(found, b, type); } \
	F(jint, n##FileHeaderCheck_1_1SWIG_11, DRMArchive *a, jobject, jstring n) { \
		Entry *x = a->find(C(n)); \
		return check(x, x ? x->data : "", type); \
	}
CHECK(OMA, DRM_OMA) CHECK(XSync, DRM_XSYNC)

// Header field f of the file at p.
static std::string field(JNIEnv *e, jstring p, const char *f) {
	std::string b;
	readFile(C(p), b);
	return parseDrm(b)[f];
}
F(jint, GetCustomData, jstring p, jbyteArray b) { return copyOut(e, b, field(e, p, "Custom-Data")); }
F(jint, GetCustomDataLength, jstring p) { return field(e, p, "Custom-Data").size(); }

// Reads up to n content bytes into b; a protected file's content is refused.
static jlong readInto(JNIEnv *e, DRMFile *o, size_t n, jbyteArray b) {
	if (o->server->fail(!o->opened ? E_FILE : o->drm.type ? E_NO_LICENSE : E_OK, "can't read " + o->path))
		return -1;
	jint got = copyOut(e, b, o->bytes.substr(o->pos, n));
	o->pos += got;
	return got;
}
M(jlong, DRMFile, Read_1_1SWIG_10, jbyteArray b) { return readInto(e, o, e->GetArrayLength(b), b); }
M(jlong, DRMFile, Read_1_1SWIG_11, jint n, jbyteArray b) { return readInto(e, o, std::max(n, 0), b); }
M(jlong, DRMFile, Write, jbyteArray b) {
	std::string s = bytes(e, b);
	int c = !o->opened ? E_FILE : o->drm.type ? E_NO_LICENSE : !o->writable ? E_READ_ONLY : E_OK;
	if (!c)
		o->bytes.replace(o->pos, s.size(), s), o->pos += s.size(), c = o->save();
	return o->server->fail(c, "can't write " + o->path) ? -1 : (jlong)s.size();
}
M(jlong, DRMFile, Tell) { return o->pos; }
M(jlong, DRMFile, Seek, jlong p) { return o->pos = std::clamp<jlong>(p, 0, o->bytes.size() - o->drm.at); }
M(jlong, DRMFile, GetLength) { return o->bytes.size(); }
M(jlong, DRMFile, GetContentsLength) { return o->bytes.size() - o->drm.at; }
M(jint, DRMFile, Close) { return o->opened = false; }
M(jint, DRMFile, getDrmType) { return o->drm.type; }
M(jstring, DRMFile, GetFilePath) { return S(o->path); }
M(jboolean, DRMFile, NeedReHeader) { return o->drm.type && !o->server->validDomain(o->drm["Domain"]); }
M(jint, DRMFile, ReHeader, jstring domain, jstring laurl) {
	if (!o->drm.type)
		return o->server->fail(E_NOT_DRM, o->path + " has no header");
	Drm d = o->drm;
	d.h["Domain"] = C(domain), d.h["LAURL"] = C(laurl);
	std::string content = o->bytes.substr(d.at);
	o->bytes = header(d, content.size()) + content;
	o->drm = parseDrm(o->bytes);
	return o->server->fail(o->save(), "can't write " + o->path);
}
// GetMetaData: header field name, read as a number; id where the file has no such field.
M(jint, DRMFile, GetMetaData, jint id, jstring name) {
	std::string n = C(name);
	return o->drm.h.count(n) ? atoi(o->drm[n.c_str()].c_str()) : id;
}
M(jboolean, DRMFile, isOpened) { return o->opened; }
M(jboolean, DRMFile, isReadable) { return o->opened && !o->drm.type; }
M(jint, DRMFile, GetLicenseState) { return o->server->license(o->drm, nullptr); }
F(void, delete_1DRMFile, DRMFile *o) { delete o; }

// The licence calls of a file or a session, from its header; every InstallLicense is refused.
#define SOURCE(T) \
	M(jboolean, T, IsDRMFile) { return o->drm.type != DRM_NONE; } \
	M(jint, T, GetCustomData, jbyteArray b) { return copyOut(e, b, o->drm["Custom-Data"]); } \
	M(jint, T, GetCustomDataLength) { return o->drm["Custom-Data"].size(); } \
	M(jint, T, GetLicense, LicenseData *l, jobject) { return o->server->license(o->drm, l); } \
	M(jint, T, InstallLicense_1_1SWIG_10, LicenseResult *r, jobject, jstring) { return o->server->refuse(r, o->drm["LAURL"]); } \
	M(jint, T, InstallLicense_1_1SWIG_11, LicenseResult *r, jobject) { return o->server->refuse(r, o->drm["LAURL"]); } \
	M(jint, T, InstallLicense_1_1SWIG_12) { return o->server->refuse(nullptr, o->drm["LAURL"]); } \
	M(jint, T, InstallLicense_1_1SWIG_13, jstring u, LicenseResult *r, jobject, jstring) { return o->server->refuse(r, C(u)); }
SOURCE(DRMFile) SOURCE(DRMSession)
M(jint, DRMFile, InstallLicense_1_1SWIG_14, jstring u, LicenseResult *r, jobject) { return o->server->refuse(r, C(u)); }
M(jint, DRMFile, InstallLicense_1_1SWIG_15, jstring u) { return o->server->refuse(nullptr, C(u)); }
M(jint, DRMFile, InstallLicense_1_1SWIG_16, jstring u, jlong) { return o->server->refuse(nullptr, C(u)); }
M(jint, DRMSession, InstallLicense_1_1SWIG_14, jstring u, jlong) { return o->server->refuse(nullptr, C(u)); }

int DRMServer::fail(int code, const std::string &text) {
	if (code)
		lastCode = code, lastText = text;
	return code;
}

bool DRMServer::dbOpened() { return std::ifstream(db).is_open(); }

bool DRMServer::validDomain(const std::string &d) {
	return !d.empty() && std::find(domains.begin(), domains.end(), d) != domains.end();
}

int DRMServer::license(const Drm &d, LicenseData *l) {
	int type = d.type ? LICENSE_NO : LICENSE_IS_NOT_DRM_FILE;
	if (l) {
		*l = LicenseData();
#define FILL(f) l->f = d[#f];
		STRING_FIELDS(FILL)
		l->UID = userId, l->DeviceKey = deviceKey, l->LicenseType = type, l->Readable = !d.type, l->Encrypted = d.type;
	}
	return type;
}

int DRMServer::refuse(LicenseResult *r, const std::string &laurl) {
	std::string text = "the licence server at " + laurl + " refused user " + userId + ", device " + deviceKey;
	if (r)
		*r = LicenseResult{E_LICENSE_REFUSED, "refused", text.substr(0, DESCRIPTION_LEN - 1)};
	return fail(E_LICENSE_REFUSED, text);
}

static jlong newServer(const std::string &db, const std::string &domain) {
	auto *o = new DRMServer();
	o->db = db, o->domains = {domain};
	std::ofstream(db, std::ios::app);
	return (jlong)o;
}
F(jlong, new_1DRMServer_1_1SWIG_10, jstring db, jstring domain) { return newServer(C(db), C(domain)); }
F(jlong, new_1DRMServer_1_1SWIG_11, jstring db) { return newServer(C(db), ""); }
F(void, delete_1DRMServer, DRMServer *o) { delete o; }
M(jboolean, DRMServer, IsDBOpened) { return o->dbOpened(); }
M(jboolean, DRMServer, isDBOpened) { return o->dbOpened(); }
M(jboolean, DRMServer, DBRenewal) { return std::ofstream(o->db, std::ios::trunc).is_open(); }

// Opens f for s; flags as POSIX open's (O_RDWR, O_CREAT, O_TRUNC).
static jlong openFile(DRMServer *s, DRMFile *f, int flags) {
	f->server = s, f->writable = flags & O_ACCMODE;
	int c = f->load();
	if (flags & O_TRUNC || (flags & O_CREAT && c == E_FILE))
		c = f->drm.type ? E_NO_LICENSE : (f->bytes.clear(), f->save());
	if (s->fail(c, "can't open " + f->path)) {
		delete f;
		return 0;
	}
	f->opened = true;
	return (jlong)f;
}
static DRMFile *file(JNIEnv *e, jstring p, DRMArchive *a = nullptr) {
	auto *f = new DRMFile();
	f->path = C(p), f->archive = a;
	return f;
}
M(jlong, DRMServer, OpenFile_1_1SWIG_10, jstring p, jint flags) { return openFile(o, file(e, p), flags); }
M(jlong, DRMServer, OpenFile_1_1SWIG_11, jstring p) { return openFile(o, file(e, p), O_RDONLY); }
M(jlong, DRMServer, OpenFile_1_1SWIG_12, DRMArchive *a, jobject, jstring n) {
	return openFile(o, file(e, n, a), a->readOnly ? O_RDONLY : O_RDWR);
}
// OpenFile(path, mode): mode as fopen's ("r", "r+", "w", "a").
M(jlong, DRMServer, OpenFile_1_1SWIG_13, jstring p, jstring m) {
	std::string s = C(m);
	int flags = s[0] == 'r' ? (s.find('+') != std::string::npos ? O_RDWR : O_RDONLY) : O_RDWR | O_CREAT | (s[0] == 'w' ? O_TRUNC : 0);
	return openFile(o, file(e, p), flags);
}
M(void, DRMServer, CloseFile, DRMFile *f, jobject) { delete f; }
M(jint, DRMServer, GetLicense_1_1SWIG_10, jstring p, LicenseData *l, jobject) {
	std::string b;
	if (o->fail(readFile(C(p), b) ? E_OK : E_FILE, "can't read " + C(p)))
		return LICENSE_INVALID;
	return o->license(parseDrm(b), l);
}
// GetLicense(cid, domain): the database's licence for that content in that domain.
M(jint, DRMServer, GetLicense_1_1SWIG_11, jstring cid, jstring domain, LicenseData *l, jobject) {
	Drm d;
	d.type = DRM_XSYNC, d.h = {{"CID", C(cid)}, {"Domain", C(domain)}};
	return o->license(d, l);
}
// InstallLicense(cid, domain, laurl, result[, customData]) and the forms below: the licence server refuses.
M(jint, DRMServer, InstallLicense_1_1SWIG_10, jstring, jstring, jstring u, LicenseResult *r, jobject, jstring) { return o->refuse(r, C(u)); }
M(jint, DRMServer, InstallLicense_1_1SWIG_11, jstring, jstring, jstring u, LicenseResult *r, jobject) { return o->refuse(r, C(u)); }
M(jint, DRMServer, InstallLicense_1_1SWIG_12, jstring u, jlong) { return o->refuse(nullptr, C(u)); }
M(jint, DRMServer, InstallLicense_1_1SWIG_13, jstring p, jlong, LicenseResult *r, jobject) { return o->refuse(r, field(e, p, "LAURL")); }
M(jint, DRMServer, InstallLicense_1_1SWIG_14, DRMArchive *a, jobject, jlong, LicenseResult *r, jobject, jstring n) {
	Entry *x = a->find(C(n));
	return o->refuse(r, x ? parseDrm(x->data)["LAURL"] : "");
}
M(jint, DRMServer, InstallLicense_1_1SWIG_15, DRMArchive *a, jobject, jlong, LicenseResult *r, jobject) { return o->refuse(r, a->path); }
#define NONE(n, ...) M(jint, DRMServer, n, ##__VA_ARGS__) { return o->fail(E_NOT_FOUND, "no licence to delete in " + o->db); }
NONE(DeleteLicenseByPath_1_1SWIG_10, jstring, jstring, jstring) NONE(DeleteLicenseByPath_1_1SWIG_11, jstring, jstring)
NONE(DeleteLicenseByPath_1_1SWIG_12, jstring) NONE(DeleteLicense_1_1SWIG_10, LicenseData *, jobject)
NONE(DeleteLicenseByType_1_1SWIG_10, LicenseData *, jobject) NONE(DeleteLicense_1_1SWIG_11, jstring, jstring)
NONE(DeleteLicense_1_1SWIG_12, jstring, jstring, jstring, jstring)
NONE(DeleteLicenseByType_1_1SWIG_11, jstring, jstring, jstring, jstring, jint)
NONE(DeleteLicenseByType_1_1SWIG_12, jstring, jstring, jstring, jstring) NONE(DeleteExpiredLicenseAll, jint)
M(jstring, DRMServer, GetLastErrorString) { return S(o->lastText); }
M(jint, DRMServer, GetLastErrorCode) { return o->lastCode; }
