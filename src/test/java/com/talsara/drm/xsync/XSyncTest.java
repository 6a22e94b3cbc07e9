/*
 * JUnit tests that drive the native API through static JNI functions on raw long handles, each
 * building its own server over a database in the per-test temp directory. Three callback objects
 * push events into the shared queue seen: session events, download progress and a toy cipher.
 * Tests read that queue in order, with next() skipping progress pieces, so assertions depend on
 * the order events arrive. The keep flag lets a test make OnReceive return false mid-run. The
 * library-load test runs a child JVM so that the failure happens there and not here.
 */
package com.talsara.drm.xsync;

import static com.talsara.drm.xsync.xsyncmoduleJNI.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSyncTest {
	/**
	 * Sample protected file: header lines give content id, domain, licence URL and custom data,
	 * then a blank line and a six-byte body; tests expect a contents length of 6 and custom data
	 * abc.
	 */
	static final String PROTECTED = "XSYNC\nCID: c1\nDomain: home\nLAURL: http://la\nCustom-Data: abc\n\nsecret";
	@TempDir
	Path dir;
	/**
	 * Events from all three callbacks in arrival order; poll with a timeout lets the test wait for
	 * work that finishes elsewhere.
	 */
	BlockingQueue<String> seen = new LinkedBlockingQueue<>();
	/**
	 * Read by OnReceive; once set false, the next piece returns false, and the downloads test then
	 * expects the target file to be gone.
	 */
	boolean keep = true;
	DRMSessionCallBack events = new DRMSessionCallBack() {
		public boolean OnNewConnection(DRMSession session) {
			return see("connection");
		}

		public boolean OnLicenseRequired(DRMServer server, DRMSession session, String domain, String id, String laurl) {
			// Records the event, then calls super, which takes the explicit base entry; see()
			// returns true, so the && never short-circuits.
			return see("licence " + laurl) && super.OnLicenseRequired(server, session, domain, id, laurl);
		}

		public boolean OnError(int code, String text) {
			return see(text);
		}
	};
	/**
	 * Toy cipher: device keys get an enc- prefix, EncString prepends < and DecString drops the
	 * first character, so DecString(EncString(s)) equals s.
	 */
	UserCypherModuleCallBack cypher = new UserCypherModuleCallBack() {
		public String GetEncDeviceKey(String key) {
			return "enc-" + key;
		}

		public String EncString(String text) {
			return "<" + text;
		}

		public String DecString(String text) {
			return text.substring(1);
		}
	};
	DownloadCallBack progress = new DownloadCallBack() {
		public void OnBegin(Downloader d, long id) {
			see("begin");
		}

		public boolean OnReceive(Downloader d, long id, int total, int length) {
			// see() always returns true, so only keep decides whether the transfer goes on.
			return see("piece") && keep;
		}

		public boolean OnError(Downloader d, long id, int code, String text) {
			return see(text);
		}

		public void OnEnd(Downloader d, long id) {
			see("end");
		}
	};

	/**
	 * Writes text to name in the temp directory and returns the path as a string for the native
	 * calls.
	 */
	String file(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	/**
	 * Each call makes a new server over db in the temp directory with domain home;
	 * serverAndDomains relies on home as the starting domain.
	 */
	long server() {
		return new_DRMServer__SWIG_0(dir + "/db", "home");
	}

	boolean see(String event) {
		return seen.add(event);
	}

	/**
	 * Waits up to 5 s per event and discards piece entries, since how many OnReceive calls arrive
	 * depends on how the data is split.
	 */
	String next() throws Exception {
		String e;
		while ((e = seen.poll(5, TimeUnit.SECONDS)).equals("piece"));
		return e;
	}

	@Test
	void loadsAndFailsWithoutLibrary() throws Exception {
		// Runs T.java as a single source file in a child JVM whose java.library.path is the temp
		// directory, so the static init of xsyncmoduleJNI fails there and its merged output can be
		// checked.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + dir,
				file("T.java", "class T { public static void main(String[] a) { com.talsara.drm.xsync.xsyncmoduleJNI.GetXSyncVersion(); } }")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(out.contains("XSync25 library failed to load. (libxsync_server.so)") && out.contains("at com.talsara.drm.xsync.xsyncmoduleJNI.<clinit>"), out);
	}

	@Test
	void intCellsCodesAndTime() {
		// copy_intp allocates a native int cell holding 5; assign and value write and read it, so
		// 5 + 2 gives 7.
		long p = copy_intp(5), t = new_Time();
		intp_assign(p, intp_value(p) + 2);
		assertEquals(7, intp_value(p));
		delete_intp(p);
		assertTrue(TRUE_get() && NULL_get() == 0 && FALSE_get() == 0 && E_DRM_MIN_get() > 0 && LICENSERESULT_ST_RESULT_LEN_get() > 0);
		// Code 0 maps to success, while the enum count and -1, both out of range, map to unknown.
		assertEquals("2.5 LICENSE_IS_NOT_DRM_FILE success unknown unknown", GetXSyncVersion() + " " + GetXSyncLicenseType(LICENSE_IS_NOT_DRM_FILE_get()) + " "
				+ GetXSyncErrStr(0) + " " + GetXSyncErrStr(E_DRM_ENUM_COUNT_get()) + " " + GetXSyncLicenseType(-1));
		// The test expects the year set on t to be readable from the global after t is deleted.
		Time_year_set(t, null, 2026);
		InvalidTime_set(t, null);
		delete_Time(t);
		assertEquals(2026, Time_year_get(InvalidTime_get(), null));
	}

	@Test
	void headerChecks() throws Exception {
		String x = file("x", PROTECTED);
		// Each check returns 0 for a matching header, so the sum is 0 only if both pass; the next
		// line shows the protected file fails the OMA check.
		assertEquals(0, XSyncFileHeaderCheck__SWIG_0(x) + OMAFileHeaderCheck__SWIG_0(file("o.dcf", "\1\12\2text/plaino1\32\3Rights-Issuer: http://l/\r\nabc")));
		assertNotEquals(0, OMAFileHeaderCheck__SWIG_0(x));
		// The buffer is sized by GetCustomDataLength, and GetCustomData's return value is used as
		// the string length.
		byte[] b = new byte[GetCustomDataLength(x)];
		assertEquals("abc", new String(b, 0, GetCustomData(x, b)));
	}

	@Test
	void files() throws Exception {
		// f is opened with mode r+; r uses the default mode, which the test shows is read-only.
		long s = server(), f = DRMServer_OpenFile__SWIG_3(s, null, file("p", "hello"), "r+"), r = DRMServer_OpenFile__SWIG_1(s, null, dir + "/p");
		byte[] b = new byte[3];
		// Seek to 2, read 3 bytes, llo, then write them at the position after the read, 5, giving
		// hellollo; the sum 8 is seek 2 plus read 3 plus write 3.
		assertEquals(2 + 3 + 3, DRMFile_Seek(f, null, 2) + DRMFile_Read__SWIG_0(f, null, b) + DRMFile_Write(f, null, b));
		assertEquals("hellollo", Files.readString(dir.resolve("p")));
		assertTrue(DRMFile_isReadable(f, null) && DRMFile_Close(f, null) == 0 && !DRMFile_isOpened(f, null));
		// Writing through the read-only handle returns -1 and leaves an error code on the server.
		assertEquals(-1, DRMFile_Write(r, null, b));
		assertEquals("opened read-only", GetXSyncErrStr(DRMServer_GetLastErrorCode(s, null)));
	}

	@Test
	void protectedFilesAndLicences() throws Exception {
		long s = server(), f = DRMServer_OpenFile__SWIG_0(s, null, file("x", PROTECTED), 2), l = new_LicenseData(), r = new_LicenseResult();
		// With no licence, read and write each return -1, so -1 + -1 + 1 equals -1.
		assertEquals(-1, DRMFile_Read__SWIG_1(f, null, 3, new byte[3]) + DRMFile_Write(f, null, new byte[1]) + 1);
		assertEquals("no licence", GetXSyncErrStr(DRMServer_GetLastErrorCode(s, null)));
		DRMServer_SetUserID(s, null, "u1");
		// GetLicense fills l even without a licence: CID comes from the header and UID from
		// SetUserID.
		assertEquals(LICENSE_NO_get(), DRMFile_GetLicense(f, null, l, null));
		assertEquals("c1 u1 false", LicenseData_CID_get(l, null) + " " + LicenseData_UID_get(l, null) + " " + LicenseData_Readable_get(l, null));
		// The install is refused; the description carries the header's licence URL and the user
		// id.
		assertEquals("licence refused refused", GetXSyncErrStr(DRMFile_InstallLicense__SWIG_1(f, null, r, null)) + " " + LicenseResult_Result_get(r, null));
		assertTrue(LicenseResult_Description_get(r, null).contains("http://la refused user u1"));
		assertEquals(LICENSE_IS_NOT_DRM_FILE_get(), DRMServer_GetLicense__SWIG_0(s, null, file("p", "plain"), l, null));
		// Deleting a licence that was never installed returns non-zero.
		assertNotEquals(0, DRMServer_DeleteLicenseByPath__SWIG_2(s, null, dir + "/x"));
		assertTrue(DRMServer_IsDBOpened(s, null) && DRMFile_GetContentsLength(f, null) == 6 && !DRMFile_NeedReHeader(f, null));
		// ReHeader rewrites domain and licence URL in the file, keeping the body; afterwards
		// NeedReHeader is true.
		assertEquals(0, DRMFile_ReHeader(f, null, "car", "new"));
		assertTrue(DRMFile_NeedReHeader(f, null) && Files.readString(dir.resolve("x")).contains("Domain: car\nLAURL: new\n\nsecret"));
	}

	@Test
	void serverAndDomains() throws Exception {
		long s = server();
		// Start with defaults succeeds and the state becomes 1; a second start with 0 and 1 fails,
		// and the error string names port 0.
		assertTrue(DRMServer_Start__SWIG_1(s, null) && DRMServer_GetState(s, null) == 1 && !DRMServer_Start__SWIG_2(s, null, 0, 1));
		assertEquals("can't listen on port 0", DRMServer_GetLastErrorString(s, null));
		assertTrue(DRMServer_Stop(s, null) && DRMServer_GetState(s, null) == 0);
		// SetDomain returns the previous domain, home from server(); after it, only the new domain
		// is valid.
		assertEquals("home", DRMServer_SetDomain__SWIG_1(s, null, "car"));
		assertTrue(DRMServer_CheckValidDomain(s, null, "car") && !DRMServer_CheckValidDomain(s, null, "home"));
	}

	@Test
	void sessionsServeOverHttp() throws Exception {
		// plain is an unprotected file and x the protected one; both sessions share events, so the
		// queue order follows the request order.
		long s = server(), plain = DRMServer_OpenSession__SWIG_0(s, null, file("p.txt", "hello"), ""), x = DRMServer_OpenSession__SWIG_0(s, null, file("x", PROTECTED), "");
		DRMServer_SetMimeType(s, null, "txt", "text/plain");
		DRMSession_SetCallBack(plain, null, DRMSessionCallBack.getCPtr(events), events);
		DRMSession_SetCallBack(x, null, DRMSessionCallBack.getCPtr(events), events);
		DRMServer_Start__SWIG_1(s, null);
		// Fetching the plain session serves the file with the type from the txt mapping and queues
		// one connection event.
		URLConnection c = new URL(DRMSession_GetUrl(plain, null)).openConnection();
		assertEquals("hello text/plain connection", new String(c.getInputStream().readAllBytes()) + " " + c.getContentType() + " " + seen.poll());
		// Without a licence the protected file gets 403, after a connection event and then a
		// licence-required event.
		assertEquals(403, ((HttpURLConnection) new URL(DRMSession_GetUrl(x, null)).openConnection()).getResponseCode());
		assertEquals("connection licence http://la", seen.poll() + " " + seen.poll());
		// The file is deleted before the background thread starts, so the thread reports a file
		// error through OnError.
		Files.delete(dir.resolve("p.txt"));
		DRMSession_StartBackgroundThread(plain, null);
		assertTrue(next().startsWith("file error"));
		DRMServer_Stop(s, null);
	}

	@Test
	void secureTime() throws Exception {
		// Local HTTP server on an ephemeral port that answers every path with 204 and no body,
		// used as the time server.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", x -> x.sendResponseHeaders(204, -1));
		http.start();
		long s = server();
		String day = "2026-01-01 00:00:00";
		// Changing device time fails before any secure time is fetched and succeeds after
		// UpdateSecureTime.
		assertFalse(DRMServer_ChangeDeviceTime(s, null, day, day));
		DRMServer_SetTimeServer(s, null, "http://127.0.0.1:" + http.getAddress().getPort());
		assertTrue(DRMServer_UpdateSecureTime(s, null) && DRMServer_ChangeDeviceTime(s, null, day, day));
		http.stop(0);
	}

	@Test
	void cypherModule() throws Exception {
		long s = server(), cell = new_intp();
		// Without a cipher module the call fails; once it is set, the sum 7 matches a 0 result
		// plus the length of enc-key in the cell.
		assertNotEquals(0, DRMServer_GetEncDeviceKey(s, null, "key", cell));
		DRMServer_setUserCypherModule(s, null, UserCypherModuleCallBack.getCPtr(cypher), cypher);
		assertEquals(7, DRMServer_GetEncDeviceKey(s, null, "key", cell) + intp_value(cell));
		assertTrue(DRMServer_SetSecureTimeToHidden(s, null, 1234) && DRMServer_GetSecureTimeFromHidden(s, null, true, 0) && DRMServer_ChangeDeviceTime(s, null, "2026-1-1 0:0:0", "2026-1-1 0:0:0"));
		// The hidden secure time is stored beside the database in db.time, passed through
		// EncString as <1234.
		assertEquals("<1234", Files.readString(Path.of(dir + "/db.time")));
	}

	@Test
	void downloads() throws Exception {
		long s = server(), a = DRMArchive_CreateArchive__SWIG_0(dir + "/a"), d = Downloader_CreateDownloader__SWIG_1(4, "test");
		DRMServer_Start__SWIG_1(s, null);
		String url = DRMSession_GetUrl(DRMServer_OpenSession__SWIG_0(s, null, file("p.txt", "hello"), ""), null);
		long id = Downloader_AddDownload__SWIG_0(d, null, url, "", dir + "/copy", DownloadCallBack.getCPtr(progress), progress);
		// Order is begin, one piece read raw so it is not skipped, then end; the copy holds hello
		// and the info reports 5 bytes.
		assertEquals("begin piece end hello 5", next() + " " + seen.poll(5, TimeUnit.SECONDS) + " " + next() + " " + Files.readString(dir.resolve("copy")) + " "
				+ DownloadInfo_GetDownloadedSize(Downloader_GetDownloadInfo(d, null, id), null));
		// AddDownloadFirst puts the download into archive entry e; next() hides any pieces between
		// begin and end.
		Downloader_AddDownloadFirst__SWIG_1(d, null, url, "", a, null, "e", DownloadCallBack.getCPtr(progress), progress);
		assertEquals("begin end 5", next() + " " + next() + " " + DRMArchive_GetSize(a, null, "e"));
		// Replacing /1/ with /9/ points at a path the server does not serve, reported as HTTP 404
		// through OnError.
		Downloader_AddDownload__SWIG_0(d, null, url.replace("/1/", "/9/"), "", dir + "/none", DownloadCallBack.getCPtr(progress), progress);
		assertEquals("begin HTTP 404", next() + " " + next());
		// With keep false the first piece cancels the download, and once the downloader is closed
		// the partial file is gone.
		keep = false;
		Downloader_AddDownload__SWIG_0(d, null, url, "", dir + "/cut", DownloadCallBack.getCPtr(progress), progress);
		assertEquals("begin piece", next() + " " + seen.poll(5, TimeUnit.SECONDS));
		Downloader_CloseDownloader(d, null);
		assertFalse(Files.exists(dir.resolve("cut")));
	}

	@Test
	void archives() throws Exception {
		long a = DRMArchive_CreateArchive__SWIG_1(), l;
		assertEquals(0, DRMArchive_New(a, null, dir + "/a", BigInteger.valueOf(100), "key", BigInteger.TEN));
		assertEquals(0, DRMArchive_Allocate(a, null, "one", 10) + DRMArchive_Allocate(a, null, "two", 20));
		// With 30 of 100 allocated, 71 more does not fit.
		assertNotEquals(0, DRMArchive_Allocate(a, null, "big", 71));
		// Writes hello into entry one through a file opened inside the archive; after reopening it
		// reports size 5 and stays incomplete.
		DRMFile_Write(DRMServer_OpenFile__SWIG_2(server(), null, a, null, "one"), null, "hello".getBytes());
		assertEquals(0, DRMArchive_SetCustomDataString(a, null, "one", "c"));
		DRMArchive_Close(a, null);
		// Reopening with the wrong key fails, and with the right key it succeeds.
		assertNotEquals(0, DRMArchive_Open__SWIG_1(a, null, dir + "/a", "other"));
		assertEquals(0, DRMArchive_Open__SWIG_0(a, null, dir + "/a", "key", true));
		assertTrue(DRMArchive_IsIncompleted(a, null, "one") && DRMArchive_GetSize(a, null, "one") == 5 && !DRMArchive_Delete(a, null, "one"));
		assertEquals("not a protected file", GetXSyncErrStr(XSyncFileHeaderCheck__SWIG_1(a, null, "one")));
		// Custom data survives the reopen, and the total allocation is 10 + 20 = 30.
		assertEquals("c 30", DRMArchive_GetCustomDataString(a, null, "one") + " " + DRMArchive_GetTotalAllocatedSize(a, null));
		String names = "";
		// Entries come back in allocation order; the list is then closed through the archive.
		for (l = DRMArchive_GetList(a, null); DRMArchiveEnum_Next(l, null);)
			names += DRMArchiveEnum_GetName(l, null);
		assertEquals("onetwo", names);
		DRMArchive_CloseList(a, null, l, null);
		DRMArchive_CloseArchive(a, null);
	}

	@Test
	void lifetimes() {
		long s = server();
		assertNotEquals(0, DRMServer_SWIGUpcast(s));
		// Wrapping with ownership true lets delete() free the native server.
		new DRMServer(s, true).delete();
		delete_NonCopyable(new_NonCopyable());
		DRMSessionCallBack c = new DRMSessionCallBack();
		// Passing false here keeps c strongly reachable from the native side, which the weak
		// reference shows after GC.
		DRMSessionCallBack_change_ownership(c, DRMSessionCallBack.getCPtr(c), false);
		var w = new java.lang.ref.WeakReference<>(c);
		c = null;
		System.gc();
		assertNotNull(w.get());
	}
}
