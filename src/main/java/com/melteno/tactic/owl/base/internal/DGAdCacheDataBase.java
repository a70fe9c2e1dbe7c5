package com.melteno.tactic.owl.base.internal;

import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.listener.DGAdEventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded ads of every placement, by ad type, best price first. Its listener hears of every
 * insert and removal, and of loads that no request waits for (when it is a DGAdEventListener).
 */
public class DGAdCacheDataBase {
    public interface Listener {
        void onCacheDidInsert(DGAdCacheDataBase db, DGAdAdapter adapter);

        void onCacheDidRemove(DGAdCacheDataBase db, DGAdAdapter adapter);
    }

    private static final DGAdCacheDataBase sInstance = new DGAdCacheDataBase();
    private final Map<DGAdType, List<DGAdAdapter>> mCaches = new EnumMap<>(DGAdType.class);
    private Listener mListener;

    public static DGAdCacheDataBase getInstance() {
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private List<DGAdAdapter> cache(DGAdType type) {
        return mCaches.computeIfAbsent(type, key -> new ArrayList<>());
    }

    private synchronized int count(DGAdType type, long platformMask, int gradeMask) {
        int count = 0;
        for (DGAdAdapter adapter : cache(type)) {
            if ((adapter.getPlatform().getValue() & platformMask) != 0 && (adapter.getGrade().getValue() & gradeMask) != 0) {
                count++;
            }
        }
        return count;
    }

    public int count(DGAdType type) {
        return count(type, -1L, -1);
    }

    public int count(DGAdType type, long platformMask) {
        return count(type, platformMask, -1);
    }

    public int count(DGAdType type, int gradeMask) {
        return count(type, -1L, gradeMask);
    }

    public boolean has(DGAdType type) {
        return count(type) > 0;
    }

    public boolean has(DGAdType type, long platformMask, int gradeMask) {
        return count(type, platformMask, gradeMask) > 0;
    }

    public boolean hasGrades(DGAdType type, int gradeMask) {
        return count(type, gradeMask) > 0;
    }

    /** Whether an ad of the platform id is cached; ids are unique in the eCPM config. */
    public synchronized boolean hasPlatform(String platformId) {
        for (List<DGAdAdapter> list : mCaches.values()) {
            for (DGAdAdapter adapter : list) {
                if (adapter.getPlatformId().equals(platformId)) return true;
            }
        }
        return false;
    }

    public synchronized String getDescription(DGAdType type) {
        StringBuilder builder = new StringBuilder();
        for (DGAdAdapter adapter : cache(type)) {
            builder.append(adapter.getPlatformId()).append(':').append(adapter.getPrice()).append(' ');
        }
        return builder.toString();
    }

    public void pushCache(DGAdAdapter adapter) {
        synchronized (this) {
            List<DGAdAdapter> list = cache(adapter.getAdType());
            if (list.contains(adapter)) return;
            int index = 0;
            while (index < list.size() && list.get(index).getPrice() >= adapter.getPrice()) index++;
            list.add(index, adapter);
        }
        if (mListener != null) mListener.onCacheDidInsert(this, adapter);
    }

    /** Takes the best priced ad whose platform is in the mask, or null. */
    public DGAdAdapter pop(DGAdType type, long platformMask) {
        DGAdAdapter found = null;
        synchronized (this) {
            for (DGAdAdapter adapter : cache(type)) {
                if ((adapter.getPlatform().getValue() & platformMask) != 0) {
                    found = adapter;
                    break;
                }
            }
            if (found == null) return null;
            cache(type).remove(found);
        }
        if (mListener != null) mListener.onCacheDidRemove(this, found);
        return found;
    }

    /** Removes and releases a cached ad; false when it is not cached. */
    public boolean invalidate(DGAdAdapter adapter) {
        synchronized (this) {
            if (!cache(adapter.getAdType()).remove(adapter)) return false;
        }
        adapter.invalidate();
        if (mListener != null) mListener.onCacheDidRemove(this, adapter);
        return true;
    }

    /** Drops the cached subs ads of the type, so that the subs groups load fresh ones. */
    public void refresh(DGAdType type) {
        List<DGAdAdapter> subs = new ArrayList<>();
        synchronized (this) {
            for (DGAdAdapter adapter : cache(type)) {
                if (adapter.isSubs()) subs.add(adapter);
            }
        }
        for (DGAdAdapter adapter : subs) {
            invalidate(adapter);
        }
    }

    /** Hands a load that no request waits for to the listener; true when a placement took it. */
    public boolean dispatch(DGAdEvent event) {
        return mListener instanceof DGAdEventListener && ((DGAdEventListener) mListener).onAdDidLoadEvent(event);
    }
}
