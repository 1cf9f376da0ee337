/*
 * Handles the template archive download: the body is written to template.zip in
 * AdBoostStorage.rootDir, checked so that no entry resolves outside the template directory, and
 * then unpacked there. The paths come from static fields that AdConfig2.loadLastConfig sets before
 * queuing the request.
 */
package com.prirara.lib.adboost.model;

import com.prirara.lib.adboost.AdBoostStorage;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.StorageUtils;
import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class TemplateDownloadCallback implements HttpCallback {
	

	@Override
	public void onResponse(HttpResponse resp) {
		FileOutputStream file = null;
		try {
			File dir = new File(AdBoostStorage.rootDir);
			dir.mkdirs();
			File f = new File(dir, "template.zip");
			if(f.exists()){
				f.delete();
			}
			
			file = new FileOutputStream(f);
			file.write(resp.data);
			file.flush();
			
			// Runs before unzipping, so one entry such as "../x" aborts the whole extraction; the
			// exception is logged below.
			checkEntries(f, AdBoostStorage.templateDir);
			StorageUtils.unzipTo(f,AdBoostStorage.templateDir);
			
		} catch (final Exception e) {
			Logger.logError("download template error", e);
		}
		finally {
			if (file != null) {
				try {
					file.close();
				} catch (final Exception e2) {
				}
			}
		}
	}
	private static void checkEntries(File zip, String destDir) throws IOException {
		final File dest = new File(destDir);
		final String base = dest.getCanonicalPath();
		final ZipFile zf = new ZipFile(zip);
		try {
			final Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				final String name = entries.nextElement().getName();
				final String path = new File(dest, name).getCanonicalPath();
				// Canonical paths resolve "..", so "a/../b" passes while "../b" fails; appending
				// the separator also rejects sibling directories whose names start with the same
				// prefix.
				if (!path.equals(base) && !path.startsWith(base + File.separator)) {
					throw new IOException("template entry outside target directory: " + name);
				}
			}
		} finally {
			zf.close();
		}
	}

	@Override
	public void onFailure(HttpRequest req, IOException e){}
}
