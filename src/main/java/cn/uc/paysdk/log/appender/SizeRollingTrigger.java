/*
 * Tells the appender to roll a log file once its length on disk is strictly greater than maxSize
 * bytes.
 */
package cn.uc.paysdk.log.appender;

import java.io.File;

/**
 * 文件大小触发器
 * 
 */
public class SizeRollingTrigger implements RollingTrigger {

	private final long maxSize;

	public SizeRollingTrigger(long maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public boolean shouldRoll(String fileName) {
		File file = new File(fileName);
		if(file.length() > maxSize){
			return true;
		}
		else{
			return false;
		}
	}

}
