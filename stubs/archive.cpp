// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads: archives.
#include "xsync.h"
#include <chrono>
#include <fstream>

static uint64_t now() {
	using namespace std::chrono;
	return duration_cast<milliseconds>(system_clock::now().time_since_epoch()).count();
}

static jobject big(JNIEnv *e, uint64_t v) {
	jclass c = e->FindClass("java/math/BigInteger");
	return e->NewObject(c, e->GetMethodID(c, "<init>", "(" JS ")V"), S(std::to_string(v)));
}

static uint64_t big(JNIEnv *e, jobject b) {
	jmethodID m = e->GetMethodID(e->FindClass("java/math/BigInteger"), "toString", "()" JS);
	return b ? std::stoull(C((jstring)e->CallObjectMethod(b, m))) : 0;
}

// The entries' room, or with bytes their sizes.
static uint64_t allocated(DRMArchive *o, bool bytes = false) {
	uint64_t n = 0;
	for (auto &x : o->entries)
		n += bytes ? x.second.data.size() : x.second.room;
	return n;
}

int DRMArchive::open(const string &p, const string &k, bool ro) {
	std::ifstream f(p, std::ios::binary);
	string magic, fileKey;
	size_t n = 0;
	if (!std::getline(f, magic) || magic != "XSYNCARC" || !std::getline(f, fileKey))
		return E_FILE;
	if (fileKey != k)
		return E_KEY;
	f >> max >> gaps >> n;
	f.ignore();
	entries.clear();
	while (n-- && f) {
		string name;
		size_t size, custom;
		Entry x;
		std::getline(f, name);
		f >> x.room >> size >> custom >> x.stamp;
		f.ignore();
		x.data.resize(size);
		x.custom.resize(custom);
		f.read(&x.data[0], size).ignore(x.room - size).read(&x.custom[0], custom);
		entries[name] = x;
	}
	if (!f)
		return E_FILE;
	path = p, key = k, readOnly = ro, opened = true;
	return E_OK;
}

int DRMArchive::save() {
	std::ofstream f(path, std::ios::binary | std::ios::trunc);
	f << "XSYNCARC\n" << key << '\n' << max << ' ' << gaps << ' ' << entries.size() << '\n';
	for (auto &[name, x] : entries)
		f << name << '\n' << x.room << ' ' << x.data.size() << ' ' << x.custom.size() << ' ' << x.stamp << '\n'
		  << x.data << string(x.room - x.data.size(), '\0') << x.custom;
	f << string(gaps, '\0');
	return f.good() ? E_OK : E_FILE;
}

int DRMArchive::writable() { return !opened ? E_FILE : readOnly ? E_READ_ONLY : E_OK; }

Entry *DRMArchive::find(const string &name) {
	auto i = entries.find(name);
	return opened && i != entries.end() ? &i->second : nullptr;
}

// Writes an entry's bytes, growing its room where they don't fit.
int DRMArchive::put(const string &name, const string &data) {
	if (int c = writable())
		return c;
	Entry *x = find(name);
	uint64_t old = x ? x->room : 0, room = std::max<uint64_t>(old, data.size());
	if (allocated(this) - old + room > max)
		return E_FULL;
	Entry &y = entries[name];
	y.data = data, y.room = room, y.stamp = now();
	return save();
}

