/*
 * Wraps one shared Jackson ObjectMapper, which can be used across threads once it is configured,
 * to turn objects into JSON text and back.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

/**
 * JSON编解码（Jackson）
 */
public class JsonUtil {

    /**
     * Unknown JSON fields are ignored when reading, and objects with no properties serialize as {}
     * instead of failing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static String encode(Object obj) throws IOException {
        return MAPPER.writeValueAsString(obj);
    }

    public static <T> T decode(String json, Class<T> cls) throws IOException {
        return MAPPER.readValue(json, cls);
    }

    /**
     * Use this overload for generic targets such as a List of beans, whose full type a Class
     * cannot carry.
     */
    public static <T> T decode(String json, TypeReference<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }
}
