/*
 * Retrofit converter factory whose request and response converters all share the one Gson passed
 * to create.
 */
package jaldalix.common.host;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * JSON bodies both ways through the given Gson, as UTF-8.
 */
public class HostGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private HostGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static HostGsonConverterFactory create(Gson gson) {
        return new HostGsonConverterFactory(gson);
    }

    @Override
    public Converter<TypedInput, ?> responseBodyConverter(final Type type) {
        // Try-with-resources closes the reader, and with it the response stream, even when Gson
        // throws on malformed JSON.
        return value -> {
            try (Reader reader = new InputStreamReader(value.in(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, type);
            }
        };
    }

    @Override
    public Converter<?, TypedOutput> requestBodyConverter(final Type type) {
        // Each body is serialised against its declared type rather than its runtime class, then
        // sent as UTF-8 bytes labelled as JSON.
        return (Converter<Object, TypedOutput>) value -> new TypedByteArray("application/json; charset=UTF-8",
                gson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
    }
}