M(jint, DRMArchive, Open_1_1SWIG_10, jstring p, jstring k, jboolean ro) { return o->open(C(p), C(k), ro); }
M(jint, DRMArchive, Open_1_1SWIG_11, jstring p, jstring k) { return o->open(C(p), C(k), false); }
// New: an empty archive whose file starts with initialSize bytes of free room.
M(jint, DRMArchive, New, jstring p, jobject max, jstring k, jobject initialSize) {
	*o = DRMArchive{C(p), C(k), big(e, max), big(e, initialSize), true};
	return o->save();
}
M(jboolean, DRMArchive, IsOpened) { return o->opened; }
M(void, DRMArchive, Close) { *o = DRMArchive(); }
M(jint, DRMArchive, Allocate, jstring n, jlong size) {
	string name = C(n);
	if (int c = o->writable())
		return c;
	if (o->find(name) || allocated(o) + size > o->max)
		return o->find(name) ? E_ARG : E_FULL;
	o->entries[name] = Entry{"", "", (uint64_t)size, now()};
	return o->save();
}
M(jobject, DRMArchive, GetMaxSize) { return big(e, o->max); }
M(jobject, DRMArchive, GetTotalSize) { return big(e, allocated(o, true)); }
M(jobject, DRMArchive, GetTotalAllocatedSize) { return big(e, allocated(o)); }
M(void, DRMArchive, SetMaxSize, jobject max) {
	o->max = big(e, max);
	if (!o->writable())
		o->save();
}
M(jboolean, DRMArchive, IsIncompleted, jstring n) {
	Entry *x = o->find(C(n));
	return x && x->data.size() < x->room;
}
M(jlong, DRMArchive, GetCustomMaxSize) { return CUSTOM_MAX; }
// Delete: the entry's room stays in the file as a gap until Defrag.
M(jboolean, DRMArchive, Delete, jstring n) {
	Entry *x = o->find(C(n));
	if (!x || o->writable())
		return false;
	o->gaps += x->room;
	o->entries.erase(C(n));
	return !o->save();
}
M(jboolean, DRMArchive, UpdateDate, jstring n) {
	Entry *x = o->find(C(n));
	return x && !o->writable() && (x->stamp = now()) && !o->save();
}
M(jint, DRMArchive, Defrag) {
	if (int c = o->writable())
		return c;
	o->gaps = 0;
	return o->save();
}
M(jint, DRMArchive, DefragMinimum) {
	if (int c = o->writable())
		return c;
	for (auto &x : o->entries)
		x.second.room = x.second.data.size();
	o->gaps = 0;
	return o->save();
}
M(jlong, DRMArchive, GetList) {
	auto *l = new DRMArchiveEnum();
	for (auto &x : o->entries)
		l->names.push_back(x.first);
	return (jlong)l;
}
M(void, DRMArchive, CloseList, DRMArchiveEnum *l, jobject) { delete l; }
#define ENTRY(t, n, v) M(t, DRMArchive, n, jstring name) { Entry *x = o->find(C(name)); return x ? v : 0; }
ENTRY(jboolean, Exists, true)
ENTRY(jlong, GetAllocatedSize, x->room)
ENTRY(jlong, GetSize, x->data.size())
ENTRY(jobject, GetLastModifiedTimeStamp, big(e, x->stamp))
ENTRY(jlong, GetCustomDataLength, x->custom.size())
ENTRY(jstring, GetCustomDataString, S(x->custom))
M(jint, DRMArchive, GetCustomData, jstring n, jbyteArray b) {
	Entry *x = o->find(C(n));
	return x ? copyOut(e, b, x->custom) : 0;
}
static jint setCustom(DRMArchive *o, const string &name, const string &custom) {
	Entry *x = o->find(name);
	if (int c = o->writable())
		return c;
	if (!x || custom.size() > CUSTOM_MAX)
		return x ? E_ARG : E_NOT_FOUND;
	x->custom = custom;
	return o->save();
}
M(jint, DRMArchive, SetCustomData, jstring n, jbyteArray b) { return setCustom(o, C(n), bytes(e, b)); }
M(jint, DRMArchive, SetCustomDataString, jstring n, jstring s) { return setCustom(o, C(n), C(s)); }
// CreateArchive(path): opens the archive there with no key, or makes it, with no maximum size.
F(jlong, DRMArchive_1CreateArchive_1_1SWIG_10, jstring p) {
	auto *o = new DRMArchive();
	if (o->open(C(p), "", false))
		*o = DRMArchive{C(p), "", UINT64_MAX, 0, true}, o->save();
	return (jlong)o;
}
F(jlong, DRMArchive_1CreateArchive_1_1SWIG_11) { return (jlong) new DRMArchive(); }
M(void, DRMArchive, CloseArchive) { delete o; }
F(void, delete_1DRMArchive, DRMArchive *o) { delete o; }

F(void, delete_1DRMArchiveEnum, DRMArchiveEnum *o) { delete o; }
M(void, DRMArchiveEnum, Reset) { o->at = -1; }
M(jboolean, DRMArchiveEnum, Next) { return ++o->at < o->names.size(); }
M(jstring, DRMArchiveEnum, GetName) { return o->at < o->names.size() ? S(o->names[o->at]) : nullptr; }
