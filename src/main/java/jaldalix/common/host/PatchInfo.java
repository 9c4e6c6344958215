/*
 * Describes one patch (md5, url, sign, name, version and load flags) and converts it to and from a
 * comma-separated "key=value" string. toString writes seven fields and the string constructor
 * reads the same keys back, so the two form a round trip as long as no value contains a comma.
 * equals and hashCode define identity by md5, sign, name, version and sub-process support. The
 * load result, the url and the patched class list play no part in that identity.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.meituan.robust.PatchedClassInfo;

import java.util.List;
import java.util.Objects;

/**
 * 描述 patch信息
 */
public class PatchInfo {
    /**
     * String fields start as "" when the string constructor sees no such key; the field
     * constructor may leave them null, which equals and hashCode allow.
     */
    public String md5 = "";
    public String url = "";
    public String sign = "";
    /**
     * Private, so outside code reads it through getName, which derives a name when this field is
     * null.
     */
    private String patchName = "";
    public boolean isSupportSubProcess;
    public boolean isAsyncLoad = true;
    public boolean isAppliedSuccess = false;
    public int versionCode;
    /**
     * Neither constructor nor toString touches this list; it stays null until set directly.
     */
    public List<PatchedClassInfo> patchedClasses;

    public PatchInfo(String sign,
                     String url,
                     String md5,
                     String patchName,
                     boolean isSupportSubProcess,
                     boolean isAsyncLoad,
                     int versionCode) {
        this.patchName = patchName;
        this.md5 = md5;
        this.url = url;
        this.sign = sign;
        this.isSupportSubProcess = isSupportSubProcess;
        this.isAsyncLoad = isAsyncLoad;
        this.versionCode = versionCode;
    }

    /**
     * Parses the comma-separated "key=value" form that toString writes. Empty items, unknown keys
     * and items without an "=" are skipped; a value may itself hold "=". For example,
     * "patchName=p1,versionCode=3,isAsyncLoad=0" gives name p1, version 3 and async false.
     */
    public PatchInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String[] spliteString = str.split(",");
        if (spliteString == null) {
            return;
        }

        for (String value : spliteString) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String[] values = value.split("=", 2);
            if (values == null) {
                continue;
            }

            if (values.length != 2) {
                continue;
            }
            if (TextUtils.equals(values[0], "patchName")) {
                patchName = values[1];
            } else if (TextUtils.equals(values[0], "sign")) {
                sign = values[1];
            } else if (TextUtils.equals(values[0], "versionCode")) {
                // A non-numeric value throws NumberFormatException out of the constructor, so one
                // bad versionCode item fails the whole parse.
                versionCode = Integer.valueOf(values[1]);
            } else if (TextUtils.equals(values[0], "url")) {
                url = values[1];
            } else if (TextUtils.equals(values[0], "md5")) {
                md5 = values[1];
            } else if (TextUtils.equals(values[0], "isSupportSubProcess")) {
                // Only the exact text "1" counts as true; "true" or "yes" give false.
                isSupportSubProcess = values[1].equals("1");
            } else if (TextUtils.equals(values[0], "isAsyncLoad")) {
                isAsyncLoad = values[1].equals("1");
            }
        }//end of split ","


    }

    /**
     * A null string field is written as "null", which the string constructor reads back as the
     * four-letter text rather than null.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("patchName=").append(patchName);
        stringBuilder.append(",").append("md5=").append(md5);
        stringBuilder.append(",").append("url=").append(url);
        stringBuilder.append(",").append("sign=").append(sign);
        stringBuilder.append(",").append("isSupportSubProcess=").append(isSupportSubProcess ? "1" : "0");
        stringBuilder.append(",").append("isAsyncLoad=").append(isAsyncLoad ? "1" : "0");
        stringBuilder.append(",").append("versionCode=").append(versionCode);


        return stringBuilder.toString();
    }

    /**
     * The md5-derived name is stored in patchName, so later calls and equals see it; the string
     * constructor never leaves the name null, so this applies to the field constructor only.
     */
    public String getName() {
        if (patchName == null) {
            patchName = Md5Utils.md5Hex(md5);
        }
        return patchName;
    }


    /**
     * Compares the raw patchName field rather than getName, so two instances with a null name
     * match each other. Instances that differ only in url, isAsyncLoad, isAppliedSuccess or
     * patchedClasses are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PatchInfo patchBean = (PatchInfo) o;
        if (!TextUtils.equals(md5, patchBean.md5)) {
            return false;
        }
        if (!TextUtils.equals(sign, patchBean.sign)) {
            return false;
        }
        if (!TextUtils.equals(patchName, patchBean.patchName)) {
            return false;
        }
        if (versionCode != patchBean.versionCode) {
            return false;
        }
        return isSupportSubProcess == patchBean.isSupportSubProcess;
    }

    @Override
    public int hashCode() {
        // Uses only md5 and sign, a subset of the fields equals compares, so equal instances
        // always share a hash.
        int result = Objects.hashCode(md5);
        result = 31 * result + Objects.hashCode(sign);
        return result;
    }

    public String getMd5() {
        if (md5 == null) {
            return null;
        }
        // Lowercases only here, while equals compares the raw md5, so "AB" and "ab" give the same
        // getMd5 yet the instances are unequal.
        return md5.toLowerCase();
    }


}
