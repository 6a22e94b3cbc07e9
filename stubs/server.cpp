// Stand-in for libxsync_server.so, the native library that xsyncmoduleJNI loads: HTTP, sessions, time.
#include "xsync.h"
#include <algorithm>
#include <arpa/inet.h>
#include <cstring>
#include <netdb.h>
#include <unistd.h>

static void timeouts(int fd, int send, int receive) {
	timeval t{send, 0}, r{receive, 0};
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &t, sizeof t);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &r, sizeof r);
}

int Http::fetch(const std::function<bool(const string &)> &piece) {
	if (url.compare(0, 7, "http://"))
		return E_ARG;
	size_t slash = url.find('/', 7), colon = url.find(':', 7);
	string host = url.substr(7, std::min(slash, colon) - 7), path = slash < url.size() ? url.substr(slash) : "/";
	string port = colon < slash ? url.substr(colon + 1, slash - colon - 1) : "80", in(buffer, '\0');
	addrinfo hints{}, *a;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host.c_str(), port.c_str(), &hints, &a))
		return E_ARG;
	int fd = socket(a->ai_family, SOCK_STREAM, 0), c = E_OK;
	timeouts(fd, connectTimeout, readTimeout);
	string request = (post.empty() ? "GET " : "POST ") + path + " HTTP/1.0\r\nHost: " + host + "\r\nUser-Agent: " +
		agent + "\r\nContent-Length: " + std::to_string(post.size()) + "\r\n\r\n" + post, head;
	bool sent = !connect(fd, a->ai_addr, a->ai_addrlen) && send(fd, request.data(), request.size(), MSG_NOSIGNAL) > 0;
	freeaddrinfo(a);
	size_t end = string::npos;
	for (ssize_t n; sent && end == string::npos && (n = recv(fd, &in[0], buffer, 0)) > 0;)
		head.append(in, 0, n), end = head.find("\r\n\r\n");
	if (end == string::npos)
		c = E_NETWORK;
	else {
		string rest = head.substr(end + 4);
		head.resize(end + 2);
		const char *l = strcasestr(head.c_str(), "\r\ncontent-length:"), *d = strcasestr(head.c_str(), "\r\ndate:");
		status = atoi(head.c_str() + 9);
		length = l ? atoll(l + 17) : -1;
		date = d ? string(d + 7, strstr(d + 2, "\r\n")) : "";
		c = status >= 400 ? E_HTTP : !rest.empty() && !piece(rest) ? E_CANCELED : E_OK;
		for (ssize_t n, got = rest.size(); !c && (length < 0 || got < length) && (n = recv(fd, &in[0], buffer, 0)) > 0; got += n)
			if (!piece(in.substr(0, n)))
				c = E_CANCELED;
	}
	close(fd);
	return c;
}

bool DRMServer::updateTime(const string &url) {
	Http h{url, connectTimeout, readTimeout};
	tm t{};
	int c = h.fetch([](const string &) { return true; });
	if (fail(c ? c : strptime(h.date.c_str(), " %a, %d %b %Y %H:%M:%S", &t) ? E_OK : E_ARG, "no time from " + url))
		return false;
	secureTime = timegm(&t);
	return true;
}

bool DRMServer::start(int p, int backlog) {
	sockaddr_in a{};
	socklen_t size = sizeof a;
	a.sin_family = AF_INET, a.sin_port = htons(p), a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (listener >= 0 || bind(fd, (sockaddr *)&a, size) || listen(fd, backlog) || getsockname(fd, (sockaddr *)&a, &size)) {
		close(fd);
		return !fail(E_NETWORK, "can't listen on port " + std::to_string(p));
	}
	listener = fd, port = ntohs(a.sin_port);
	thread = std::thread([this, fd] {
		Attach attach;
		for (int c; (c = accept(fd, nullptr, nullptr)) >= 0; close(c))
			serve(c);
	});
	return true;
}

bool DRMServer::stop() {
	if (listener < 0)
		return false;
	shutdown(listener, SHUT_RDWR);
	thread.join();
	close(listener);
	listener = -1;
	return true;
}

DRMServer::~DRMServer() { stop(); }

