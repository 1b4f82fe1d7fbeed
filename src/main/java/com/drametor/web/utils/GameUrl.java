/*
 * Splits a URL at its first '?' into a base and an ordered map of query parameters, lets callers
 * add or remove parameters in a chain, then joins them back in build(). The LinkedHashMap's
 * insertion order decides the output order: parsed parameters keep their original order and new
 * keys go last.
 */
package com.drametor.web.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values in params are held already encoded: parsed ones exactly as they appeared in the original
 * query, added ones through encode(). Keys are held decoded, and build() encodes only the keys.
 */
public class GameUrl {
    private final String baseUrl;
    private final Map<String, String> params;
    
    /**
     * Example: "/g?a=1&b" gives baseUrl "/g" and params {a="1", b=""}; a URL without '?' keeps
     * everything as the base.
     */
    public GameUrl(String url) {
        // 解析原始URL
        int queryStart = url.indexOf('?');
        if (queryStart != -1) {
            this.baseUrl = url.substring(0, queryStart);
            this.params = parseQueryString(url.substring(queryStart + 1));
        } else {
            this.baseUrl = url;
            this.params = new LinkedHashMap<>();
        }
    }
    
    /**
     * A null or blank key is rejected with IllegalArgumentException, and a null value is stored as
     * "" so it builds as "key=". Re-adding an existing key replaces its value but keeps its
     * position, because LinkedHashMap put does not reorder. For example,
     * of("/g?a=1&b=2").addParam("a", "x y").build() gives "/g?a=x+y&b=2".
     */
    public GameUrl addParam(String key, String value) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("参数名不能为空");
        }
        
        String encodedValue = value != null ? encode(value) : "";
        this.params.put(key, encodedValue);
        return this;
    }
    
    public GameUrl removeParam(String key) {
        this.params.remove(key);
        return this;
    }
    
    /**
     * With no parameters the base is returned without a '?'. Every entry is written as key=value,
     * so a parsed flag such as "b" comes back as "b=".
     */
    public String build() {
        if (params.isEmpty()) {
            return baseUrl;
        }
        
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append('?');
        
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            
            sb.append(encode(entry.getKey()));
            sb.append('=');
            sb.append(entry.getValue());
        }
        
        return sb.toString();
    }
    
    private Map<String, String> parseQueryString(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        
        // Each pair is split at its first '=' only, so "k=a=b" keeps the value "a=b"; for a
        // repeated key the last value wins but stays at the first occurrence's position.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf('=');
            if (idx != -1) {
                String key = decode(pair.substring(0, idx));
                String value = pair.substring(idx + 1);
                params.put(key, value);
            } else {
                // 处理无值参数
                params.put(decode(pair), "");
            }
        }
        return params;
    }
    
    private String encode(String value) {
        try {
            // Form encoding: letters, digits and ".-*_" stay, a space becomes '+', and every other
            // character becomes its UTF-8 bytes as %XX.
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new RuntimeException("URL编码失败", e);
        }
    }
    
    /**
     * A key that is not valid percent-encoding is kept as it stands.
     */
    private String decode(String key) {
        try {
            // Turns '+' into a space and %XX sequences into UTF-8 characters; malformed input such
            // as "%G1" throws IllegalArgumentException, which the catch handles.
            return URLDecoder.decode(key, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return key;
        }
    }

    public static GameUrl of(String url) {
        return new GameUrl(url);
    }
}
