package com.my.peiyinapp.bl.common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	
	/**
	 * 将原字符串转换成MD5字符串
	 * 
	 * @param source 原字符串
	 * @return MD5字符串
	 */
	public static String md5(String source) {
		
		// 获取MD5摘要算法的 MessageDigest 对象
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("md5");
			// 使用指定的字节数组更新摘要
			md5.update(source.getBytes());

			// 通过执行诸如填充之类的最终操作完成哈希计算
			// 生成原始MD5字节数组（长度是16字节）
			byte[] md5Bytes = md5.digest(); // 摘要算法
			
			// Signum 1 keeps the digest positive, so a leading byte of 0x80 or more is not read as
			// a sign.
			BigInteger bigInt = new BigInteger(1, md5Bytes);
			String hashtext = bigInt.toString(16);
			// BigInteger转换后会丢掉前导0,可能不足32位,所以需要补全位数！
			// 补全位数的办法:如果长度不到 32 位,则在hashtext前面补0.
			int paddingZeros = 32 - hashtext.length();
			for (int i = 0; i < paddingZeros; i++) {
				hashtext = "0" + hashtext;
			}

			return hashtext;

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("没有md5这个算法！");
		}
		
	}	

	/**
	 * MD5 of a file's content as 32 lower-case hex digits, or null when the file can't be read.
	 */
	public static String md5OfFile(String path) {
		try (java.io.InputStream is = new java.io.FileInputStream(path)) {
			MessageDigest md5 = MessageDigest.getInstance("md5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				md5.update(buf, 0, n);
			}
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (Exception e) {
			return null;
		}
	}
}
