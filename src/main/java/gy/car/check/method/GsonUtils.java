package gy.car.check.method;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null when the text is not JSON of that shape.
     */
    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
