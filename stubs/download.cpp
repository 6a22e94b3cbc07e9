// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads: downloads.
#include "xsync.h"

Downloader::Downloader(size_t b, const string &a) : buffer(b ? b : 4096), agent(a), worker([this] { run(); }) {}

void Downloader::run() {
	Attach attach;
	std::unique_lock<std::mutex> hold(lock);
	while (wake.wait(hold, [this] { return closed || !queue.empty(); }), !closed) {
		DownloadInfo *i = queue.front();
		queue.pop_front();
		current = i->id;
		hold.unlock();
		i->canceled ? (void)(i->ended = true) : fetch(i);
		hold.lock();
		current = InvalidRequestID;
	}
}

void Downloader::fetch(DownloadInfo *i) {
	jlong self = (jlong)this;
	Http h{i->url, connectTimeout, readTimeout, i->post, agent, buffer};
	string body;
	call(i->callback, ON_BEGIN, 0, self, i->id);
	int c = h.fetch([&](const string &piece) {
		body += piece, i->size = h.length, i->done += piece.size();
		if (!i->canceled && !call(i->callback, ON_RECEIVE, true, self, i->id, (jint)h.length, (jint)piece.size()))
			i->canceled = true;
		return !i->canceled;
	});
	if (!c)
		c = i->archive ? i->archive->put(i->name, body) : writeFile(i->path, body) ? E_OK : E_FILE;
	i->ended = true;
	if (i->canceled)
		return;
	if (c)
		call(i->callback, ON_DOWNLOAD_ERROR, false, self, i->id, c, c == E_HTTP ? "HTTP " + std::to_string(h.status) : errorNames[c]);
	else
		call(i->callback, ON_END, 0, self, i->id);
}

void Downloader::close() {
	lock.lock();
	closed = true;
	if (infos.count(current))
		infos[current]->canceled = true;
	lock.unlock();
	wake.notify_all();
	if (worker.joinable())
		worker.join();
}

Downloader::~Downloader() {
	close();
	for (auto &i : infos)
		delete i.second;
}

static jlong add(JNIEnv *e, Downloader *o, jstring url, jstring post, jstring path, DRMArchive *a, jstring name, DownloadCallBack *c, bool first) {
	auto *i = new DownloadInfo{0, false, false, C(url), C(post), C(path), C(name), a, c};
	std::lock_guard<std::mutex> hold(o->lock);
	o->infos[i->id = ++o->lastId] = i;
	first ? o->queue.push_front(i) : o->queue.push_back(i);
	o->wake.notify_all();
	return i->id;
}
#define ADD(n, first) \
	M(jlong, Downloader, n##_1_1SWIG_10, jstring url, jstring post, jstring path, DownloadCallBack *c, jobject) { \
		return add(e, o, url, post, path, nullptr, nullptr, c, first); \
	} \
	M(jlong, Downloader, n##_1_1SWIG_11, jstring url, jstring post, DRMArchive *a, jobject, jstring name, DownloadCallBack *c, jobject) { \
		return add(e, o, url, post, nullptr, a, name, c, first); \
	}
ADD(AddDownload, false) ADD(AddDownloadFirst, true)
F(jlong, Downloader_1CreateDownloader_1_1SWIG_10, jlong buffer) { return (jlong) new Downloader(buffer, "XSync"); }
F(jlong, Downloader_1CreateDownloader_1_1SWIG_11, jlong buffer, jstring agent) { return (jlong) new Downloader(buffer, C(agent)); }
M(void, Downloader, CloseDownloader) { delete o; }
F(void, delete_1Downloader, Downloader *o) { delete o; }
M(void, Downloader, SetTimeOut, jint connect, jint read) { o->connectTimeout = connect, o->readTimeout = read; }
M(jlong, Downloader, GetCurrentRequestID) { return o->current; }
M(jlong, Downloader, GetDownloadInfo, jlong id) {
	std::lock_guard<std::mutex> hold(o->lock);
	return o->infos.count(id) ? (jlong)o->infos[id] : 0;
}
M(void, Downloader, CancelRequest, jlong id) {
	std::lock_guard<std::mutex> hold(o->lock);
	if (o->infos.count(id))
		o->infos[id]->canceled = true;
}
M(void, Downloader, Clear) {
	std::lock_guard<std::mutex> hold(o->lock);
	for (DownloadInfo *i : o->queue)
		i->canceled = i->ended = true;
	o->queue.clear();
}
M(void, Downloader, Close) { o->close(); }

F(void, delete_1DownloadInfo, DownloadInfo *o) { delete o; }
#define INFO(t, n, v) M(t, DownloadInfo, n) { return v; }
INFO(jlong, GetID, o->id) INFO(jboolean, IsEnded, o->ended) INFO(jboolean, IsCanceled, o->canceled)
INFO(jstring, GetUrl, S(o->url)) INFO(jstring, GetPostData, S(o->post)) INFO(jstring, GetSavePath, S(o->path))
INFO(jlong, GetArchive, (jlong)o->archive) INFO(jstring, GetConnectionType, S(o->post.empty() ? "GET" : "POST"))
INFO(jlong, GetContentSize, o->size) INFO(jlong, GetDownloadedSize, o->done)

// The native entries of DownloadCallBack run the base behaviour, which does nothing.
M(void, DownloadCallBack, OnBegin, jlong, jobject, jlong) {}
M(jboolean, DownloadCallBack, OnReceive, jlong, jobject, jlong, jint, jint) { return false; }
M(jboolean, DownloadCallBack, OnError, jlong, jobject, jlong, jint, jstring) { return false; }
M(void, DownloadCallBack, OnEnd, jlong, jobject, jlong) {}
