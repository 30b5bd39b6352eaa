/*
 * Reads channel.json from the app assets as a JSON array and stores each entry in the shared
 * singleton's map, keyed by its channel name. Callers run loadConfig first and then look channels
 * up through getInstance().getConfigMap().
 */
package main.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import main.utils.CrashUtils;
import main.utils.StringUtils;

@Data
public class ChannelConfig {

    @Getter(AccessLevel.NONE)
    private static final ChannelConfig INSTANCE = new ChannelConfig();

    /**
     * The concurrent map lets other threads read entries while loadConfig is still adding them.
     */
    private Map<String, ChannelInfo> configMap = new ConcurrentHashMap<>();

    public static ChannelConfig getInstance() {
        return ChannelConfig.INSTANCE;
    }

    /**
     * Entries are added to the existing map and never removed, so calling this again replaces
     * entries that share a channel and keeps all others.
     */
    public static void loadConfig(Context context) {

        AssetManager assetManager = context.getAssets();
        try (InputStream in = assetManager.open("channel.json")) {
            String json = StringUtils.readString(in);
            List<ChannelInfo> channelInfos = JSON.parseArray(json, ChannelInfo.class);
            for (ChannelInfo channelInfo : channelInfos) {
                // If two entries share a channel, the later one in the file wins.
                ChannelConfig.getInstance().configMap.put(channelInfo.getChannel(), channelInfo);
            }
        } catch (IOException ex) {
            // An I/O failure is reported and the map keeps whatever was put before the failure.
            CrashUtils.captureException(ex);
        }
    }

    @Data
    public static class ChannelInfo {

        private String channel;

        private List<String> agreementUrls;
    }
}
