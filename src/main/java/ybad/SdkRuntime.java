package ybad;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * The runtime's shared pieces that ResultBuilder asks for: the value set a Result carries when its
 * builder was given none, an empty one shared by every such Result.
 */
public final class SdkRuntime {

    private static final SdkRuntime INSTANCE = new SdkRuntime();

    private final ValueSet defaultValues = new ValueSet() {
    };

    private SdkRuntime() {
    }

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    public ValueSet defaultValues() {
        return defaultValues;
    }
}
