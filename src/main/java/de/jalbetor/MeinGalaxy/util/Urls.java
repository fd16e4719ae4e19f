package de.jalbetor.MeinGalaxy.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The server addresses of each endpoint ("prod", "uat_https"). The setting {@link #SERVER_SETTING}
 * (a system property such as {@code http://127.0.0.1:8642}) sends every host to one server; each
 * address keeps its path.
 */
public class Urls {

    public static final String SERVER_SETTING = "meingalaxy.server";

    public static final String MMW_AUTH = "YOUR_MMW_AUTHORIZATION";

    public enum MmwUrl {
        BASE(""), CAMPAIGN_IMAGE("/samsung/campaign/image");

        private final String path;

        MmwUrl(String path) {
            this.path = path;
        }
    }

    private static final String PROD = "prod";

    /** base, v3 API, CDN and MMW address of each endpoint */
    private static final Map<String, String[]> ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put(PROD, new String[]{"https://api.meingalaxy.example/api", "https://api.meingalaxy.example/api/v3",
                "https://cdn.meingalaxy.example/cdn", "https://mmw.meingalaxy.example/mmw"});
        ENDPOINTS.put("uat_https", new String[]{"https://api-uat.meingalaxy.example/api", "https://api-uat.meingalaxy.example/api/v3",
                "https://cdn-uat.meingalaxy.example/cdn", "https://mmw-uat.meingalaxy.example/mmw"});
    }

    private static String sEndPoint = PROD;

    public static void setEndPoint(String endPoint) {
        sEndPoint = ENDPOINTS.containsKey(endPoint) ? endPoint : PROD;
    }

    public static String getEndPoint() {
        return sEndPoint;
    }

    public static String getBaseUrl() {
        return host(ENDPOINTS.get(sEndPoint)[0]);
    }

    public static String getBaseUrlV3() {
        return host(ENDPOINTS.get(sEndPoint)[1]);
    }

    public static String getCdnBaseUrl() {
        return host(ENDPOINTS.get(sEndPoint)[2]);
    }

    /**
     * @param suffix appended to the address, may be null
     */
    public static String getMmwUrl(MmwUrl url, String suffix) {
        return host(ENDPOINTS.get(sEndPoint)[3]) + url.path + (suffix == null ? "" : suffix);
    }

    /**
     * @return the url, with scheme and host replaced by the server of {@link #SERVER_SETTING} when it is set
     */
    public static String host(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
