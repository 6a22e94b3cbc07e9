/*
 * Command-line walk through the native API on raw long handles. It opens a server database in a
 * temp directory and prints version, header-check and licence details for the file in args[0],
 * trying a licence install when that file is protected. It then starts the server and downloads
 * the file's session URL into an archive entry, waits for the download to end, lists the archive
 * and shuts down.
 */
import static com.talsara.drm.xsync.xsyncmoduleJNI.*;

import com.talsara.drm.xsync.*;
import java.nio.file.Files;

/** Runs the library over the file given. */
public class Example {
	/**
	 * Always returns true, so a callback can print and return its result in one expression.
	 */
	static boolean say(Object line) {
		System.out.println(line);
		return true;
	}

	static DownloadCallBack callback = new DownloadCallBack() {
		public void OnBegin(Downloader d, long id) {
			say("OnBegin");
		}

		public boolean OnReceive(Downloader d, long id, int total, int length) {
			return say("OnReceive " + length + " of " + total);
		}

		public boolean OnError(Downloader d, long id, int code, String text) {
			return say("OnError " + text);
		}

		public void OnEnd(Downloader d, long id) {
			say("OnEnd");
		}
	};

	public static void main(String[] args) throws Exception {
		String path = args[0], dir = Files.createTempDirectory("xsync").toString();
		long server = new_DRMServer__SWIG_1(dir + "/db"), file = DRMServer_OpenFile__SWIG_1(server, null, path), result = new_LicenseResult();
		say(GetXSyncVersion() + ", headers: " + GetXSyncErrStr(XSyncFileHeaderCheck__SWIG_0(path)) + ", " + GetXSyncErrStr(OMAFileHeaderCheck__SWIG_0(path)));
		say(DRMFile_GetLength(file, null) + " bytes, " + GetXSyncLicenseType(DRMFile_GetLicenseState(file, null)));
		// A licence install is tried only for protected files; a non-zero code prints the result's
		// fields.
		if (DRMFile_IsDRMFile(file, null) && DRMFile_InstallLicense__SWIG_1(file, null, result, null) != 0)
			say(LicenseResult_Result_get(result, null) + ": " + LicenseResult_Description_get(result, null));
		long archive = DRMArchive_CreateArchive__SWIG_0(dir + "/archive"), downloader = Downloader_CreateDownloader__SWIG_0(0);
		DRMServer_Start__SWIG_1(server, null);
		long id = Downloader_AddDownload__SWIG_1(downloader, null, DRMSession_GetUrl(DRMServer_OpenSession__SWIG_0(server, null, path, ""), null), "", archive, null, "copy",
				DownloadCallBack.getCPtr(callback), callback);
		// Polls the download's info every 10 ms until it is marked ended, since AddDownload hands
		// back only an id.
		while (!DownloadInfo_IsEnded(Downloader_GetDownloadInfo(downloader, null, id), null))
			Thread.sleep(10);
		for (long list = DRMArchive_GetList(archive, null); DRMArchiveEnum_Next(list, null);)
			say("archive: " + DRMArchiveEnum_GetName(list, null));
		Downloader_CloseDownloader(downloader, null);
		DRMServer_Stop(server, null);
	}
}