// Answers a GET of /<session id>/<name> with the session's source.
void DRMServer::serve(int c) {
	string request(4096, '\0'), body, type;
	timeouts(c, readTimeout, readTimeout);
	request.resize(std::max<ssize_t>(recv(c, &request[0], request.size(), 0), 0));
	int id = request.compare(0, 5, "GET /") ? 0 : atoi(request.c_str() + 5), status = 404;
	DRMSession *s = nullptr;
	lock.lock();
	for (DRMSession *x : sessions)
		s = x->id == id ? x : s;
	lock.unlock();
	if (s && (status = s->prepare(true)) == 200) {
		size_t dot = s->path.rfind('.');
		body = s->bytes;
		type = s->mime.empty() && dot != string::npos ? mimes[s->path.substr(dot + 1)] : s->mime;
	}
	string reply = "HTTP/1.0 " + std::to_string(status) + (status == 200 ? " OK" : " No") + "\r\nContent-Type: " +
		(type.empty() ? "application/octet-stream" : type) + "\r\nContent-Length: " + std::to_string(body.size()) + "\r\n\r\n" + body;
	send(c, reply.data(), reply.size(), MSG_NOSIGNAL);
}

// Reads the source and fires the callbacks, on a connection with OnNewConnection first; the HTTP status.
int DRMSession::prepare(bool connection) {
	if (connection)
		call(callback, ON_NEW_CONNECTION, false, (jlong)this);
	if (int c = load())
		return call(callback, ON_ERROR, false, c, string(errorNames[c]) + ": " + path), 404;
	if (!drm.type)
		return 200;
	if (!server->secureTime)
		callback ? call(callback, ON_TIME_UPDATE_REQUIRED, false, (jlong)server, (jlong)this) : server->updateTime(server->timeServer);
	if (callback)
		call(callback, ON_LICENSE_REQUIRED, false, (jlong)server, (jlong)this, drm["Domain"], drm["CID"], drm["LAURL"]);
	else
		server->refuse(nullptr, drm["LAURL"]);
	return 403;
}

DRMSession::~DRMSession() {
	if (reader.joinable())
		reader.join();
	std::lock_guard<std::mutex> hold(server->lock);
	server->sessions.erase(std::remove(server->sessions.begin(), server->sessions.end(), this), server->sessions.end());
}

static jlong openSession(DRMServer *o, DRMSession *s) {
	s->server = o;
	if (o->fail(s->load(), "can't open " + s->path)) {
		delete s;
		return 0;
	}
	std::lock_guard<std::mutex> hold(o->lock);
	s->id = ++o->sessionIds, s->opened = true;
	o->sessions.push_back(s);
	return (jlong)s;
}
M(jlong, DRMServer, OpenSession_1_1SWIG_10, jstring source, jstring mime) {
	auto *s = new DRMSession();
	s->path = C(source), s->mime = C(mime);
	return openSession(o, s);
}
M(jlong, DRMServer, OpenSession_1_1SWIG_11, DRMArchive *a, jobject, jstring name, jstring mime) {
	auto *s = new DRMSession();
	s->archive = a, s->path = C(name), s->mime = C(mime);
	return openSession(o, s);
}
M(void, DRMServer, CloseSession, DRMSession *s, jobject) { delete s; }
F(void, delete_1DRMSession, DRMSession *o) { delete o; }
M(jstring, DRMSession, GetUrl) {
	return S("http://127.0.0.1:" + std::to_string(o->server->port) + "/" + std::to_string(o->id) + "/" +
		o->path.substr(o->path.rfind('/') + 1));
}
M(jstring, DRMSession, GetSourceUrl) { return S(o->path); }
M(jboolean, DRMSession, isOpened) { return o->opened; }
M(jboolean, DRMSession, IsLocalFile) { return o->path.compare(0, 7, "http://"); }
M(void, DRMSession, SetCallBack, DRMSessionCallBack *c, jobject) { o->callback = c; }
M(jlong, DRMSession, GetCallBack) { return (jlong)o->callback; }
M(void, DRMSession, StartBackgroundThread) {
	if (o->reader.joinable())
		o->reader.join();
	o->reader = std::thread([o] {
		Attach attach;
		o->prepare(false);
	});
}

// The native entries of the callbacks run the base behaviour; Java has already dispatched to overrides.
M(jboolean, DRMSessionCallBack, OnNewConnection, jlong, jobject) { return false; }
M(jboolean, DRMSessionCallBack, OnError, jint, jstring) { return false; }
#define BASE(n, ...) M(jboolean, DRMSessionCallBack, n, DRMServer *s, jobject, jlong, jobject, ##__VA_ARGS__)
#define LICENSE_REQUIRED(n) BASE(n, jstring, jstring, jstring u) { return !s->refuse(nullptr, C(u)); }
#define TIME_UPDATE_REQUIRED(n) BASE(n) { return s->updateTime(s->timeServer); }
LICENSE_REQUIRED(OnLicenseRequired) LICENSE_REQUIRED(OnLicenseRequiredSwigExplicitDRMSessionCallBack)
TIME_UPDATE_REQUIRED(OnTimeUpdateRequired) TIME_UPDATE_REQUIRED(OnTimeUpdateRequiredSwigExplicitDRMSessionCallBack)
#define CYPHER(n) M(jstring, UserCypherModuleCallBack, n, jstring) { return nullptr; }
CYPHER(GetEncDeviceKey) CYPHER(GetEncTimeValue) CYPHER(EncString) CYPHER(DecString)

