// Stand-in for the ad-attribution module the SDK loads by name: it keeps the tracked events
// (readable through events()) instead of sending them, and answers a per-install oaid.
package com.qs.module.ad;

import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSFunType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdModule extends QSBaseModule {
    private static final List<Map<String, Object>> EVENTS = new CopyOnWriteArrayList<>();
    private static final String OAID = UUID.randomUUID().toString();

    /** The events tracked so far, oldest first. */
    public static List<Map<String, Object>> events() {
        return EVENTS;
    }

    @Override
    public void callFun(int funID, Map<String, Object> data) {
        if (funID == QSFunType.Advert.FUNC_TRACK) {
            EVENTS.add(new HashMap<>(data));
        } else if (funID == QSFunType.Advert.FUNC_OAID && data != null) {
            data.put("oaid", OAID);
        }
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getModuleName() {
        return AdModule.class.getName();
    }
}
