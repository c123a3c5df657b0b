package com.dc.esc.jmx.bean;

import com.dc.esc.client.terminal.Terminal;

import java.io.File;

/**
 * 版本管理: the version files kept on this terminal, version/<versionNo>/<name> under its config
 * root.
 */
public class Version implements VersionMBean
{
	public static String getRootPath()
	{
		return Terminal.getInstance().getConfigRoot() + "/version";
	}

	/**
	 * Deletes the file and then the version's folder once it is empty. A file that is not there
	 * counts as deleted.
	 */
	public RetStatus deleteVersion(String id, String version)
	{
		RetStatus status = new RetStatus(Version.class + ":deleteVersion");
		File dir = new File(getRootPath(), version);
		// deleteFile records its result in status, so the folder step below sees whether the file
		// went.
		ServiceBean.deleteFile(status, getRootPath(), version + "/" + id);
		if (status.isSuccessful())
		{
			// File.delete fails on a non-empty folder, so the folder stays while other files of
			// the version remain. The result is not checked.
			dir.delete();
		}
		return status;
	}
}
