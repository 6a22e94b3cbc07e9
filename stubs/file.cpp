// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads: files and licences.
#include "xsync.h"
#include <algorithm>
#include <cstring>
#include <fstream>

static uint64_t uintvar(const string &b, size_t &i) {
	for (uint64_t v = 0; i < b.size();) {
		unsigned char c = b[i++];
		v = v << 7 | (c & 0x7f);
		if (!(c & 0x80))
			return v;
	}
	return UINT64_MAX;
}

// Reads the "Name: value" lines of s.
static void fields(Drm &d, const string &s, const char *eol) {
	for (size_t i = 0, j; i < s.size(); i = j + strlen(eol)) {
		j = std::min(s.find(eol, i), s.size());
		size_t c = s.find(": ", i);
		if (c < j)
			d.h[s.substr(i, c - i)] = s.substr(c + 2, j - c - 2);
	}
}

Drm parseDrm(const string &b) {
	Drm d;
	size_t end = b.find("\n\n"), i = b.size() > 3 ? 3 + (uint8_t)b[1] + (uint8_t)b[2] : SIZE_MAX;
	if (!b.compare(0, 6, "XSYNC\n") && end != string::npos) {
		fields(d, b.substr(5, end - 5), "\n");
		d.type = DRM_XSYNC, d.at = end + 2;
	} else if (b[0] == 1 && i <= b.size()) {
		uint64_t head = uintvar(b, i), data = uintvar(b, i);
		if (head > b.size() || data > b.size() || i + head + data > b.size())
			return d;
		fields(d, b.substr(i, head), "\r\n");
		d.h["CID"] = b.substr(3 + (uint8_t)b[1], (uint8_t)b[2]);
		d.h["LAURL"] = d["Rights-Issuer"];
		d.type = DRM_OMA, d.at = i + head;
	}
	return d;
}

int Source::load() {
	int c = E_OK;
	if (archive) {
		Entry *x = archive->find(path);
		bytes = x ? x->data : "", c = x ? E_OK : E_NOT_FOUND;
	} else if (!path.compare(0, 7, "http://")) {
		Http h{path, server->connectTimeout, server->readTimeout};
		bytes.clear();
		c = h.fetch([&](const string &piece) { return bytes += piece, true; });
	} else if (!readFile(path, bytes))
		c = E_FILE;
	drm = parseDrm(bytes);
	return c;
}

int DRMFile::save() { return archive ? archive->put(path, bytes) : writeFile(path, bytes) ? E_OK : E_FILE; }

static int check(bool found, const string &b, int type) {
	return !found ? E_NOT_FOUND : parseDrm(b).type == type ? E_OK : E_NOT_DRM;
}
#define CHECK(n, type) \
	F(jint, n##FileHeaderCheck_1_1SWIG_10, jstring p) { string b; bool found = readFile(C(p), b); return check(found, b, type); } \
	F(jint, n##FileHeaderCheck_1_1SWIG_11, DRMArchive *a, jobject, jstring n) { \
		Entry *x = a->find(C(n)); \
		return check(x, x ? x->data : "", type); \
	}
CHECK(OMA, DRM_OMA) CHECK(XSync, DRM_XSYNC)

// Header field f of the file at p.
static string field(JNIEnv *e, jstring p, const char *f) {
	string b;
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
	string s = bytes(e, b);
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
// The header that ReHeader rewrites is the stand-in's own: an OMA DCF carries no domain.
M(jboolean, DRMFile, NeedReHeader) { return o->drm.type == DRM_XSYNC && !o->server->validDomain(o->drm["Domain"]); }
M(jint, DRMFile, ReHeader, jstring domain, jstring laurl) {
	if (o->drm.type != DRM_XSYNC)
		return o->server->fail(E_NOT_DRM, o->path + " has no XSync header");
	Drm d = o->drm;
	string head = "XSYNC\n";
	d.h["Domain"] = C(domain), d.h["LAURL"] = C(laurl);
	for (auto &[k, v] : d.h)
		head += k + ": " + v + "\n";
	o->bytes = head + "\n" + o->bytes.substr(d.at);
	o->drm = parseDrm(o->bytes);
	return o->server->fail(o->save(), "can't write " + o->path);
}
// GetMetaData: header field name, read as a number; id where the file has no such field.
M(jint, DRMFile, GetMetaData, jint id, jstring name) {
	string n = C(name);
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

int DRMServer::fail(int code, const string &text) {
	if (code)
		lastCode = code, lastText = text;
	return code;
}

bool DRMServer::validDomain(const string &d) {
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

int DRMServer::refuse(LicenseResult *r, const string &laurl) {
	string text = "the licence server at " + laurl + " refused user " + userId + ", device " + deviceKey;
	if (r)
		*r = LicenseResult{E_LICENSE_REFUSED, "refused", text.substr(0, DESCRIPTION_LEN - 1)};
	return fail(E_LICENSE_REFUSED, text);
}

static jlong newServer(const string &db, const string &domain) {
	auto *o = new DRMServer();
	o->db = db, o->domains = {domain};
	std::ofstream(db, std::ios::app);
	return (jlong)o;
}
F(jlong, new_1DRMServer_1_1SWIG_10, jstring db, jstring domain) { return newServer(C(db), C(domain)); }
F(jlong, new_1DRMServer_1_1SWIG_11, jstring db) { return newServer(C(db), ""); }
F(void, delete_1DRMServer, DRMServer *o) { delete o; }
#define DB_OPENED(n) M(jboolean, DRMServer, n) { return std::ifstream(o->db).is_open(); }
DB_OPENED(IsDBOpened) DB_OPENED(isDBOpened)
M(jboolean, DRMServer, DBRenewal) { return std::ofstream(o->db, std::ios::trunc).is_open(); }

// Opens f for s; a writable file that isn't there yet is made empty.
static jlong openFile(DRMServer *s, DRMFile *f, bool writable) {
	f->server = s, f->writable = writable;
	int c = f->load();
	if (writable && c == E_FILE)
		c = f->save();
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
// OpenFile(path, mode): writable for a mode other than 0, or one of fopen's writing modes.
M(jlong, DRMServer, OpenFile_1_1SWIG_10, jstring p, jint mode) { return openFile(o, file(e, p), mode); }
M(jlong, DRMServer, OpenFile_1_1SWIG_11, jstring p) { return openFile(o, file(e, p), false); }
M(jlong, DRMServer, OpenFile_1_1SWIG_12, DRMArchive *a, jobject, jstring n) { return openFile(o, file(e, n, a), !a->readOnly); }
M(jlong, DRMServer, OpenFile_1_1SWIG_13, jstring p, jstring m) {
	return openFile(o, file(e, p), C(m).find_first_of("wa+") != string::npos);
}
M(void, DRMServer, CloseFile, DRMFile *f, jobject) { delete f; }
M(jint, DRMServer, GetLicense_1_1SWIG_10, jstring p, LicenseData *l, jobject) {
	string b;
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
