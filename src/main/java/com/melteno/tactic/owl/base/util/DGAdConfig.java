package com.melteno.tactic.owl.base.util;

import android.content.Context;

import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.DGAdPlacementData;
import com.melteno.tactic.owl.base.common.DGAdLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * The MAX config and the eCPM config that ship in the assets, read off the main thread; the
 * listener hears of each on the main thread (with a null config when it could not be read).
 * The eCPM config maps each placement name, in order, to its DGAdPlacementData config.
 */
public class DGAdConfig {
    public interface Listener {
        void onMaxConfigLoaded(DGAdConfig config);

        void onEcpmConfigLoaded(DGAdConfig config);
    }

    public static final String MAX_CONFIG_FILE = "dgad_max_config.json";
    public static final String ECPM_CONFIG_FILE = "dgad_ecpm_config.json";
    private static final DGAdConfig sInstance = new DGAdConfig();
    private Listener mListener;
    private JSONObject mMaxConfig;
    private JSONObject mEcpmConfig;

    public static DGAdConfig getInstance() {
        return sInstance;
    }

    /**
     * The ad type a placement name stands for: "banner", "reward" or "inter" in it; else null.
     */
    public static DGAdType getAdType(String placementName) {
        String name = placementName == null ? "" : placementName.toLowerCase(Locale.US);
        if (name.contains("banner")) return DGAdType.Banner;
        if (name.contains("reward")) return DGAdType.RewardedVideo;
        if (name.contains("inter")) return DGAdType.Interstitial;
        return null;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void asyncMaxConfig(Context context) {
        load(context, MAX_CONFIG_FILE, true);
    }

    public void asyncEcpmConfig(Context context) {
        load(context, ECPM_CONFIG_FILE, false);
    }

    private void load(Context context, String file, boolean max) {
        new Thread(() -> {
            JSONObject config = read(context, file);
            DGAdHandler.INSTANCE.postInMain(() -> {
                if (max) mMaxConfig = config; else mEcpmConfig = config;
                if (mListener == null) return;
                if (max) mListener.onMaxConfigLoaded(this); else mListener.onEcpmConfigLoaded(this);
            }, 0);
        }).start();
    }

    private static JSONObject read(Context context, String file) {
        try (InputStream in = context.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            DGAdLog.e("DGAdConfig read %s: %s", file, e);
            return null;
        }
    }

    public JSONObject getMaxConfig() {
        return mMaxConfig;
    }

    public JSONObject getEcpmConfig() {
        return mEcpmConfig;
    }

    public String[] getPlacements() {
        return mEcpmConfig == null ? null : DGAdPlacementData.toStrings(mEcpmConfig.names());
    }

    /**
     * The placement's platforms (id -> platform, price, unit_id), or null.
     */
    public JSONObject getPlatforms(String placement) {
        JSONObject config = getPlacementConfig(placement);
        return config == null ? null : config.optJSONObject("platforms");
    }

    public JSONObject getPlacementConfig(String placement) {
        return mEcpmConfig == null ? null : mEcpmConfig.optJSONObject(placement);
    }
}