M(jboolean, DRMServer, Start_1_1SWIG_10, jint p) { return o->start(p, SOMAXCONN); }
M(jboolean, DRMServer, Start_1_1SWIG_11) { return o->start(0, SOMAXCONN); }
M(jboolean, DRMServer, Start_1_1SWIG_12, jint p, jint connections) { return o->start(p, connections); }
M(jboolean, DRMServer, Stop) { return o->stop(); }
M(jint, DRMServer, GetState) { return o->listener >= 0; }
M(void, DRMServer, SetMimeType, jstring ext, jstring type) { o->mimes[C(ext)] = C(type); }
M(void, DRMServer, SetTimeOut, jint connect, jint read) { o->connectTimeout = connect, o->readTimeout = read; }
M(void, DRMServer, SetDeviceKey, jstring k) { o->deviceKey = C(k); }
M(void, DRMServer, SetUserID, jstring u) { o->userId = C(u); }
M(jstring, DRMServer, GetDomain) { return S(o->domains[0]); }
// SetDomain: the domain at a slot, answering the one it replaces.
static jstring setDomain(JNIEnv *e, DRMServer *o, jstring d, size_t slot) {
	o->domains.resize(std::max(o->domains.size(), slot + 1));
	string old = o->domains[slot];
	o->domains[slot] = C(d);
	return S(old);
}
M(jstring, DRMServer, SetDomain_1_1SWIG_10, jstring d, jint slot) { return slot < 0 ? nullptr : setDomain(e, o, d, slot); }
M(jstring, DRMServer, SetDomain_1_1SWIG_11, jstring d) { return setDomain(e, o, d, 0); }
M(jboolean, DRMServer, CheckValidDomain, jstring d) { return o->validDomain(C(d)); }

M(jboolean, DRMServer, SetTimeServer, jstring url) { return !(o->timeServer = C(url)).empty(); }
M(jboolean, DRMServer, UpdateTime_1_1SWIG_10) { return o->updateTime(o->timeServer); }
M(jboolean, DRMServer, UpdateTime_1_1SWIG_11, jstring url) { return o->updateTime(C(url)); }
M(jboolean, DRMServer, UpdateSecureTime) { return o->updateTime(o->timeServer); }
M(jboolean, DRMServer, SetSecureTimeToHidden, jlong t) {
	string s = std::to_string(t);
	return writeFile(o->db + ".time", call(o->cypher, ENC_STRING, s, s));
}
// GetSecureTimeFromHidden(take, shift): reads the hidden time; with take, it becomes the secure time plus shift seconds.
M(jboolean, DRMServer, GetSecureTimeFromHidden, jboolean take, jint shift) {
	string s;
	bool found = readFile(o->db + ".time", s);
	if (found && take)
		o->secureTime = atoll(call(o->cypher, DEC_STRING, s, s).c_str()) + shift;
	return found;
}
// ChangeDeviceTime(from, to): moves the secure time by to - from, both "YYYY-MM-DD hh:mm:ss".
M(jboolean, DRMServer, ChangeDeviceTime, jstring from, jstring to) {
	tm a{}, b{};
	if (!o->secureTime || !strptime(C(from).c_str(), "%Y-%m-%d %H:%M:%S", &a) || !strptime(C(to).c_str(), "%Y-%m-%d %H:%M:%S", &b))
		return false;
	o->secureTime += timegm(&b) - timegm(&a);
	return true;
}

M(void, DRMServer, setUserCypherModule, UserCypherModuleCallBack *c, jobject) { o->cypher = c; }
M(jlong, DRMServer, getUserCypherModule) { return (jlong)o->cypher; }
// Asks the cypher module for src's encrypted form and puts its length into the int cell.
static jint encrypt(DRMServer *o, int m, const string &src, int *length) {
	if (!o->cypher)
		return o->fail(E_NO_MODULE, "no cypher module");
	*length = call(o->cypher, m, string(), src).size();
	return E_OK;
}
M(jint, DRMServer, GetEncDeviceKey, jstring src, int *length) { return encrypt(o, GET_ENC_DEVICE_KEY, C(src), length); }
M(jint, DRMServer, GetEncTimeValue, jstring src, int *length) { return encrypt(o, GET_ENC_TIME_VALUE, C(src), length); }
