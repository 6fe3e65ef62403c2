package device.sdk;

public final class BuildConfig {
}
