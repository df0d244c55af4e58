package net.pellania.androidclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.pellania.androidclient";
    public static final String BUILD_TYPE = "release";
    public static final String CLOUD_MESSAGE_TYPE = "fcm";
    public static final String PROVIDER_AUTHORITY = "net.pellania.androidclient.provider";
    public static final int VERSION_CODE = 402340029;
    public static final String VERSION_NAME = "4.234.029";
    public static final String CHANNEL_DEFAULT_ID = "CHANNEL_DEFAULT_ID";
}
