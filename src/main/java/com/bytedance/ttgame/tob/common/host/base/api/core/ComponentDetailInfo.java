/*
 * Plain holder with a component name, a readable version name and an integer version code.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

/** One SDK component, as its info file under assets/osdk/comps/info describes it. */
public class ComponentDetailInfo {
    public String name;
    public String versionName;
    public int versionCode;
}
