/*
 * Fluent builder that collects success, code, message and values and produces an immutable Result.
 * The fields start as false, -1, null and null. When no values were set, build substitutes
 * SdkRuntime's default values.
 */
package ybad;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class ResultBuilder {

    private boolean success = false;
    private int code = -1;
    private String message = null;
    private ValueSet values = null;

    /**
     * Private, so instances come only from builder().
     */
    private ResultBuilder() {
    }

    public static final ResultBuilder builder() {
        return new ResultBuilder();
    }

    public ResultBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultBuilder setValues(ValueSet values) {
        this.values = values;
        return this;
    }

    public ResultBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ResultBuilder setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public Result build() {
        // Each call creates a new ResultImpl from the current fields, so one builder can produce
        // several results.
        return new ResultImpl(success, code, message, values != null ? values : SdkRuntime.getInstance().defaultValues());
    }

    /**
     * All fields are final and set once in the constructor, so a built Result never changes.
     */
    private static final class ResultImpl implements Result {

        private final boolean success;
        private final int code;
        private final String message;
        private final ValueSet values;

        @Override
        public int code() {
            return code;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public ValueSet values() {
            return values;
        }

        private ResultImpl(boolean success, int code, String message, ValueSet values) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.values = values;
        }

    }

}
