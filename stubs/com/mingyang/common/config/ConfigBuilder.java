// Stand-in for the maker's common SDK ConfigBuilder (com.mingyang.common, not served on Maven
// Central): the app and device settings handed to RequestFactory.
package com.mingyang.common.config;

/**
 * App and device settings of the SDK; kept as given.
 */
public class ConfigBuilder {

    public String platform;
    public String deviceName;
    public String userId;
    public String channel;
    public String extra;
    public String refresh;
    public String appVersion;
    public boolean debug;
    public String platformFlag;
    public String source;
    public String packageName;
    public Object specialCode;
    public String recordId;
    public String signId;
    public String cacheKey;
    public boolean enabled;
    public String network;
    public String flag;
    public String cacheDir;
    public String filePath;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setPlatformFlag(String platformFlag) {
        this.platformFlag = platformFlag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSpecialCode(Object specialCode) {
        this.specialCode = specialCode;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
