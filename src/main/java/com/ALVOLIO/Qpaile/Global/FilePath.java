/*
 * Holds shared File locations as mutable statics, and each one is null until other code assigns
 * it.
 */
package com.ALVOLIO.Qpaile.Global;

import java.io.File;

public class FilePath {
	public static File fileapk;
	public static File fileHide;
	public static File fileSystem;
	public static File fileBase;
	public static File filegroup;
	public static File bigImgFolder;
	public static File smallImgFolder;
	public static File fileMedia;
}
