/*
 * Picks the entries of a DrmInitData whose scheme matches the given UUID and whose data is
 * non-null, keeping their index order. The result is always a new list, possibly empty, and
 * findSchemeData simply returns it.
 */
package com.bitmovin.player.drm;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SchemeDataUtil {
    private static List<DrmInitData.SchemeData> collectSchemeData(DrmInitData drmInitData, UUID uuid) {
        ArrayList<DrmInitData.SchemeData> list = new ArrayList<>();
        int schemeDataCount = drmInitData.schemeDataCount;
        for (int index = 0; index < schemeDataCount; index++) {
            // Entries that match the UUID but carry no data are dropped here, so callers receive
            // only entries with bytes.
            if (drmInitData.get(index).matches(uuid) && drmInitData.get(index).data != null) {
                list.add(drmInitData.get(index));
            }
        }
        return list;
    }

    public static List<DrmInitData.SchemeData> findSchemeData(DrmInitData drmInitData, UUID uuid) {
        return collectSchemeData(drmInitData, uuid);
    }
}
