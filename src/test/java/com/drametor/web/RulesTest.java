/*
 * Plain JUnit without Robolectric, for pure helpers: GameUrl's query building, JsonFileConfig's
 * lookups with a caller's default, and JsonUtils.jsonToMap on bad or empty text.
 */
package com.drametor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametor.web.config.JsonFileConfig;
import com.drametor.web.utils.GameUrl;
import com.drametor.web.utils.JsonUtils;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

/** The rules that the shell's start and its URLs rest on. */
public class RulesTest {

    @Test
    public void gameUrlKeepsTheQueryInOrderAndEncodesAddedValues() {
        // Traced: b=2 is replaced in place by 3, the keyless flag gains "=", "c=x=y" keeps
        // everything after its first "=" as the value, new keys are appended in call order, a
        // space encodes as "+", "&" as %26 and "?" as %3F, and a null value becomes empty.
        String url = GameUrl.of("https://h.example/g?b=2&flag&c=x=y")
                .addParam("a", "1 &?")
                .addParam("b", "3")
                .addParam("none", null)
                .build();
        assertEquals("https://h.example/g?b=3&flag=&c=x=y&a=1+%26%3F&none=", url);
        // With no parameters the address comes back without a "?".
        assertEquals("https://h.example/g", GameUrl.of("https://h.example/g").build());
        try {
            // A key made only of whitespace is rejected with IllegalArgumentException.
            GameUrl.of("https://h.example/g").addParam(" ", "v");
            throw new AssertionError("blank key accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void configFallsBackToDefaultsForMissingOrEmptyValues() {
        JsonFileConfig config = JsonFileConfig.getInstance();
        // setMap(null) after a map keeps the earlier entries; an empty string falls back to the
        // default, and number and object values come back as their JSON text.
        config.setMap(JsonUtils.jsonToMap("{\"K_SET\":\"v\",\"K_EMPTY\":\"\",\"K_NUM\":3,\"K_OBJ\":{\"x\":1}}"));
        config.setMap(null);
        assertEquals("v", config.getData("K_SET", "d"));
        assertEquals("d", config.getData("K_EMPTY", "d"));
        assertEquals("d", config.getData("K_ABSENT", "d"));
        assertEquals("3", config.getData("K_NUM", "d"));
        assertEquals("{\"x\":1}", config.getData("K_OBJ", "d"));
    }

    @Test
    public void malformedOrEmptyConfigTextGivesNoEntries() {
        Map<String, String> none = Collections.emptyMap();
        // Truncated JSON and empty text both give an empty map rather than throwing; null does
        // too.
        assertEquals(none, JsonUtils.jsonToMap("{\"H5KE_DEBUG\": tru"));
        assertEquals(none, JsonUtils.jsonToMap(""));
        assertTrue(JsonUtils.jsonToMap(null).isEmpty());
    }
}
