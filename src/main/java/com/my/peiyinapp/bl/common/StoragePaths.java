/*
 * Builds absolute path strings for the app's files and folders on two bases: a root folder under
 * the device-id directory that FileHelper returns, and the app's internal files directory. Both
 * bases are fixed once, when the class loads, so the application instance must already exist
 * before any member is first used. Most getters only join a base, a folder name, separators and
 * sometimes a file name. A few also create the folder on disk before returning. Most folder
 * getters end with a separator, so callers can append a file name directly.
 */
package com.my.peiyinapp.bl.common;

import android.os.Environment;

import com.my.peiyinapp.MyApplication;

import java.io.File;

public class StoragePaths {
	/**
	 * Platform name separator, '/' on Android, used between every path part built below.
	 */
	public static final char SEPARATOR = File.separatorChar;
	/**
	 * Device-id directory plus "peiyinapp". It has no trailing separator, which is why every
	 * getter inserts SEPARATOR right after the base.
	 */
	private static final String APP_DIR_NAME_PATH;
	/**
	 * 设备id目录下的应用根目录
	 */
	private static String ROOT_PATH;
	/**
	 * 应用内部的 files 目录
	 */
	private static String FILES_PATH;

	/**
	 * Folder names are public and not final and are read on each call rather than cached, so
	 * assigning one changes every path built from it afterwards.
	 */
	public static String SAMPLES_DIR = "samples";
	public static String IMG_DIR = "img";
	public static String VOICE_DATA_DIR = "voicedata";
	public static String CONF_DIR = "conf";
	public static String LOG_DIR = "log";
	public static String MUSIC_DIR = "music";
	public static String TMP_DIR = "tmp";
	public static String TMP_MIX_DIR = "tmpm";
	public static String WORKS_DIR = "works";
	public static String SIGN_DIR = "sign";

	static {
		// Runs once at class load. If getDeviceIdDir or getInstance throws here, class
		// initialization fails with ExceptionInInitializerError and every later use of this class
		// fails too.
		APP_DIR_NAME_PATH = com.my.peiyinapp.util.FileHelper.getDeviceIdDir() + SEPARATOR
				+ "peiyinapp";
		// ROOT_PATH starts equal to the device-id app folder; nothing shown here reassigns it.
		ROOT_PATH = APP_DIR_NAME_PATH;

		// Absolute path of the internal files directory, without a trailing separator.
		FILES_PATH = MyApplication.getInstance().getFilesDir()
				.getAbsolutePath();
	}

	/**
	 * 外部的peiyintools
	 */
	public static String getExternalPeiyinToolsDir() {
		StringBuilder sb = new StringBuilder();
		// Uses a literal '/' rather than SEPARATOR and ends with '/', so callers can append a file
		// name directly.
		sb.append(Environment.getExternalStorageDirectory()).append(
				"/PeiyinTools/培音/");
		return sb.toString();
	}

