/*
 * Builds the shared Jackson ObjectMapper and provides custom deserializers. buildObjectMapper
 * binds JSON to fields rather than accessors, ignores unknown properties and treats empty strings
 * as null objects. It also registers two modules: one turns Twitter status JSON into twitter4j
 * Status objects, and the other parses AppInfo from a JSON tree. Two standalone deserializers
 * handle dates with extra fractional-second digits and string arrays that may fail to parse.
 */
package com.brivivel.android.app.utils;

import com.brivivel.android.app.model.AppInfo;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class JsonUtils {

    public static ObjectMapper buildObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Fields of any visibility, including private ones, are bound, and getters and setters are
        // ignored. Adding an accessor method therefore never adds or changes a JSON property.
        VisibilityChecker<?> visibilityChecker = mapper.getVisibilityChecker().withFieldVisibility(JsonAutoDetect.Visibility.ANY).withGetterVisibility(JsonAutoDetect.Visibility.NONE).withSetterVisibility(JsonAutoDetect.Visibility.NONE);
        mapper.setVisibilityChecker(visibilityChecker);
        // Unknown JSON properties are skipped instead of failing the whole read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Treat empty strings as null objects
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

        mapper.registerModule(createTwitterModule());
        mapper.registerModule(createStudioModule(mapper));

        return mapper;
    }


    private static Module createTwitterModule() {
        SimpleModule twitterModule = new SimpleModule("twitter");

        twitterModule.addDeserializer(Status.class, new JsonDeserializer<twitter4j.Status>() {
            @Override
            public Status deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
                // Re-serialises the subtree to a string because TwitterObjectFactory parses raw
                // JSON text. A TwitterException is wrapped as an IOException so it surfaces as an
                // ordinary Jackson read failure.
                JsonNode tree = jp.readValueAsTree();
                String rawRson = tree.toString();

                try {
                    twitter4j.Status status = TwitterObjectFactory.createStatus(rawRson);
                    return status;
                } catch (TwitterException e) {
                    throw new IOException(e);
                }
            }
        });

        return twitterModule;
    }

    private static Module createStudioModule(final ObjectMapper mapper) {
        SimpleModule studioModule = new SimpleModule("studio");

        studioModule.addDeserializer(AppInfo.class, new JsonDeserializer<AppInfo>() {
            @Override
            public AppInfo deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
                // Reads the whole AppInfo value as a tree through the same mapper that this module
                // is registered on, and hands the tree to AppInfo.parseApp.
                JsonNode infoNode = mapper.readValue(jp, JsonNode.class);
                return AppInfo.parseApp(infoNode);
            }
        });

        return studioModule;
    }


    public static class FullDateDeserializer extends JsonDeserializer<Date> {

        /**
         * One formatter is shared by all calls. SimpleDateFormat is not thread-safe, which is why
         * parse is synchronized on it below.
         */
        private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        @Override
        public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {

            String dateStr = jsonParser.getText();
            try {
                // The pattern up to the milliseconds, "yyyy-MM-dd'T'HH:mm:ss.SSS", is 23
                // characters long. Keeping characters 0 to 22 and dropping 23 to 25 trims a
                // six-digit fraction to three digits before the zone. A string shorter than 26
                // characters throws here and is instead parsed as epoch milliseconds. If that text
                // is not numeric, NumberFormatException propagates.
                dateStr = dateStr.substring(0, 23) + dateStr.substring(26);
            } catch (Exception e) {
                long time = Long.parseLong(dateStr);
                return new Date(time);
            }

            try {
                synchronized (mSimpleDateFormat) {
                    return mSimpleDateFormat.parse(dateStr);
                }
            } catch (ParseException e) {
                // A string long enough to trim that still fails the pattern becomes an unchecked
                // exception, not an IOException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deserializes a string array. Returns null for any exception
     */
    public static class SafeStringArrayDeserializer extends JsonDeserializer<String[]> {
        @Override
        public String[] deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            try {
                // Reads the whole value into a tree before converting it. A conversion failure
                // therefore happens after the parser has already moved past the value.
                JsonNode tree = jsonParser.readValueAsTree();
                return jsonParser.getCodec().treeToValue(tree, String[].class);
            } catch (Exception e) {
                // just return null
            }
            return null;
        }
    }
}
