/*
 * Request header fields plus a signature over them. getSignStr gathers the non-empty fields, sorts
 * them by name, joins them as name=value& pairs, appends a fixed key and returns the upper-cased
 * MD5 of that text. The sign field is never part of that input, so storing the result with setSign
 * does not change the next result. Gson names userId "userid" and takes the other fields by their
 * own names.
 */
package com.valnoto.readapp.bean.net;

import com.valnoto.readapp.permission.AppHelper;
import com.valnoto.readapp.crypto.Md5Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HttpHeader {
    /**
     * Written as "userid" both in JSON and in the signature text, so the two spellings must stay
     * in step.
     */
    @SerializedName(value = "userid")
    private Long userId;
    private String clientid;
    private String platform;
    private String channel;
    private String apkname;
    private String ptype;
    private String osver;
    private Integer ver;
    private String tt;
    private String sign;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getApkname() {
        return apkname;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getOsver() {
        return osver;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public Integer getVer() {
        return ver;
    }

    public void setVer(Integer ver) {
        this.ver = ver;
    }

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 按参数名排序拼接非空参数，追加 key 后取 MD5 大写作为签名
     */
    public String getSignStr(){
        // Keys are collected in a map first, so the order in which they are added does not matter;
        // only the later sort sets the order.
        Map<String, Object> uritem = new HashMap<>();
        if(!AppHelper.helper.isEmpty(clientid)){
            uritem.put("clientid",clientid);
        }
        if(!AppHelper.helper.isEmpty(platform)){
            uritem.put("platform",platform);
        }
        if(!AppHelper.helper.isEmpty(channel)){
            uritem.put("channel",channel);
        }
        if(!AppHelper.helper.isEmpty(apkname)){
            uritem.put("apkname",apkname);
        }
        if(!AppHelper.helper.isEmpty(ptype)){
            uritem.put("ptype",ptype);
        }
        if(!AppHelper.helper.isEmpty(osver)){
            uritem.put("osver",osver);
        }
        // ver is checked only for null, so a value of 0 is still signed.
        if(ver!=null){
            uritem.put("ver",ver);
        }
        if(!AppHelper.helper.isEmpty(tt)){
            uritem.put("tt",tt);
        }
        if(userId!=null && !AppHelper.helper.isEmpty(userId.toString())){
            uritem.put("userid",userId.toString());
        }
        // Sorting by String order puts the names as apkname, channel, clientid, osver, platform,
        // ptype, tt, userid, ver.
        String[] keys = uritem.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            // Every pair ends with "&", so the key pair follows directly: with only clientid "a"
            // and ver 3 set, the text is clientid=a&ver=3& followed by the key pair before
            // hashing.
            sb.append(key+"="+uritem.get(key)+"&");
        }
        sb.append("key=YOUR_SIGN_KEY");

        // The digest from Md5Utils is upper-cased, so any comparison with it must use the same
        // case.
        return Md5Utils.md5(sb.toString()).toUpperCase();
    }

    @Override
    public String toString() {
        return "HttpHeader{" +
                "userId=" + userId +
                ", clientid='" + clientid + '\'' +
                ", platform='" + platform + '\'' +
                ", channel='" + channel + '\'' +
                ", apkname='" + apkname + '\'' +
                ", ptype='" + ptype + '\'' +
                ", osver='" + osver + '\'' +
                ", ver=" + ver +
                ", tt='" + tt + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