	/**
	 * 外部存储上的应用目录
	 */
	public static String getExternalAppDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory()).append(
				"/0_培音/peiyinapp/");
		return sb.toString();
	}

	/**
	 * 创建根目录，失败时记录日志
	 */
	public static void ensureRootDir() {
		// mkdirs also creates missing parents. A failure is only logged under the tag
		// "CommonConfig", so the root-based getters still return paths to a folder that may not
		// exist.
		File rootDir = new File(ROOT_PATH);
		if (!rootDir.exists()) {
			if (!rootDir.mkdirs()) {
				com.my.peiyinapp.util.LogUtil.logError("CommonConfig", "initRootPath fail！");
			}
		}
	}

	/**
	 * 获取根目录
	 */
	public static String getRootPath() {
		return ROOT_PATH;
	}

	/**
	 * 获取Conf配置文件所在的目录
	 */
	public static String getConfDir() {
		// For a files path F this gives F/conf/; the folder is created before the path is
		// returned, so callers can write into it at once.
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR);
		String path = sb.toString();

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取根目录的配置文件目录
	 */
	public static String getRootConfDir() {
		// Same conf folder name as getConfDir, but under the device-id root instead of internal
		// storage, and nothing is created.
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 签名文件存储路径
	 */
	public static String getSignDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(SIGN_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 应用内部 files 下的签名目录
	 */
	public static String getFilesSignDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append(SIGN_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	public static String getAnchorsPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR);
		// The folder is created from the builder before the file name is appended, so mkdirs makes
		// the conf folder, not a folder named after the file.
		File dir = new File(sb.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		sb.append("anchors.data");
		return sb.toString();
	}

	/**
	 * Same internal conf folder as getAnchorsPath, but unlike it this creates nothing.
	 */
	public static String getVideoSamplesPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("video_samples.data");
		return sb.toString();
	}

	public static String getVideoSamplesTypePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("video_samples_type.data");
		return sb.toString();
	}

	/**
	 * Root-based conf folder, not the internal one used by the video sample files above.
	 */
	public static String getTypePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("type.data");
		return sb.toString();
	}

	public static String getCouponPath() {
		StringBuilder sb = new StringBuilder();
		// getSignDir already ends with a separator, so this yields root/sign/.coupon.data, a
		// dot-prefixed file inside the sign folder.
		sb.append(getSignDir()).append(".coupon.data");
		return sb.toString();
	}

	/**
	 * 缓存目录
	 */
	public static String getCacheDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append("cache")
				.append(SEPARATOR);
		String path = sb.toString();

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * Cache file of a remote mp3, named by the MD5 of its URL, in cache/mp3/ (created here).
	 */
	public static String getMp3CachePath(String url) {
		// getCacheDir creates files/cache/ and ends with a separator, so appending "mp3" gives
		// files/cache/mp3, which is then created.
		File dir = new File(getCacheDir() + "mp3");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// getAbsolutePath returns no trailing separator, hence the explicit SEPARATOR. The same
		// URL always hashes to the same name, so a later call finds the same cached file.
		return dir.getAbsolutePath() + SEPARATOR + Md5Util.md5(url) + ".mp3";
	}

	/**
	 * 背景视频的缓存目录
	 */
	public static String getBackgroundVideoCacheDir() {
		StringBuilder sb = new StringBuilder();
		// Three nested levels, cache_temp/image/background_video/. The single mkdirs call below
		// creates all of them.
		sb.append(FILES_PATH).append(SEPARATOR).append("cache_temp")
				.append(SEPARATOR).append("image").append(SEPARATOR)
				.append("background_video").append(SEPARATOR);
		String path = sb.toString();

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 二维码路径
	 */
	public static String getQrcodePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(IMG_DIR)
				.append(SEPARATOR).append("qrcode.jpg");
		return sb.toString();
	}

	/**
	 * 获取音乐文件所在的根目录
	 */
	public static String getMusicDirPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(MUSIC_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 主播文件
	 */
	public static String getRealAnchorsPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("real_anchors.data");
		return sb.toString();
	}

	public static String getRealAnchorSamplesPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("real_anchor_samples.data");
		return sb.toString();
	}

	/**
	 * 获取消费缓存文件路径
	 */
	public static String getConsumeCachePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append(".consume_cache.data");
		return sb.toString();
	}

	/**
	 * 获取charge数据文件路径
	 */
	public static String getChargePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append(".charge.data");
		return sb.toString();
	}

	/**
	 * 获取存储在这里的cate的配置
	 */
	public static String getCatePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append(".cate.data");
		return sb.toString();
	}

	/**
	 * 获取存储在这里的char的配置
	 */
	public static String getCharDataPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append(".char.data");
		return sb.toString();
	}

	/**
	 * 获取存储在这里的文本样音的配置
	 */
	public static String getTextSamplesPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("text_samples.data");
		return sb.toString();
	}

	/**
	 * 获取配音素材的配置
	 */
	public static String getRecordSamplesPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("record_samples.data");
		return sb.toString();
	}

	/**
	 * 获取配音素材分类的配置
	 */
	public static String getRecordSamplesTypePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("record_samples_type.data");
		return sb.toString();
	}

	/**
	 * 获取文本样音分类的配置
	 */
	public static String getTextSamplesTypePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("text_samples_type.data");
		return sb.toString();
	}

	/**
	 * 获取样音文件的新的路径
	 */
	public static String getSampleFile(String fileName) {
		// The samples folder is created first, then the name from FileHelper.getSampleFileName is
		// appended to the separator-terminated folder path.
		String dir = getSamplesDir();
		File sampleDir = new File(dir);
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		return dir
				+ com.my.peiyinapp.util.FileHelper.getSampleFileName(fileName);
	}

	/**
	 * 获取样音文件存放的目录
	 */
	public static String getSamplesDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(SAMPLES_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 获取语音数据文件所在的目录
	 */
	public static String getVoiceDataDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(VOICE_DATA_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 获得logdir
	 */
	public static String getLogDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(LOG_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 签名目录下的 .delay 目录，不存在时创建
	 */
	public static String getDelayDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(SIGN_DIR)
				.append(SEPARATOR).append(".delay/");

		// The builder is unchanged between the two toString calls, so the created folder and the
		// returned path match.
		File dir = new File(sb.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return sb.toString();
	}

	/**
	 * 获得混音头文件路径
	 */
	public static String getMixHeadPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(MUSIC_DIR)
				.append(SEPARATOR).append(".mixhead.mp3");
		return sb.toString();
	}

	/**
	 * 获得混音文件路径
	 */
	public static String getMixMp3Path() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(MUSIC_DIR)
				.append(SEPARATOR).append(".mix.mp3");
		return sb.toString();
	}

	/**
	 * 获得旧混音文件路径
	 */
	public static String getOldMixMp3Path() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(MUSIC_DIR)
				.append(SEPARATOR).append(".oldmix.mp3");
		return sb.toString();
	}

	/**
	 * 获得临时mp3文件路径
	 */
	public static String getTmpMp3Path() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(MUSIC_DIR)
				.append(SEPARATOR).append("tmp.mp3");
		return sb.toString();
	}

	/**
	 * 获得aigc头文件路径，音乐目录不存在时创建
	 */
	public static String getAigcHeadPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(MUSIC_DIR)
				.append(SEPARATOR);
		String tmpDir = sb.toString();

		// Checks and creates only the music folder, before the file name is appended to the
		// builder.
		if (!FileUtils.exists(tmpDir)) {
			new File(tmpDir).mkdirs();
		}

		sb.append("aigc_head.mp3");
		return sb.toString();
	}

	/**
	 * 获取图片所在的目录
	 */
	public static String getImgDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(IMG_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 整体所在临时目录
	 */
	public static String getTmpDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(TMP_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * tmpm is a separate sibling of tmp under the root, not a subfolder of it.
	 */
	public static String getTmpMixDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(TMP_MIX_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 作品目录
	 */
	public static String getWorksDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(WORKS_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * Where the video tools write their results: the works directory.
	 */
	public static String getOutputDir() {
		// Returns exactly getWorksDir's result, so both always point at root/works/.
		return getWorksDir();
	}

	/**
	 * 应用内部 files 下的临时目录
	 */
	public static String getFilesTmpDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILES_PATH).append(SEPARATOR).append(TMP_DIR)
				.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * 随机设备id文件的路径
	 */
	public static String getRandomDeviceIdPath() {
		StringBuilder sb = new StringBuilder();
		// This file sits directly in the device-id directory, beside the peiyinapp folder rather
		// than inside the root.
		sb.append(com.my.peiyinapp.util.FileHelper.getDeviceIdDir()).append(SEPARATOR)
				.append(".random_deviceid.txt");
		return sb.toString();
	}

	/**
	 * real_type 配置文件路径
	 */
	public static String getRealTypePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ROOT_PATH).append(SEPARATOR).append(CONF_DIR)
				.append(SEPARATOR).append("real_type.data");
		return sb.toString();
	}

	/**
	 * 确保临时目录存在
	 */
	public static String ensureTmpDir() {
		// Creates the internal files/tmp/ folder, not the root-based one that getTmpDir returns.
		String dir = getFilesTmpDir();
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}
}
